/*
 * A plain mutable holder of an enabled flag, an integer level and a timestamp.
 * CodeGenFormattingModelBuilder reads the flag and the timestamp, comparing it against
 * System.currentTimeMillis, to decide whether its full XML model is used.
 */
package com.lorveno.codegenerator.formatter;

/**
 * Enables/disables it's own formatter to reformat the code.
 */
public class FormattingData {

    private boolean enabled;

    private int level;
    private long timestamp;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
