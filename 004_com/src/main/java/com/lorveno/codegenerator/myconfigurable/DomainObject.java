package com.lorveno.codegenerator.myconfigurable;

/**
 * Base of the settings beans (profiles, plugin state). Its static members keep the shared values
 * that classes of this plugin set and test in their guards: each setter stores the value, its
 * getter reads it back; the one-argument actions (report, process) keep the last value given.
 */
public class DomainObject {

    /**
     * Static fields: one value shared by every instance and every subclass.
     */
    private static Object key;
    private static Object flag;
    private static Object marker;
    private static Object value;
    private static Object staticValue;
    /**
     * Shared by report and process, so the later of the two calls wins.
     */
    private static Object lastValue;
    private static DomainObject[] domainObjects;

    public static void setKey(Object newKey) {
        key = newKey;
    }

    public static void setFlag(Object newFlag) {
        flag = newFlag;
    }

    public static Object getMarker() {
        return marker;
    }

    public static void setValue(Object newValue) {
        value = newValue;
    }

    public static Object getStaticValue() {
        return staticValue;
    }

    public static void setStaticValue(Object newValue) {
        staticValue = newValue;
    }

    public static DomainObject[] getDomainObjects() {
        return domainObjects;
    }

    /** The value the last of the one-argument actions below was given, or null. */
    public static Object getCurrent() {
        // Reads only lastValue, apart from ConfigHolder.getCurrent.
        return lastValue;
    }

    public static void report(Object given) {
        lastValue = given;
    }

    public static void process(Object given) {
        lastValue = given;
    }
}
