/*
 * Maps one execution set library node record to and from JSON: its id, title,
 * ExecutionSetLibraryInodeType value, parent id, and project and version names. Jackson reads it
 * through the annotated setters and writes it through the plain bean getters, under the same key
 * names as the fields.
 */
package com.cyvavan.addon.jira.model.proof.inode;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ExecutionSetLibraryInode {
    /**
     * A boxed Long, so null here means the JSON carried no id.
     */
    @JsonProperty("id")
    private Long id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("inodeType")
    private ExecutionSetLibraryInodeType inodeType;

    /**
     * Also a boxed Long: a record whose JSON omits parentId, or gives it as null, keeps null here
     * rather than 0.
     */
    @JsonProperty("parentId")
    private Long parentId;

    @JsonProperty("projectName")
    private String projectName;

    @JsonProperty("versionName")
    private String versionName;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ExecutionSetLibraryInodeType getInodeType() {
        return inodeType;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getVersionName() {
        return versionName;
    }

    @JsonProperty("id")
    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("inodeType")
    public void setInodeType(ExecutionSetLibraryInodeType inodeType) {
        this.inodeType = inodeType;
    }

    @JsonProperty("parentId")
    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    @JsonProperty("projectName")
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    @JsonProperty("versionName")
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
