/*
 * Carries one data set as exchanged in JSON: its id and name, the template it belongs to, owner,
 * lock and edit flags, a default marker and a map of field values. The @JsonProperty names on
 * fields and setters equal the field names, so keys map one to one. The getters follow bean naming
 * and expose the same property names when the object is written back out.
 */
package com.cyvavan.addon.jira.model.proof;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import javax.validation.Valid;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
public class DataSet {
    @JsonProperty("id")
    private Long id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("dataTemplateId")
    private Long dataTemplateId;

    @JsonProperty("dataTemplateName")
    private String dataTemplateName;

    @JsonProperty("owner")
    private String owner;

    /**
     * Boolean wrappers stay null when the key is absent, so callers must tell null apart from
     * false before unboxing.
     */
    @JsonProperty("restricted")
    private Boolean restricted;

    @JsonProperty("lockedBy")
    private String lockedBy;

    @JsonProperty("editable")
    private Boolean editable;

    @JsonProperty("fields")
    @Valid
    private Map<String, String> fields;

    @JsonProperty("defaultDataSet")
    private Boolean defaultDataSet;

    @JsonProperty("id")
    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("dataTemplateId")
    public void setDataTemplateId(Long dataTemplateId) {
        this.dataTemplateId = dataTemplateId;
    }

    @JsonProperty("dataTemplateName")
    public void setDataTemplateName(String dataTemplateName) {
        this.dataTemplateName = dataTemplateName;
    }

    @JsonProperty("owner")
    public void setOwner(String owner) {
        this.owner = owner;
    }

    @JsonProperty("restricted")
    public void setRestricted(Boolean restricted) {
        this.restricted = restricted;
    }

    @JsonProperty("lockedBy")
    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    @JsonProperty("editable")
    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map show through getFields.
     */
    @JsonProperty("fields")
    public void setFields(Map<String, String> fields) {
        this.fields = fields;
    }

    @JsonProperty("defaultDataSet")
    public void setDefaultDataSet(Boolean defaultDataSet) {
        this.defaultDataSet = defaultDataSet;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getDataTemplateId() {
        return dataTemplateId;
    }

    public String getDataTemplateName() {
        return dataTemplateName;
    }

    public String getOwner() {
        return owner;
    }

    public Boolean getRestricted() {
        return restricted;
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public Boolean getEditable() {
        return editable;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public Boolean getDefaultDataSet() {
        return defaultDataSet;
    }
}
