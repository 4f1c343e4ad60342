/*
 * Mutable holder for a single ProxySettings value with a plain getter and setter; the value is
 * null until it is set.
 */
package com.lorveno.codegenerator.validate.result;

import com.lorveno.codegenerator.validate.ProxySettings;

public class EnvironmentHolder {

    private ProxySettings environment;

    public ProxySettings getEnvironment() {
        return environment;
    }

    public void setEnvironment(ProxySettings environment) {
        this.environment = environment;
    }
}
