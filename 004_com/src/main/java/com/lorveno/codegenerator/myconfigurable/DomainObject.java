package com.lorveno.codegenerator.myconfigurable;

/**
 * Base of the settings beans (profiles, plugin state). Its static members keep the shared values
 * that classes of this plugin set and test in their guards: each setter stores the value, its
 * getter reads it back; the one-argument actions (log, report, record…) keep the last value given.
 */
public class DomainObject {

    private static Object state;
    private static Object key;
    private static Object flag;
    private static Object marker;
    private static Object value;
    private static Object staticValue;
    private static Object currentConfig;
    private static Object lastValue;
    private static String[] stringTable;
    private static DomainObject[] domainObjects;

    public static Object getState() {
        return state;
    }

    public static void setState(Object newState) {
        state = newState;
    }

    public static Object getKey() {
        return key;
    }

    public static void setKey(Object newKey) {
        key = newKey;
    }

    public static Object getFlag() {
        return flag;
    }

    public static void setFlag(Object newFlag) {
        flag = newFlag;
    }

    public static Object getMarker() {
        return marker;
    }

    public static void setMarker(Object newMarker) {
        marker = newMarker;
    }

    public static Object getValue() {
        return value;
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

    public static Object getCurrentConfig() {
        return currentConfig;
    }

    public static void setCurrentConfig(Object config) {
        currentConfig = config;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    public static void setStringTable(String[] table) {
        stringTable = table;
    }

    public static DomainObject[] getDomainObjects() {
        return domainObjects;
    }

    public static void setDomainObjects(DomainObject[] objects) {
        domainObjects = objects;
    }

    /** The value the last of the one-argument actions below was given, or null. */
    public static Object getCurrent() {
        return lastValue;
    }

    public static Object getInstance() {
        return getCurrent();
    }

    public static Object getFlags() {
        return getCurrent();
    }

    public static Object b() {
        return getCurrent();
    }

    public static void log(Object given) {
        lastValue = given;
    }

    public static void report(Object given) {
        lastValue = given;
    }

    public static void record(Object given) {
        lastValue = given;
    }

    public static void mark(Object given) {
        lastValue = given;
    }

    public static void check(Object given) {
        lastValue = given;
    }

    public static void update(Object given) {
        lastValue = given;
    }

    public static void process(Object given) {
        lastValue = given;
    }
}
