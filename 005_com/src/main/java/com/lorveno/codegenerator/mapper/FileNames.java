package com.lorveno.codegenerator.mapper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parts of the names of files the plugin writes.
 */
public final class FileNames {

    private FileNames() {
    }

    /**
     * The current time as yyyyMMddHHmmss, so that files written one after another get different names.
     */
    public static String timestampSuffix() {
        // A new format is made on each call because SimpleDateFormat is not thread-safe. The
        // default time zone is used.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
