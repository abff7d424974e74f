// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.entity.property;

import com.atlassian.jira.bc.ServiceResult;
import com.atlassian.jira.util.ErrorCollection;

import io.atlassian.fugue.Option;

/** The inputs and results of a property service; ProjectPropertyService keeps the properties. */
public interface EntityPropertyService {

    /** A value to store under a key. */
    class PropertyInput {
        private final String value;
        private final String key;

        public PropertyInput(String value, String key) {
            this.value = value;
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }
    }

    /** A property read or written; none when absent or not visible to the user. */
    class PropertyResult extends ServiceResult {
        private final Option<EntityProperty> entityProperty;

        public PropertyResult(ErrorCollection errors, Option<EntityProperty> entityProperty) {
            super(errors);
            this.entityProperty = entityProperty;
        }

        public Option<EntityProperty> getEntityProperty() {
            return entityProperty;
        }
    }

    /** A checked write, to hand to setProperty. */
    class SetPropertyValidationResult extends ServiceResult {
        private final String entityKey;
        private final PropertyInput input;

        public SetPropertyValidationResult(ErrorCollection errors, String entityKey, PropertyInput input) {
            super(errors);
            this.entityKey = entityKey;
            this.input = input;
        }

        public String getEntityKey() {
            return entityKey;
        }

        public PropertyInput getInput() {
            return input;
        }
    }
}
