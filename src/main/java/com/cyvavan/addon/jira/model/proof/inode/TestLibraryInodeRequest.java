/*
 * Bundles the inputs for one test library node request: credentials, a name, a parent id and
 * parent type, offset and limit, a sort string, project and version names, and HTTP headers. It
 * has the same builder pattern as ExecutionSetLibraryInodeRequest, with one extra field,
 * parentType. builder() starts empty, each chained call stores one value, and build() hands all
 * ten values to the package-private constructor. Values are never validated or defaulted, so an
 * unset one stays null.
 */
package com.cyvavan.addon.jira.model.proof.inode;

import com.cyvavan.addon.jira.model.jira.PropertyUserCredentials;

import javax.ws.rs.core.HttpHeaders;

public class TestLibraryInodeRequest {
    /**
     * Held by reference; the caller's credentials object is shared with this request, not copied.
     */
    private PropertyUserCredentials userCredentials;
    private String name;
    private Long parentId;
    /**
     * Set on its own, separately from parentId; nothing here requires the two to be set together
     * or to agree.
     */
    private TestLibraryInodeType parentType;
    /**
     * Boxed Integers with no bounds check, so negative values pass through and null marks a value
     * that was never set.
     */
    private Integer offset;
    private Integer limit;
    private String sort;
    private String projectName;
    private String versionName;
    private HttpHeaders headers;

    /**
     * Package-private, so code outside this package must build through builder(). The parameter
     * order has to match the call in build().
     */
    TestLibraryInodeRequest(PropertyUserCredentials userCredentials, String name, Long parentId, TestLibraryInodeType parentType, Integer offset, Integer limit, String sort, String projectName, String versionName, HttpHeaders headers) {
        this.userCredentials = userCredentials;
        this.name = name;
        this.parentId = parentId;
        this.parentType = parentType;
        this.offset = offset;
        this.limit = limit;
        this.sort = sort;
        this.projectName = projectName;
        this.versionName = versionName;
        this.headers = headers;
    }

    /**
     * Each call returns a new builder, so building one request never affects another.
     */
    public static TestLibraryInodeRequestBuilder builder() {
        return new TestLibraryInodeRequestBuilder();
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

    public TestLibraryInodeType getParentType() {
        return this.parentType;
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

    public void setUserCredentials(PropertyUserCredentials userCredentials) {
        this.userCredentials = userCredentials;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * Mutable after building: a setter changes this instance for every holder of it.
     */
    public void setParentType(TestLibraryInodeType parentType) {
        this.parentType = parentType;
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
     * Holds the same ten fields as the request. Each starts null, because all are reference types.
     */
    public static class TestLibraryInodeRequestBuilder {
        private PropertyUserCredentials userCredentials;
        private String name;
        private Long parentId;
        private TestLibraryInodeType parentType;
        private Integer offset;
        private Integer limit;
        private String sort;
        private String projectName;
        private String versionName;
        private HttpHeaders headers;

        TestLibraryInodeRequestBuilder() {
        }

        public TestLibraryInodeRequestBuilder userCredentials(PropertyUserCredentials userCredentials) {
            this.userCredentials = userCredentials;
            return this;
        }

        public TestLibraryInodeRequestBuilder name(String name) {
            this.name = name;
            return this;
        }

        public TestLibraryInodeRequestBuilder parentId(Long parentId) {
            this.parentId = parentId;
            return this;
        }

        /**
         * Like every method here, it overwrites one field and returns this. For example,
         * builder().parentId(5L).parentType(t).build() gives parentId 5, parentType t and null for
         * the other eight fields.
         */
        public TestLibraryInodeRequestBuilder parentType(TestLibraryInodeType parentType) {
            this.parentType = parentType;
            return this;
        }

        public TestLibraryInodeRequestBuilder offset(Integer offset) {
            this.offset = offset;
            return this;
        }

        public TestLibraryInodeRequestBuilder limit(Integer limit) {
            this.limit = limit;
            return this;
        }

        public TestLibraryInodeRequestBuilder sort(String sort) {
            this.sort = sort;
            return this;
        }

        public TestLibraryInodeRequestBuilder projectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public TestLibraryInodeRequestBuilder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public TestLibraryInodeRequestBuilder headers(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Copies the current references into a new request, so changing the builder afterwards
         * leaves that request as it was; calling build() again gives another independent request.
         */
        public TestLibraryInodeRequest build() {
            return new TestLibraryInodeRequest (this.userCredentials, this.name, this.parentId, this.parentType, this.offset, this.limit, this.sort, this.projectName, this.versionName, this.headers);
        }

        /**
         * Lists all ten fields by name, printing null values as "null" and others through their
         * own toString.
         */
        public String toString() {
            return "TestLibraryInodeRequest.TestLibraryInodeRequestBuilder(userCredentials=" + this.userCredentials + ", name=" + this.name + ", parentId=" + this.parentId + ", parentType=" + this.parentType + ", offset=" + this.offset + ", limit=" + this.limit + ", sort=" + this.sort + ", projectName=" + this.projectName + ", versionName=" + this.versionName + ", headers=" + this.headers + ")";
        }
    }
}
