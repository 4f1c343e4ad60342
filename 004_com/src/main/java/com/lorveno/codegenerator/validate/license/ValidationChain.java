package com.lorveno.codegenerator.validate.license;

import com.lorveno.codegenerator.validate.ChainedValidationListener;

/**
 * The chain that licence requests, checks, events and configurations are sent along. No handler
 * stands behind {@link #instance}, so a request passes it unchanged: it stays not valid.
 */
public class ValidationChain extends ChainedValidationListener {

    /**
     * Made once when the class loads, with a null parent, so it is the root of the chain.
     */
    public static final ValidationChain instance = new ValidationChain(null);

    public ValidationChain(ChainedValidationListener parent) {
        super(parent);
    }
}
