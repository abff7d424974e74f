/*
 * Mutable, Jackson-detectable reference to a data bundle: an int id plus the bundle name, type,
 * PROOF project, version and template set that ConfigData also holds. Lombok adds getters, equals,
 * hashCode, toString and both constructors, and the explicit setters stand in for those @Data
 * would add.
 */
package com.cyvavan.addon.jira.model.addon;

import com.cyvavan.addon.jira.model.BundleType;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiTemplateInfo;

import java.util.HashSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * A reference for a data bundle.
 */

@JsonAutoDetect
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class Ref {

    private int id;

    private String bundleName;

    private BundleType bundleType;

    private String proofProject;

    private String proofProjectVersion;

    /**
     * Starts empty, so a no-arg instance returns an empty set rather than null; the all-args
     * constructor or the setter can still store null.
     */
    private Set<ApiTemplateInfo> dataTemplates = new HashSet<>();

    public void setId(int id) {
        this.id = id;
    }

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

    public void setDataTemplates(Set<ApiTemplateInfo> dataTemplates) {
        this.dataTemplates = dataTemplates;
    }

}
