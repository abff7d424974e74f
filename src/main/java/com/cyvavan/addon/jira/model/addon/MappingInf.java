package com.cyvavan.addon.jira.model.addon;

import java.util.List;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * A mapped issue of a project: its summary, key and the bundles linked to it.
 */
@Data
@JsonAutoDetect
public class MappingInf {

    private String name;
    private String key;
    private List<Ref> ref;
}
