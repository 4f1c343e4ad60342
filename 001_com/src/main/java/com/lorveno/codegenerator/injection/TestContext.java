/*
 * Holds first and last integers, a final SQL string and a should-handle flag that starts false.
 */
package com.lorveno.codegenerator.injection;

import lombok.Data;

@Data
public class TestContext {



    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }

    public String getFinalSqlString() {
        return finalSqlString;
    }

    public boolean getShouldHandle() {
        return shouldHandle;
    }

    private int first;
    private int last;
    private String finalSqlString;

    public void setFirst(int first) {
        this.first = first;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public void setFinalSqlString(String finalSqlString) {
        this.finalSqlString = finalSqlString;
    }

    public void setShouldHandle(boolean shouldHandle) {
        this.shouldHandle = shouldHandle;
    }

    private boolean shouldHandle = false;

}
