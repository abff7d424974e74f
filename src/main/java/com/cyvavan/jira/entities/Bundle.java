/*
 * ActiveObjects entity stored in the "bundle" table that records one bundle attached to an issue
 * mapping. It holds the bundle's name and type, its project and project version, and its data
 * templates as JSON text.
 */
package com.cyvavan.jira.entities;

import com.cyvavan.addon.jira.model.BundleType;

import net.java.ao.Entity;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

@Table("bundle")
public interface Bundle extends Entity {
    String getBundleName();

    void setBundleName(String bundleName);

    BundleType getBundleType();

    void setBundleType(BundleType bundleType);

    /**
     * This link is the ISSUE_MAPPING_ID foreign key that IssueMappingRepositoryAO queries and that
     * IssueMapping.getMapping reads in reverse.
     */
    IssueMapping getIssueMapping();

    void setIssueMapping(IssueMapping issueMapping);

    String getProofProject();

    void setProofProject(String proofProject);

    String getProofProjectVersion();

    void setProofProjectVersion(String proofProjectVersion);

    /**
     * The column is unlimited because the JSON for the whole template set can exceed the default
     * string length.
     */
    @StringLength(StringLength.UNLIMITED)
    String getDataTemplates();

    void setDataTemplates(String dataTemplates);
}
