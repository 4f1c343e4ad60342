package com.lorveno.codegenerator.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The text rewrite behind the "Replace all cdata to Text" intention. */
class CdataHelperTest {

    @Test
    void cdataAndEntitiesBecomeEscapedText() {
        String original = "a <![CDATA[<=]]> #{b} and c &gt; 1 and d <![CDATA[&]]> e";
        String plain = CdataHelper.unescape(original);
        assertEquals("a <= #{b} and c > 1 and d & e", plain);
        assertEquals("a &lt;= #{b} and c &gt; 1 and d &amp; e", CdataHelper.escapeXml(plain));
    }

    @Test
    void escapedAmpersandIsOpenedOnce() {
        assertEquals("&lt;", CdataHelper.unescape("&amp;lt;"));
    }
}
