package com.lorveno.codegenerator.document;

/**
 * Holder of the flags the obfuscator left; set as the real path of its callers runs: the actions' {@code update}s and
 * the literal-to-param toggle take their path with the flag off (and {@code isDisabled} on), not in develop mode.
 * {@code LicenseChecker.resolveCode} reads the flag the other way round; it hides its strings and fails at class load.
 */
public final class ConfigFlags {
    /**
     * Nothing here writes either flag, so isEnabled always gives false and isDevelopMode always
     * gives false.
     */
    private static boolean enabled = false;
    private static boolean developMode;

    private ConfigFlags() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Always the opposite of isEnabled, so always true here.
     */
    public static boolean isDisabled() {
        return !enabled;
    }

    public static boolean isDevelopMode() {
        return developMode;
    }
}
