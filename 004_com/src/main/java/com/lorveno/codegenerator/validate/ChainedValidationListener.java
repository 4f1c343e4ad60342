/*
 * Base for a chain of listeners: each instance holds an optional parent and, by default, hands
 * every event, request, check result and config snapshot up to it, so a call on the lowest
 * listener walks the chain until one has no parent. A single static flag, shared by all instances,
 * records whether validation is enabled.
 */
package com.lorveno.codegenerator.validate;

import com.lorveno.codegenerator.validate.license.ValidationInfo2;
import com.lorveno.codegenerator.validate.result.ValidateRequest;
import com.lorveno.codegenerator.validate.result.ValidationResult;
import com.lorveno.codegenerator.validate.result.ValidationSnapshot;

public abstract class ChainedValidationListener {

    private ChainedValidationListener parent;

    private static boolean enabled;

    static {
        // The static flag starts false, so isDisabled() is true here and class loading always sets
        // enabled to true; setEnabled can change it later.
        if (!ChainedValidationListener.isDisabled()) {
            ChainedValidationListener.setEnabled(true);
        }
    }

    public ChainedValidationListener(ChainedValidationListener parent) {
        this.parent = parent;
    }

    public void forwardEvent(ValidationInfo2 info) {
        if (parent != null) {
            parent.forwardEvent(info);
        }
    }

    public void forwardRequest(ValidateRequest request) {
        if (parent != null) {
            parent.forwardRequest(request);
        }
    }

    public void forwardCheck(ValidationResult result) {
        if (parent != null) {
            parent.forwardCheck(result);
        }
    }

    public void forwardConfig(ValidationSnapshot snapshot) {
        if (parent != null) {
            parent.forwardConfig(snapshot);
        }
    }

    public static void setEnabled(boolean newEnabled) {
        enabled = newEnabled;
    }

    public static boolean isEnabled() {
       return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
