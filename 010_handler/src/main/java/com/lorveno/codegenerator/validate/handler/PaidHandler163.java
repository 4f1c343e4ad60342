/*
 * Handler in a RequestHandler chain that adds no check of its own and passes every request to the
 * inherited handleRequest.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler163 extends RequestHandler {
    public PaidHandler163(RequestHandler nextHandler) {
        super(nextHandler);
    }

    @Override
    public void handleRequest(ProjectRequest req) {
        int i = 0;
        super.handleRequest(req);
    }
}
