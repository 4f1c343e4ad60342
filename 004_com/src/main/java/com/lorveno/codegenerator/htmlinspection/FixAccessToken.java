package com.lorveno.codegenerator.htmlinspection;

/**
 * The access token of {@link SuppressInspectionFix}'s constructor: callers outside the fix create it
 * through the constructor that takes one (they pass {@code null}).
 */
public final class FixAccessToken {
    /**
     * Private and never called here, so no instance exists and null is the only value callers can
     * pass.
     */
    private FixAccessToken() {
    }
}
