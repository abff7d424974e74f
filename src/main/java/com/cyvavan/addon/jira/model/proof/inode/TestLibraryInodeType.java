package com.cyvavan.addon.jira.model.proof.inode;

/**
 * Kinds of node in the test library tree.
 */
public enum TestLibraryInodeType {
    FOLDER, TEST_CASE
}
