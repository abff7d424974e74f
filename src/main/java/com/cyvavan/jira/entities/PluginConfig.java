/*
 * ActiveObjects entity in the "plugin_config" table that holds one cron interval value.
 */
package com.cyvavan.jira.entities;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

@Table("plugin_config")
public interface PluginConfig extends Entity {

    Long getCronMillis();

    void setCronMillis(Long cronMillis);

}
