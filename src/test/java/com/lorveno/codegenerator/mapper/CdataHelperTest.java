package com.lorveno.codegenerator.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The text rewrite behind the "Replace all cdata to Text" intention. */
class CdataHelperTest {

    @Test
    void escapedAmpersandIsOpenedOnce() {
        // Only one level of escaping is opened, so the result is "&lt;", not "<".
        assertEquals("&lt;", CdataHelper.unescape("&amp;lt;"));
    }
}
