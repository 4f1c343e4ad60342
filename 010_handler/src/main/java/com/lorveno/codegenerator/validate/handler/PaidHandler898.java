/*
 * Handler in a chain: it passes its successor to the base class, and each request goes straight on
 * to the base handling without being read.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler898 extends RequestHandler{

    public PaidHandler898(RequestHandler next) {
        super(next);
    }

    @Override
    public void handleRequest(ProjectRequest req) {
        int step = 0;
        super.handleRequest(req);
    }

}
