package com.cyvavan.addon.jira.model.proof;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ExecutionStatusTest {

    @Test
    void onlyFailedAndBrokenRunsAreFailures() {
        Set<ExecutionStatus> failures = EnumSet.allOf(ExecutionStatus.class).stream()
                .filter(ExecutionStatus::isFailStatus).collect(Collectors.toSet());
        assertEquals(Set.of(ExecutionStatus.FAIL, ExecutionStatus.ERROR), failures);
    }
}
