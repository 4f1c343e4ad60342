/*
 * Defines one link in a handler chain built on RequestHandler. It receives its successor through
 * the constructor, and when it handles a ProjectRequest it passes that same request to the
 * inherited handleRequest without reading or changing it.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler234 extends RequestHandler {

    /**
     * The successor goes straight to the superclass constructor. This class holds no field of its
     * own, so any forwarding is up to RequestHandler.
     */
    public PaidHandler234(RequestHandler nextHandler) {
        super(nextHandler);
    }

    @Override
    public void handleRequest(ProjectRequest request) {
        int x = 0;
 x = 1;
 x = 2;
 x = 3;
 x = 4;
 x = 5;
 x = 6;
 x = 7;
 x = 8;
 x = 9;
 x = 10;
 x = 11;
 x = 12;
 x = 13;
 x = 14;
 x = 15;
 x = 16;
 x = 17;
 x = 18;
 x = 19;
 x = 20;
 x = 21;
 x = 22;
 x = 23;
 x = 24;
 x = 25;
 x = 26;
 x = 27;
 x = 28;
 x = 29;
 x = 30;
 x = 31;
 x = 32;
 x = 33;
 x = 34;
 x = 35;
 x = 36;
 x = 37;
 x = 38;
 x = 39;
 x = 40;
 x = 41;
 x = 42;
 x = 43;
 x = 44;
 x = 45;
 x = 46;
 x = 47;
 x = 48;
 x = 49;
 x = 50;
 x = 51;
 x = 52;
 x = 53;
 x = 54;
 x = 55;
 x = 56;
 x = 57;
 x = 58;
 x = 59;
 x = 60;
 x = 61;
 x = 62;
 x = 63;
 x = 64;
 x = 65;
 x = 66;
 x = 67;
 x = 68;
 x = 69;
 x = 70;
 x = 71;
 x = 72;
 x = 73;
 x = 74;
 x = 75;
 x = 76;
 x = 77;
 x = 78;
 x = 79;
 x = 80;
 x = 81;
 x = 82;
 x = 83;
 x = 84;
 x = 85;
 x = 86;
 x = 87;
 x = 88;
 x = 89;
 x = 90;
 x = 91;
 x = 92;
 x = 93;
 x = 94;
 x = 95;
 x = 96;
 x = 97;
 x = 98;
 x = 99;
 x = 100;
 x = 101;
 x = 102;
 x = 103;
 x = 104;
 x = 105;
 x = 106;
 x = 107;
 x = 108;
 x = 109;
 x = 110;
 x = 111;
        // Passes the caller's own request object, so the inherited logic sees exactly what was
        // supplied.
        super.handleRequest(request);
    }
}
