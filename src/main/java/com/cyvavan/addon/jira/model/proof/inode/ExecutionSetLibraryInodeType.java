package com.cyvavan.addon.jira.model.proof.inode;

/**
 * Kinds of node in the execution set library tree.
 */
public enum ExecutionSetLibraryInodeType {
    FOLDER, EXECUTION_SET
}
