package com.lorveno.codegenerator.logging;

public interface Logger {

    /**
     * 获取 logger name.
     *
     * @return
     */
    String getName();

    /**
     * log exception at info level.
     *
     * @param error
     */
    void logInfo(Exception error);

    /**
     * @param e
     */
    void error(Exception e);


    /**
     * log info with message.
     *
     * @param message
     */
    void info(String message);

    /**
     * log info with message.
     *
     * @param message
     * @param error
     */
    void logInfoWithMessage(String message, Exception error);

    /**
     * @param error
     * @param exception
     */
    void error(String error, Exception exception);

    /**
     * @param s
     */
    void error(String s);
}
