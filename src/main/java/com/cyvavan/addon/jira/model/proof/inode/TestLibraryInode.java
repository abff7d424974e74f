/*
 * Maps one test library node record to and from JSON, with keys matching the field names: id,
 * title, a TestLibraryInodeType value, parentId, projectName and versionName. Annotated setters
 * handle reading and the bean getters handle writing. Its fields match ExecutionSetLibraryInode's,
 * except that inodeType has a different type.
 */
package com.cyvavan.addon.jira.model.proof.inode;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TestLibraryInode {
    /**
     * Null when the JSON has no id, since the field is a boxed Long.
     */
    @JsonProperty("id")
    private Long id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("inodeType")
    private TestLibraryInodeType inodeType;

    /**
     * Null rather than 0 when the JSON omits parentId, since the field is a boxed Long.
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

    public TestLibraryInodeType getInodeType() {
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
    public void setInodeType(TestLibraryInodeType inodeType) {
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
