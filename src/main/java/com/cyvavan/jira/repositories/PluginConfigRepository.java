/*
 * Contract for creating, reading and saving the plugin's configuration row.
 */
package com.cyvavan.jira.repositories;

import com.cyvavan.jira.entities.PluginConfig;

public interface PluginConfigRepository {
    public PluginConfig createNew();
    public PluginConfig getPluginConfig();
    public void savePluginConfig(PluginConfig pluginConfig);
}
