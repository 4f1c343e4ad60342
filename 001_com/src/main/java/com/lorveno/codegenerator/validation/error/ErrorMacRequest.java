package com.lorveno.codegenerator.validation.error;

import lombok.Data;

/**
 * Reports to the plugin server a machine id that failed the licence check, with the plugin's name.
 */
@Data
public class ErrorMacRequest {
    private String userMac;

    private String userPluginName;
}
