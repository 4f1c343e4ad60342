/*
 * Holds a mutable string key and value whose text form joins the two with a colon.
 */
package com.lorveno.codegenerator.mybatisGenerator;

public class KeyValuePair {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Null fields print as "null", so a new, unset pair renders as "null:null".
        sb.append(this.key);
        sb.append(":");
        sb.append(this.value);
        return sb.toString();
    }
}
