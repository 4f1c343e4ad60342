/*
 * Mutable pair of strings. toString joins them with a colon, so "a" and "b" print as "a:b", and
 * unset fields print as "null".
 */
package com.lorveno.codegenerator.mybatisGenerator;

public class StringPair {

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

    @Override
    public String toString() {
        return first + ":" + second;
    }
}
