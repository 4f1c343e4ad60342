/*
 * Holds one logging entry read from JSON, with a class name, messages and a logger level, plus a
 * default setting shared by every instance. Gson fills the fields directly by their serialized
 * names.
 */
package com.lorveno.codegenerator.logconfig;

import com.google.gson.annotations.SerializedName;

public class LogConfig {
    /**
     * These JSON keys match the field names, so renaming a field leaves the mapping intact but
     * changing a key breaks it.
     */
    @SerializedName("className")
    private String className;
    @SerializedName("messages")
    private String messages;
    @SerializedName("loggerLevel")
    private String loggerLevel;

    private static String defaultSetting = null;
    static {
      // Runs once at class load, so getDefaultSetting returns an empty string rather than null
      // until a caller sets another value.
      if (getDefaultSetting() == null){
          setDefaultSetting("");
      }
    }

    public String getLoggerLevel() {
        return loggerLevel;
    }

    public void setLoggerLevel(String loggerLevel) {
        this.loggerLevel = loggerLevel;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public static void setDefaultSetting(String value) { defaultSetting = value; }

    public static String getDefaultSetting() { return defaultSetting; }

}
