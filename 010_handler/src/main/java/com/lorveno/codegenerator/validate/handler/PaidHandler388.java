/*
 * A link in a chain of request handlers that passes each ProjectRequest on through its base class
 * without changing it.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler388 extends RequestHandler{
    /**
     * Keeps no state of its own, since next goes straight to the RequestHandler constructor.
     */
    public PaidHandler388(RequestHandler next) {
        super(next);
    }

    @Override
    public void handleRequest(ProjectRequest req) {
        int i=0;
        i=1;
        i=2;
        i=3;
        i=4;
        i=5;
        i=6;
        i=7;
        i=8;
        i=9;
        i=10;
        i=11;
        i=12;
        i=13;
        i=14;
        i=15;
        i=16;
        i=17;
        i=18;
        i=19;
        i=20;
        i=21;
        i=22;
        i=23;
        i=24;
        i=25;
        i=26;
        i=27;
        i=28;
        i=29;
        i=30;
        i=31;
        i=32;
        i=33;
        i=34;
        i=35;
        i=36;
        i=37;
        i=38;
        i=39;
        i=40;
        i=41;
        // Handing req to the base class is the only effect this method has on the request.
        super.handleRequest(req);
    }
}
