package com.cyvavan.addon.jira.service.proof;

import com.cyvavan.addon.jira.model.proof.inode.ExecutionSetLibraryInode;
import com.cyvavan.addon.jira.model.proof.inode.ExecutionSetLibraryInodeRequest;
import com.cyvavan.addon.jira.model.proof.inode.TestLibraryInode;
import com.cyvavan.addon.jira.model.proof.inode.TestLibraryInodeRequest;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface ProofInodeNavigator {
    /**
     * Builds URI for the PROOF test library resource,
     * makes REST request to PROOF API and returns its response
     */
    ResponseEntity<List<TestLibraryInode>> getTestInodes(TestLibraryInodeRequest request);

    /**
     * Works the same way as getTestInodes, but against the execution set library.
     */
    ResponseEntity<List<ExecutionSetLibraryInode>> getSetInodes(ExecutionSetLibraryInodeRequest request);
}
