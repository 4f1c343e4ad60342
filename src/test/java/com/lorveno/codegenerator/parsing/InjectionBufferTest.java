/*
 * Checks InjectionBuffer trimming. The text is the prefix, host range and suffix joined. advance
 * trims from the front and retreat from the end, each taking from the nearest part first and
 * moving the range start or end once it reaches the host. The fixture is prefix ab, range 10 to 14
 * (four host characters) and suffix xy.
 */
package com.lorveno.codegenerator.parsing;

import com.lorveno.codegenerator.xmlformat.OffsetPair;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The SQL injector's buffer (prefix, a range of the XML host, suffix): trimming it from either end takes
 * characters from the nearest part first and then from the next one.
 */
class InjectionBufferTest {

    private static InjectionBuffer buffer() {
        InjectionBuffer buffer = new InjectionBuffer();
        buffer.setPrefix("ab");
        buffer.setRange(new OffsetPair(10, 14));
        buffer.setSuffix("xy");
        buffer.setText("ab" + "host" + "xy");
        return buffer;
    }

    @Test
    void trimmingTheFrontTakesThePrefixThenTheHostRange() {
        InjectionBuffer buffer = buffer();
        // Three from the front: two clear the prefix ab, and one moves the range start from 10 to
        // 11, leaving ostxy.
        buffer.advance(3);
        assertEquals("", buffer.getPrefix());
        assertEquals(11, buffer.getRange().getStart());
        assertEquals(14, buffer.getRange().getEnd());
        assertEquals("ostxy", buffer.getText());
    }

    @Test
    void trimmingTheEndTakesTheSuffixThenTheHostRange() {
        InjectionBuffer buffer = buffer();
        // Three from the end: two clear the suffix xy, and one moves the range end from 14 to 13,
        // leaving abhos.
        buffer.retreat(3);
        assertEquals("", buffer.getSuffix());
        assertEquals(10, buffer.getRange().getStart());
        assertEquals(13, buffer.getRange().getEnd());
        assertEquals("abhos", buffer.getText());
    }

    @Test
    void trimmingPastTheRangeEmptiesItAndCutsIntoTheFarSide() {
        InjectionBuffer buffer = buffer();
        // Seven from the front: two go to the prefix, four empty the range, and one cuts the
        // suffix xy down to y.
        buffer.advance(7);
        assertEquals(0, buffer.getRange().getEnd() - buffer.getRange().getStart());
        assertEquals("y", buffer.getSuffix());
        assertEquals("y", buffer.getText());
    }
}
