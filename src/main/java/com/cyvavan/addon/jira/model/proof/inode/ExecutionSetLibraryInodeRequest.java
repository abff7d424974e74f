/*
 * Bundles the inputs for one execution set library node request: credentials, a name, a parent id,
 * offset and limit, a sort string, project and version names, and HTTP headers. Instances come
 * from builder(). Each builder method stores one value and returns the builder so calls can chain,
 * and build() passes every stored value to the package-private constructor. Nothing is checked or
 * defaulted, so any value that was not set arrives as null.
 */
package com.cyvavan.addon.jira.model.proof.inode;

import com.cyvavan.addon.jira.model.jira.PropertyUserCredentials;

import javax.ws.rs.core.HttpHeaders;

public class ExecutionSetLibraryInodeRequest {
    /**
     * Kept by reference, so the credentials object passed in is shared, not copied.
     */
    private PropertyUserCredentials userCredentials;
    private String name;
    private Long parentId;
    /**
     * Offset and limit are boxed Integers with no range check, so an unset value (null) can be
     * told apart from 0.
     */
    private Integer offset;
    private Integer limit;
    private String sort;
    private String projectName;
    private String versionName;
    private HttpHeaders headers;

    /**
     * Package-private, so code outside this package has to go through builder(). Arguments are
     * assigned as given, with no validation.
     */
    ExecutionSetLibraryInodeRequest(PropertyUserCredentials userCredentials, String name, Long parentId, Integer offset, Integer limit, String sort, String projectName, String versionName, HttpHeaders headers) {
        this.userCredentials = userCredentials;
        this.name = name;
        this.parentId = parentId;
        this.offset = offset;
        this.limit = limit;
        this.sort = sort;
        this.projectName = projectName;
        this.versionName = versionName;
        this.headers = headers;
    }

    /**
     * Returns a new, empty builder on each call, so separate requests never share builder state.
     */
    public static ExecutionSetLibraryInodeRequestBuilder builder() {
        return new ExecutionSetLibraryInodeRequestBuilder();
    }

    public PropertyUserCredentials getUserCredentials() {
        return this.userCredentials;
    }

    public String getName() {
        return this.name;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public Integer getOffset() {
        return this.offset;
    }

    public Integer getLimit() {
        return this.limit;
    }

    public String getSort() {
        return this.sort;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public HttpHeaders getHeaders() {
        return this.headers;
    }

    /**
     * The setters let a built request be changed in place, and every holder of that instance sees
     * the change.
     */
    public void setUserCredentials(PropertyUserCredentials userCredentials) {
        this.userCredentials = userCredentials;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setHeaders(HttpHeaders headers) {
        this.headers = headers;
    }

    /**
     * Every field starts null, because all of them are reference types, and stays null unless its
     * method is called.
     */
    public static class ExecutionSetLibraryInodeRequestBuilder {
        private PropertyUserCredentials userCredentials;
        private String name;
        private Long parentId;
        private Integer offset;
        private Integer limit;
        private String sort;
        private String projectName;
        private String versionName;
        private HttpHeaders headers;

        ExecutionSetLibraryInodeRequestBuilder() {
        }

        /**
         * Each method overwrites its one field and returns this, so the last call wins. For
         * example, builder().offset(0).limit(20).build() gives offset 0, limit 20 and null for the
         * other seven fields.
         */
        public ExecutionSetLibraryInodeRequestBuilder userCredentials(PropertyUserCredentials userCredentials) {
            this.userCredentials = userCredentials;
            return this;
        }

        public ExecutionSetLibraryInodeRequestBuilder name(String name) {
            this.name = name;
            return this;
        }

        public ExecutionSetLibraryInodeRequestBuilder parentId(Long parentId) {
            this.parentId = parentId;
            return this;
        }

        public ExecutionSetLibraryInodeRequestBuilder offset(Integer offset) {
            this.offset = offset;
            return this;
        }

        public ExecutionSetLibraryInodeRequestBuilder limit(Integer limit) {
            this.limit = limit;
            return this;
        }

        public ExecutionSetLibraryInodeRequestBuilder sort(String sort) {
            this.sort = sort;
            return this;
        }

        public ExecutionSetLibraryInodeRequestBuilder projectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public ExecutionSetLibraryInodeRequestBuilder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public ExecutionSetLibraryInodeRequestBuilder headers(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Can be called more than once. Each call builds a new request from the current values,
         * and later builder calls leave requests already built unchanged.
         */
        public ExecutionSetLibraryInodeRequest build() {
            return new ExecutionSetLibraryInodeRequest (this.userCredentials, this.name, this.parentId, this.offset, this.limit, this.sort, this.projectName, this.versionName, this.headers);
        }

        /**
         * Prints each field next to its name; null fields appear as "null", and the others use
         * their own toString.
         */
        public String toString() {
            return "ExecutionSetLibraryInodeRequest.ExecutionSetLibraryInodeRequestBuilder(userCredentials=" + this.userCredentials + ", name=" + this.name + ", parentId=" + this.parentId + ", offset=" + this.offset + ", limit=" + this.limit + ", sort=" + this.sort + ", projectName=" + this.projectName + ", versionName=" + this.versionName + ", headers=" + this.headers + ")";
        }
    }

}
