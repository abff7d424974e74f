/*
 * ActiveObjects store for the plugin configuration, treated as a single row. A caller gets the
 * existing row or creates a new one, sets its fields, then passes it to savePluginConfig to
 * persist the changes.
 */
package com.cyvavan.jira.repositories;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.cyvavan.jira.entities.PluginConfig;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PluginConfigRepositoryAO implements PluginConfigRepository {
    private final ActiveObjects ao;

    @Autowired
    public PluginConfigRepositoryAO(ActiveObjects activeObjects) {
        this.ao = Objects.requireNonNull(activeObjects, ActiveObjects.class::getName);
    }

    @Override
    public PluginConfig createNew() {
        // The row is inserted as soon as it is created; its fields stay unsaved until
        // savePluginConfig.
        return ao.create(PluginConfig.class);
    }

    @Override
    public PluginConfig getPluginConfig() {
        PluginConfig[] pluginConfigs = ao.find(PluginConfig.class);
        // Returns null when no row exists. If several exist, the first from an unordered find is
        // used.
        return pluginConfigs == null || pluginConfigs.length < 1 ? null : pluginConfigs[0];
    }

    @Override
    public void savePluginConfig(PluginConfig pluginConfig) {
        pluginConfig.save();
    }
}
