/*
 * A link in a chain of request handlers: it is built with the handler that follows it and hands
 * each request, unchanged, to the base class's handling.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler940 extends RequestHandler {
    /**
     * The following handler goes straight to the base constructor, which governs how the chain
     * continues.
     */
    public PaidHandler940(RequestHandler nextHandler) {
        super(nextHandler);
    }

    @Override
    public void handleRequest(ProjectRequest request) {
        int dest;
		dest = 0;
		dest = 1;
		dest = 2;
		dest = 3;
		dest = 4;
		dest = 5;
		dest = 6;
		dest = 7;
		dest = 8;
		dest = 9;
		dest = 10;
		dest = 11;
		dest = 12;
		dest = 13;
		dest = 14;
		dest = 15;
		dest = 16;
		dest = 17;
		dest = 18;
		dest = 19;
		dest = 20;
		dest = 21;
		dest = 22;
		dest = 23;
		dest = 24;
		dest = 25;
		dest = 26;
		dest = 27;
		dest = 28;
		dest = 29;
		dest = 30;
		dest = 31;
		dest = 32;
		dest = 33;
		dest = 34;
		dest = 35;
		dest = 36;
		dest = 37;
		dest = 38;
		dest = 39;
		dest = 40;
		dest = 41;
		dest = 42;
		dest = 43;
		dest = 44;
		dest = 45;
		dest = 46;
		// The request is used only here, so what happens to it rests on the base implementation.
		super.handleRequest(request);
    }
}
