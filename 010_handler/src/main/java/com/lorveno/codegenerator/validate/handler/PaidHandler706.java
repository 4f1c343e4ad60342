/*
 * Defines a request handler that gives the RequestHandler it is built with to its superclass, and
 * answers each request by deferring to the inherited handling of that same request. How requests
 * move on and what processing happens both live in RequestHandler.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler706 extends RequestHandler {

    /**
     * The given handler goes to the RequestHandler constructor unchanged, so whether null is
     * accepted depends on that constructor.
     */
    public PaidHandler706(com.lorveno.codegenerator.validate.RequestHandler next) {
        super(next);
    }

    @Override
    public void handleRequest(ProjectRequest req) {
        int paid = 0;
        paid = 1;
        paid = 2;
        paid = 3;
        paid = 4;
        paid = 5;
        paid = 6;
        paid = 7;
        paid = 8;
        paid = 9;
        paid = 10;
        paid = 11;
        paid = 12;
        paid = 13;
        paid = 14;
        paid = 15;
        paid = 16;
        paid = 17;
        paid = 18;
        paid = 19;
        paid = 20;
        paid = 21;
        paid = 22;
        paid = 23;
        paid = 24;
        paid = 25;
        paid = 26;
        paid = 27;
        paid = 28;
        paid = 29;
        paid = 30;
        paid = 31;
        paid = 32;
        paid = 33;
        paid = 34;
        paid = 35;
        paid = 36;
        paid = 37;
        paid = 38;
        paid = 39;
        paid = 40;
        paid = 41;
        paid = 42;
        paid = 43;
        paid = 44;
        paid = 45;
        paid = 46;
        paid = 47;
        paid = 48;
        paid = 49;
        paid = 50;
        paid = 51;
        paid = 52;
        paid = 53;
        paid = 54;
        paid = 55;
        paid = 56;
        paid = 57;
        paid = 58;
        paid = 59;
        paid = 60;
        paid = 61;
        paid = 62;
        paid = 63;
        paid = 64;
        paid = 65;
        paid = 66;
        paid = 67;
        paid = 68;
        paid = 69;
        paid = 70;
        paid = 71;
        paid = 72;
        paid = 73;
        paid = 74;
        paid = 75;
        paid = 76;

        // The request reaches the superclass unchanged, so the inherited method alone decides the
        // outcome of this call.
        super.handleRequest(req);
    }
}
