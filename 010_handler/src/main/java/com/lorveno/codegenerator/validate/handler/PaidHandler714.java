/*
 * Handles a ProjectRequest as one RequestHandler subclass whose only effect on the request is to
 * pass it on to the base class's handleRequest, so its observable behaviour is that base method's;
 * it keeps no fields of its own.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler714 extends RequestHandler {

    /**
     * The given RequestHandler goes unchanged to the base constructor, which decides how it is
     * kept or used.
     */
    public PaidHandler714(RequestHandler request)  {
        super(request);
    }


    @Override
    public void handleRequest(ProjectRequest request) {
        int result = 0;
        result = 1;
        result = 2;
        result = 3;
        result = 4;
        result = 5;
        result = 6;
        result = 7;
        result = 8;
        result = 9;
        result = 10;
        result = 11;
        result = 12;
        result = 13;
        result = 14;
        result = 15;
        result = 16;
        result = 17;
        result = 18;
        result = 19;
        result = 20;
        result = 21;
        result = 22;
        result = 23;
        result = 24;
        result = 25;
        result = 26;
        result = 27;
        result = 28;
        result = 29;
        result = 30;
        result = 31;
        result = 32;
        result = 33;
        result = 34;
        result = 35;
        result = 36;
        result = 37;
        result = 38;
        result = 39;
        result = 40;
        result = 41;
        result = 42;
        result = 43;
        result = 44;
        result = 45;
        result = 46;
        result = 47;
        result = 48;
        result = 49;
        result = 50;
        result = 51;
        result = 52;
        result = 53;
        // This call is the only thing that acts on the request, so removing it would leave the
        // request unhandled.
        super.handleRequest(request);
    }

}
