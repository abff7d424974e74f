/*
 * Holds one Jackson ObjectMapper that is built once at class load and returned to every caller.
 * ProofInodeNavigatorImpl, for example, uses it to parse inode lists. The constructor throws, so
 * only the static getter is used.
 */
package com.cyvavan.addon.jira.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;
import com.cyvavan.addon.jira.constants.AddonConstants;
import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(RestUtils.class);

    private RestUtils() {
        LOGGER.error(AddonConstants.MSG_INSTANTIATION_NOT_PERMITTED);
        throw new AddonRuntimeException(AddonConstants.MSG_INSTANTIATION_NOT_PERMITTED);
    }

    /**
     * Once configured, an ObjectMapper can be shared across threads, so one static instance serves
     * all callers.
     */
    private static final ObjectMapper OBJECT_MAPPER = initObjectMapper();

    public static ObjectMapper getObjectMapper() {
        return OBJECT_MAPPER;
    }

    private static ObjectMapper initObjectMapper() {
        // ParameterNamesModule lets Jackson bind through constructor parameter names. Jdk8Module
        // handles Optional, and JavaTimeModule handles java.time types. A lone JSON value where a
        // list is expected becomes a one-element list, and unknown JSON fields are ignored instead
        // of failing.
        return JsonMapper.builder()
                .addModule(new ParameterNamesModule())
                .addModule(new Jdk8Module())
                .addModule(new JavaTimeModule())
                .configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .build()
                ;
    }
}
