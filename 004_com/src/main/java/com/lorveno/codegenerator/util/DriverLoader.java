package com.lorveno.codegenerator.util;

/**
 * The JDBC driver class to load for a driver class name; the drivers ship with the plugin, so it is
 * the name itself.
 */
public class DriverLoader {

    public static String resolve(String driverClass) {
        // The name is returned unchanged, so null in gives null out.
        return driverClass;
    }
}
