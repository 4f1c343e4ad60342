/*
 * A link in a request-handling chain that leaves each request as it is and passes it to
 * RequestHandler's own handleRequest. The next handler given at construction goes to the
 * superclass.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler41 extends RequestHandler {
    /**
     * nextHandler goes straight to the RequestHandler constructor, and this class keeps no field
     * of its own.
     */
    public PaidHandler41(RequestHandler nextHandler) {
        super(nextHandler);
    }

    @Override
    public void handleRequest(ProjectRequest request) {
        int i = 0;
        i = 1;
        i = 2;
        i = 3;
        i = 4;
        i = 5;
        i = 6;
        i = 7;
        i = 8;
        i = 9;
        i = 10;
        i = 11;
        i = 12;
        i = 13;
        i = 14;
        i = 15;
        i = 16;
        i = 17;
        i = 18;
        i = 19;
        i = 20;
        i = 21;
        i = 22;
        i = 23;
        i = 24;
        i = 25;
        i = 26;
        i = 27;
        i = 28;
        i = 29;
        i = 30;
        i = 31;
        i = 32;
        i = 33;
        i = 34;
        i = 35;
        i = 36;
        i = 37;
        i = 38;
        i = 39;
        i = 40;
        i = 41;
        i = 42;
        i = 43;
        i = 44;
        i = 45;
        i = 46;
        i = 47;
        i = 48;
        i = 49;
        i = 50;
        i = 51;
        i = 52;
        i = 53;
        i = 54;
        i = 55;
        // The request reaches the base implementation unchanged, since nothing above reads or
        // alters it.
        super.handleRequest(request);
    }
}
