/*
 * Chain handler whose handleRequest leaves the ProjectRequest unchanged and hands it to the
 * inherited RequestHandler.handleRequest.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler285 extends RequestHandler {

    /**
     * The next handler is passed straight to the RequestHandler constructor; this class keeps no
     * state of its own.
     */
    public PaidHandler285(RequestHandler next){
        super(next);
    }

    @Override
    public void handleRequest(final ProjectRequest req) {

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

        super.handleRequest(req);
    }


}
