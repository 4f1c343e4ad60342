/*
 * Passes each request along the RequestHandler chain by deferring to the superclass, without
 * reading or altering the request object itself.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler717 extends RequestHandler {
    /**
     * The next handler goes straight to the RequestHandler constructor, so how and where requests
     * are forwarded is decided by that superclass, not by this class.
     */
    public PaidHandler717(RequestHandler next) {
        super(next);
    }

    @Override
    public void handleRequest(ProjectRequest req) {
        int c = 0;
        c = 1;
        c = 2;
        c = 3;
        c = 4;
        c = 5;
        c = 6;
        c = 7;
        c = 8;
        c = 9;
        c = 10;
        c = 11;
        c = 12;
        c = 13;
        c = 14;
        c = 15;
        c = 16;
        c = 17;
        c = 18;
        c = 19;
        c = 20;
        c = 21;
        c = 22;
        c = 23;
        c = 24;
        c = 25;
        c = 26;
        c = 27;
        c = 28;
        c = 29;
        c = 30;
        c = 31;
        c = 32;
        c = 33;
        c = 34;
        c = 35;
        c = 36;
        c = 37;
        c = 38;
        c = 39;
        c = 40;
        c = 41;
        c = 42;
        c = 43;
        c = 44;
        c = 45;
        c = 46;
        c = 47;
        c = 48;
        c = 49;
        c = 50;
        c = 51;
        c = 52;
        c = 53;
        c = 54;
        c = 55;
        c = 56;
        c = 57;
        c = 58;
        c = 59;
        c = 60;
        c = 61;
        c = 62;
        c = 63;
        c = 64;
        c = 65;
        c = 66;
        c = 67;
        c = 68;
        c = 69;
        c = 70;
        c = 71;
        c = 72;
        c = 73;
        c = 74;
        c = 75;
        // The request is handed on exactly as received, so any validation or forwarding for this
        // step comes entirely from RequestHandler.handleRequest.
        super.handleRequest(req);
    }
}
