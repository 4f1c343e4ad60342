package com.lorveno.codegenerator.myconfigurable;

/**
 * Holder of the shared state that the classes of this plugin test and set in their guards
 * ({@code if (ConfigHolder.getHolders() != null) ...}). Each array is kept as set and read back as
 * it was; the single-value getters give the current holder, which {@link #setCurrent} sets.
 * Settings beans such as the project profile extend it.
 */
public class ConfigHolder {

    /**
     * Each array is stored as given, with no copy; null is kept and read back as null.
     */
    private static ConfigHolder[] holders;
    private static ConfigHolder[] instances;
    private static ConfigHolder[] flags;
    private static ConfigHolder[] configs;
    private static ConfigHolder[] cache;
    private static ConfigHolder[] options;
    private static ConfigHolder[] markers;
    /**
     * Backs getCurrent and all its aliases; the other arrays are read only through their own
     * getters.
     */
    private static ConfigHolder[] current;

    public static ConfigHolder[] getHolders() {
        return holders;
    }

    public static void setHolders(ConfigHolder[] value) {
        holders = value;
    }

    public static ConfigHolder[] getInstances() {
        return instances;
    }

    public static void setInstances(ConfigHolder[] value) {
        instances = value;
    }

    public static ConfigHolder[] getFlags() {
        return flags;
    }

    public static void setFlags(ConfigHolder[] value) {
        flags = value;
    }

    public static ConfigHolder[] getConfigs() {
        return configs;
    }

    public static void setConfigs(ConfigHolder[] value) {
        configs = value;
    }

    public static ConfigHolder[] getCache() {
        return cache;
    }

    public static void setCache(ConfigHolder[] value) {
        cache = value;
    }

    public static ConfigHolder[] getOptions() {
        return options;
    }

    public static void setOptions(ConfigHolder[] value) {
        options = value;
    }

    public static ConfigHolder[] getMarkers() {
        return markers;
    }

    public static void setMarkers(ConfigHolder[] value) {
        markers = value;
    }

    /** Sets the holders that {@link #getCurrent} and the other single-value getters read. */
    public static void setCurrent(ConfigHolder[] value) {
        current = value;
    }

    /**
     * This and the one-argument methods below all do the same: they replace current.
     */
    public static void set(ConfigHolder[] value) {
        setCurrent(value);
    }

    public static void init(ConfigHolder[] value) {
        setCurrent(value);
    }

    public static void reset(ConfigHolder[] value) {
        setCurrent(value);
    }

    public static void resetHolder(ConfigHolder[] value) {
        setCurrent(value);
    }

    public static void update(ConfigHolder[] value) {
        setCurrent(value);
    }

    public static void check(ConfigHolder[] value) {
        setCurrent(value);
    }

    public static void register(ConfigHolder[] value) {
        setCurrent(value);
    }

    /** The first current holder, or null when none is set. */
    public static ConfigHolder getCurrent() {
        // A null and an empty array both give null; entries after the first are never read.
        return current == null || current.length == 0 ? null : current[0];
    }

    public static ConfigHolder current() {
        return getCurrent();
    }

    public static ConfigHolder get() {
        return getCurrent();
    }

    public static ConfigHolder getInstance() {
        return getCurrent();
    }

    public static ConfigHolder getConfig() {
        return getCurrent();
    }

    public static ConfigHolder getCurrentConfig() {
        return getCurrent();
    }

    public static ConfigHolder getSharedValue() {
        return getCurrent();
    }

    public static ConfigHolder message() {
        return getCurrent();
    }

    /** The first marker holder, or null when none is set. */
    public static ConfigHolder getMarker() {
        // Same rule as getCurrent, applied to markers.
        return markers == null || markers.length == 0 ? null : markers[0];
    }
}
