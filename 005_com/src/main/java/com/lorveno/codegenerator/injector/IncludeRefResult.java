package com.lorveno.codegenerator.injector;

/**
 * What a sql fragment is wrapped in: the text before and after the include of the statement that
 * includes it, when one is found.
 */
public class IncludeRefResult {
    private boolean found;
    /**
     * Prefix and suffix start empty rather than null, so they can be joined to the SQL even when
     * nothing is found.
     */
    private String prefix = "";
    private String suffix = "";

    public boolean getFound() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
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
