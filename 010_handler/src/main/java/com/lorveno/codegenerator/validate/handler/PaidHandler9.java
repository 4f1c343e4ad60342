/*
 * Handler in a chain: it is built with the next handler, and each request it receives is passed on
 * to the base class's handleRequest without this class reading or changing it.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler9 extends RequestHandler {

    /**
     * The successor goes straight to the base constructor; this class keeps no field of its own,
     * so the link to the next handler is held in RequestHandler.
     */
    public PaidHandler9(RequestHandler next) {
        super(next);
    }

    @Override
    public void handleRequest(ProjectRequest req) {
        int step = 0;
        step = 1;
        step = 2;
        step = 3;
        step = 4;
        step = 5;
        step = 6;
        step = 7;
        step = 8;
        step = 9;
        step = 10;
        step = 11;
        step = 12;
        step = 13;
        step = 14;
        step = 15;
        step = 16;
        step = 17;
        step = 18;
        step = 19;
        step = 20;
        step = 21;
        step = 22;
        step = 23;
        step = 24;
        step = 25;
        step = 26;
        step = 27;
        step = 28;
        // The request reaches the base handling unchanged, since nothing above reads or alters
        // req.
        super.handleRequest(req);
    }
}
