/*
 * A plain holder for an enabled flag with prefix and suffix strings; the flag starts false and
 * both strings start null until their setters are called.
 */
package com.lorveno.codegenerator.injection;

public class InjectionOptions {
    private boolean enabled;
    private String prefix;
    private String suffix;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
