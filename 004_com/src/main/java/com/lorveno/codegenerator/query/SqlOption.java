/*
 * Pairs a nullable enabled flag with a description as the option object attached to a SqlInfo.
 */
package com.lorveno.codegenerator.query;

public class SqlOption {

    /**
     * A Boolean rather than a boolean, so "not set" is null and is distinct from false.
     */
    private Boolean enabled;
    private String description;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
