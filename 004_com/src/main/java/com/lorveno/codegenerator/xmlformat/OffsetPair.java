/*
 * Holds a mutable pair of integer offsets, a start and an end, and never checks that start is at
 * most end.
 */
package com.lorveno.codegenerator.xmlformat;

public class OffsetPair {
    private int start;
    private int end;

    public OffsetPair(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
