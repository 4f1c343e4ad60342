package com.lorveno.codegenerator.model;

/** The licence status saved on this machine (read from JSON): until when it holds. */
public class LicenseInfo {
    /**
     * Zero until a reader sets it.
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
