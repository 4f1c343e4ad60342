/*
 * Mutable holder for two strings, first and second, read and written through plain getters and
 * setters; both start null.
 */
package com.lorveno.codegenerator.completion3;

public class ValuePair {
    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
