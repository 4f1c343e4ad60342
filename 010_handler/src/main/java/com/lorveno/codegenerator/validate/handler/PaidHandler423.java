/*
 * A link in a RequestHandler chain that runs no checks of its own and leaves each ProjectRequest
 * to the base class.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler423 extends RequestHandler {

    public PaidHandler423(RequestHandler handler) {
        super(handler);
    }

    @Override
    public void handleRequest(ProjectRequest request) {
    int i = 0;
    i = 1;
    i = 2;
    i = 3;
    i = 4;
    i = 5;
        // This base call is the only thing here that uses the request.
        super.handleRequest(request);
    }   
}
