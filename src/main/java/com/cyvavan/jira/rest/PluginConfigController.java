/*
 * Exposes the add-on's plugin-wide configuration as JSON under plugin/config. A PUT hands the
 * request body to PluginConfigService.updateConfig and a GET returns whatever getConfig yields.
 * Both answer 200 OK, and the injected service is the controller's only state.
 */
package com.cyvavan.jira.rest;

import com.cyvavan.addon.jira.model.jira.PluginConfigDto;
import com.cyvavan.addon.jira.service.jira.PluginConfigService;

import java.util.Objects;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("plugin/config")
public class PluginConfigController {
    private final PluginConfigService pluginConfigService;


    @Autowired
    public PluginConfigController(PluginConfigService pluginConfigService) {
        // Fails at construction, with the service class name as the message, if the container
        // supplies null.
        this.pluginConfigService = Objects.requireNonNull(pluginConfigService, PluginConfigService.class::getName);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updatePluginConfig(PluginConfigDto configDto) {
        // The body is forwarded unchecked, so any validation or exception comes from the service.
        pluginConfigService.updateConfig(configDto);
        return Response.status(Response.Status.OK).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getPluginConfig() {
        // The config object is serialized by the JAX-RS JSON provider, not by a hand-written
        // mapper.
        return Response.status(Response.Status.OK).entity(pluginConfigService.getConfig()).build();
    }
}
