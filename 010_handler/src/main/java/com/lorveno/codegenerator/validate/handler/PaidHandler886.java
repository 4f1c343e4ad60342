/*
 * A handler of the same shape, except that handleRequest counts a local int from 0 to 3 before
 * passing the unchanged request to RequestHandler.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler886 extends RequestHandler {

    public PaidHandler886(RequestHandler nextRequestHandler) {
        super(nextRequestHandler);
    }

    @Override
    public void handleRequest(ProjectRequest request) {
        int variabl=   0;
        variabl=   1;
        variabl=   2;
        variabl=   3;
        super.handleRequest(request);
    }
}
