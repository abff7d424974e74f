package com.cyvavan.addon.jira.model.addon;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Paging and sorting passed on to the PROOF list calls.
 */
@Getter
@AllArgsConstructor
public class RequestParameters {

    private Integer offset;
    private Integer limit;
    private String sort;
}
