/*
 * Contract for reading and changing the add-on's job interval, given in minutes.
 */
package com.cyvavan.addon.jira.service.jira;

import com.cyvavan.addon.jira.model.jira.PluginConfigDto;

public interface PluginConfigService {

    PluginConfigDto getConfig();

    void updateConfig(PluginConfigDto configDto);
}
