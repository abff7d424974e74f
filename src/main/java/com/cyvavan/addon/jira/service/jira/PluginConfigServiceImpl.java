/*
 * Keeps the single plugin configuration record, whose setting here is the interval of the issue
 * status update job. The interval is stored in milliseconds but exchanged in minutes. updateConfig
 * validates, saves, and then reschedules UpdateIssueStatusJob with the new interval so that the
 * running schedule follows the stored value. getConfig falls back to the default interval when no
 * record exists yet.
 */
package com.cyvavan.addon.jira.service.jira;

import com.cyvavan.addon.jira.constants.AddonConstants;
import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;
import com.cyvavan.addon.jira.model.jira.PluginConfigDto;
import com.cyvavan.jira.entities.PluginConfig;
import com.cyvavan.jira.repositories.PluginConfigRepository;
import com.cyvavan.jira.schedule.job.UpdateIssueStatusJob;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PluginConfigServiceImpl implements PluginConfigService {

    private final PluginConfigRepository pluginConfigRepository;

    private final PluginSchedulerService pluginSchedulerService;

    @Autowired
    public PluginConfigServiceImpl(PluginConfigRepository pluginConfigRepository,
                                   PluginSchedulerService pluginSchedulerService) {
        this.pluginConfigRepository = Objects.requireNonNull(pluginConfigRepository, PluginConfigRepository.class::getName);
        this.pluginSchedulerService = Objects.requireNonNull(pluginSchedulerService, PluginSchedulerService.class::getName);
    }

    @Override
    public PluginConfigDto getConfig() {
        PluginConfig pluginConfig = pluginConfigRepository.getPluginConfig();
        // No record is created here, so nothing is stored until the first updateConfig call.
        if (pluginConfig == null) {
            PluginConfigDto pluginConfigDto = new PluginConfigDto();
            pluginConfigDto.setCronMinutes(AddonConstants.DEFAULT_CRON_JOB_INTERVAL_MINUTES);
            return pluginConfigDto;

        }
        return convertToDto(pluginConfig);
    }

    @Override
    public void updateConfig(PluginConfigDto configDto) {
        validateConfig(configDto);
        PluginConfig pluginConfig = pluginConfigRepository.getPluginConfig();
        if (pluginConfig == null) {
            // The record is created lazily on the first update.
            pluginConfig = pluginConfigRepository.createNew();
        }
        // Minutes are stored as milliseconds, for example 15 becomes 900000, and convertToDto
        // turns 900000 back into 15; since values written here are whole minutes, the round trip
        // is exact.
        pluginConfig.setCronMillis(TimeUnit.MINUTES.toMillis(configDto.getCronMinutes()));
        pluginConfigRepository.savePluginConfig(pluginConfig);
        // Rescheduling runs after the save, so if scheduling throws, the new interval is already
        // stored.
        pluginSchedulerService.scheduleJob(UpdateIssueStatusJob.JOB_RUNNER_KEY, UpdateIssueStatusJob.JOB_ID, configDto.getCronMinutes());
    }

    private void validateConfig(PluginConfigDto configDto) {
        // Null config and null minutes are rejected, as are values below the minimum constant; no
        // upper bound is checked.
        if (configDto == null) throw new AddonRuntimeException("Plugin config should be provided");
        Long cronMinutes = configDto.getCronMinutes();
        if (cronMinutes == null) throw new AddonRuntimeException("Cron minutes should be provided");
        if (cronMinutes < AddonConstants.MIN_CRON_JOB_INTERVAL_MINUTES) throw new AddonRuntimeException("Minimal value for cron minutes should be 10");
    }

    private PluginConfigDto convertToDto(PluginConfig config) {
        PluginConfigDto pluginConfigDto = new PluginConfigDto();
        // toMinutes truncates, so a stored value that is not a whole number of minutes would be
        // rounded down.
        pluginConfigDto.setCronMinutes(TimeUnit.MILLISECONDS.toMinutes(config.getCronMillis()));
        return pluginConfigDto;
    }
}
