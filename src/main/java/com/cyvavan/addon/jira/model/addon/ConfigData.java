package com.cyvavan.addon.jira.model.addon;

import com.cyvavan.addon.jira.model.BundleType;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiTemplateInfo;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * The configuration data (Data Bundle) definition model
 */
@JsonAutoDetect
@Getter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class ConfigData {

    /** The bundle name in application */
    private String bundleName;

    /** The bundle type in application */
    private BundleType bundleType;

    /** The PROOF project id in application */
    private String proofProject;

    /** The PROOF project version id */
    private String proofProjectVersion;

    /** The list of data templates */
    private Set<ApiTemplateInfo> dataTemplates;

    /**
     * Jackson builds ConfigData through the no-arg constructor and these setters.
     */
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setBundleType(BundleType bundleType) {
        this.bundleType = bundleType;
    }

    public void setProofProject(String proofProject) {
        this.proofProject = proofProject;
    }

    public void setProofProjectVersion(String proofProjectVersion) {
        this.proofProjectVersion = proofProjectVersion;
    }

    /**
     * Equality and hash code cover this set, so changing it after the object is put in a hash
     * collection can lose the entry.
     */
    public void setDataTemplates(Set<ApiTemplateInfo> dataTemplates) {
        this.dataTemplates = dataTemplates;
    }

}
