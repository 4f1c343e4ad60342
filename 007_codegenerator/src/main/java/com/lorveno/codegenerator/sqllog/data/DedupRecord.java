package com.lorveno.codegenerator.sqllog.data;

/**
 * How often a statement with the same parameters was seen, and when last.
 */
public class DedupRecord {

    /**
     * Both fields start at zero and change only through the setters.
     */
    private int count;

    private long lastTime;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
