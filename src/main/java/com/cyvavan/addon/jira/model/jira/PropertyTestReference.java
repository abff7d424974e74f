/*
 * Identifies a test bundle by its name and type.
 */
package com.cyvavan.addon.jira.model.jira;

import com.cyvavan.addon.jira.model.BundleType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@Getter
@Setter
@EqualsAndHashCode
@JsonAutoDetect
public class PropertyTestReference {

    private String bundleName;
    private BundleType bundleType;
}
