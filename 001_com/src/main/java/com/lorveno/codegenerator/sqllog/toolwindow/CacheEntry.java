/*
 * Holds a line number, zero until set, and a nullable timestamp as a mutable pair; the tool window
 * service keeps these in its bounded string-keyed cache.
 */
package com.lorveno.codegenerator.sqllog.toolwindow;

public class CacheEntry {

    private int lineNumber = 0;

    private Long timestamp;

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
