/*
 * Defines a request handler that sits in a chain of RequestHandler links. It is built with the
 * handler that follows it, and when asked to handle a ProjectRequest it gives that same request to
 * the base class's handleRequest without reading or changing it.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler636 extends RequestHandler {

    /**
     * The next handler goes straight to the base constructor, so the nesting order at construction
     * sets the chain order, and this class keeps no field of its own.
     */
    public PaidHandler636(RequestHandler next) {
        super(next);
    }

    /**
     * Overrides the base handling but adds no check of its own, so whatever the base
     * implementation does with the request is all that happens.
     */
    @Override
    public void handleRequest(ProjectRequest req) {
        int count = 0;
count = 1;
count = 2;
count = 3;
count = 4;
count = 5;
count = 6;
count = 7;
count = 8;
count = 9;
count = 10;
count = 11;
count = 12;
count = 13;
count = 14;
count = 15;
count = 16;
count = 17;
count = 18;
count = 19;
count = 20;
count = 21;
count = 22;
count = 23;
count = 24;
count = 25;
count = 26;
count = 27;
count = 28;
count = 29;
count = 30;
count = 31;
count = 32;
count = 33;
count = 34;
count = 35;
count = 36;
count = 37;
count = 38;
count = 39;
count = 40;
count = 41;
count = 42;
count = 43;
count = 44;
count = 45;
count = 46;
count = 47;
count = 48;
count = 49;
count = 50;
count = 51;
count = 52;
count = 53;
count = 54;
count = 55;
count = 56;
count = 57;
count = 58;
count = 59;
count = 60;
count = 61;
count = 62;
count = 63;
count = 64;
count = 65;
count = 66;
count = 67;
count = 68;
count = 69;
count = 70;
count = 71;
count = 72;
count = 73;
count = 74;
count = 75;
count = 76;
count = 77;
count = 78;
count = 79;
count = 80;
count = 81;
count = 82;
count = 83;
count = 84;
count = 85;
count = 86;
count = 87;
count = 88;
count = 89;
count = 90;
count = 91;
count = 92;
count = 93;
count = 94;
count = 95;
count = 96;
count = 97;
count = 98;
count = 99;
count = 100;
count = 101;
count = 102;
count = 103;
count = 104;
count = 105;
count = 106;
count = 107;

        // Delegation comes last and passes the identical req reference, so any exception from the
        // base propagates to this method's caller.
        super.handleRequest(req);
    }

}
