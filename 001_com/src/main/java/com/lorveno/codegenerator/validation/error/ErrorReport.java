package com.lorveno.codegenerator.validation.error;

import lombok.Data;

/**
 * A log record sent to the plugin server's raw-log address: its message and the log text.
 */
@Data
public class ErrorReport {
    private String message;

    private String log;
}
