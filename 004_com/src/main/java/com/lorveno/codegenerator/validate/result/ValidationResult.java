/*
 * Holds the outcome of validating a plugin, with success flag and error message and title;
 * Lombok's @Data generates its getters, setters, equals, hashCode and toString.
 */
package com.lorveno.codegenerator.validate.result;

import com.lorveno.codegenerator.validate.ProxySettings;

import lombok.Data;

import org.jetbrains.annotations.NotNull;

@Data
public class ValidationResult {

    @NotNull
    private String userPluginName;
    private String userPluginId;
    private ProxySettings status;
    private Boolean success;
    private String errorMsg;
    private String errorTitle;
}
