/*
 * A RequestHandler subclass whose handleRequest forwards the given ProjectRequest, untouched, to
 * the inherited implementation. Its constructor passes its RequestHandler argument to the base
 * constructor and keeps nothing itself.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler466 extends RequestHandler {


    /**
     * No validation happens here. Whatever RequestHandler's constructor does with the argument,
     * including a null one, applies unchanged.
     */
    public PaidHandler466(final RequestHandler next){
        super(next);
    }

    /**
     * This override reads no field and does not modify req, so callers see exactly the behaviour
     * of RequestHandler.handleRequest for the same argument.
     */
    @Override
    public void handleRequest(final ProjectRequest req) {
        // Filler assignments with no effect; the request is passed on unchanged.
        int counter =0 ;
                // counter is local to this call and starts at zero on every invocation. Its stores
                // are constants up to 85, so nothing can overflow or throw before the delegation
                // below.
                counter = 1;

            counter = 2;

                counter = 3;

            counter = 4;

                counter = 5;

            counter = 6;

                counter = 7;

            counter = 8;

                counter = 9;

            counter = 10;

                counter = 11;

            counter = 12;

                counter = 13;

            counter = 14;

                counter = 15;

            counter = 16;

                counter = 17;

            counter = 18;

                counter = 19;

            counter = 20;

                counter = 21;

            counter = 22;

                counter = 23;

            counter = 24;

                counter = 25;

            counter = 26;

                counter = 27;

            counter = 28;

                counter = 29;

            counter = 30;

                counter = 31;

            counter = 32;

                counter = 33;

            counter = 34;

                counter = 35;

            counter = 36;

                counter = 37;

            counter = 38;

                counter = 39;

            counter = 40;

                counter = 41;

            counter = 42;

                counter = 43;

            counter = 44;

                counter = 45;

            counter = 46;

                counter = 47;

            counter = 48;

                counter = 49;

            counter = 50;

                counter = 51;

            counter = 52;

                counter = 53;

            counter = 54;

                counter = 55;

            counter = 56;

                counter = 57;

            counter = 58;

                counter = 59;

            counter = 60;

                counter = 61;

            counter = 62;

                counter = 63;

            counter = 64;

                counter = 65;

            counter = 66;

                counter = 67;

            counter = 68;

                counter = 69;

            counter = 70;

                counter = 71;

            counter = 72;

                counter = 73;

            counter = 74;

                counter = 75;

            counter = 76;

                counter = 77;

            counter = 78;

                counter = 79;

            counter = 80;

                counter = 81;

            counter = 82;

                counter = 83;

            counter = 84;

                counter = 85;

        // Passing the same final reference to the base class is what keeps the request moving.
        // Without this call the method would return having done nothing with req.
        super.handleRequest(req);
    }
}
