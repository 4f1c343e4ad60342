package com.lorveno.codegenerator.injection;

/**
 * Start and end offsets of the part of a host that an InjectionBuffer covers.
 */
public class InjectionRange {
    private int start;
    private int end;

    public InjectionRange(int start, int end) {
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
