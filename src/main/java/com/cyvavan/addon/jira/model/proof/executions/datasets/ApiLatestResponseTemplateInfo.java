/*
 * Carries one template name paired with one data set name, read from and written to JSON by
 * Jackson under the keys "templateName" and "dataSetName".
 */
package com.cyvavan.addon.jira.model.proof.executions.datasets;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
public class ApiLatestResponseTemplateInfo {

    @JsonProperty("templateName")
    private String templateName;

    @JsonProperty("dataSetName")
    private String dataSetName;

    public String getTemplateName() {
        return templateName;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    /**
     * Jackson fills each field through its annotated setter; a key missing from the JSON leaves
     * that field null.
     */
    @JsonProperty("templateName")
    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    @JsonProperty("dataSetName")
    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }
}
