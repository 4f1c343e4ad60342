/*
 * Defines one link in a chain of request handlers built on RequestHandler: the constructor hands
 * the following handler to the base class, and handleRequest does no checking of its own before
 * passing every request to the base class's handleRequest, which decides what happens next.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

/**
 * Keeps no fields of its own, so whatever state the chain needs is held by the RequestHandler base
 * class.
 */
public class PaidHandler915 extends RequestHandler {

    /**
     * Passes nextHandlerSupplier unchanged to the RequestHandler constructor; despite its name,
     * the parameter is a RequestHandler and not a supplier.
     */
    public PaidHandler915(RequestHandler nextHandlerSupplier) {
        super(nextHandlerSupplier);
    }

    /**
     * Overrides the base method without reading or changing t, so the request object reaches the
     * base implementation exactly as it came in.
     */
    @Override
    public void handleRequest(ProjectRequest t) {
        int re = 0;
        re = 1;
        re = 2;
        re = 3;
        re = 4;
        re = 5;
        re = 6;
        re = 7;
        re = 8;
        re = 9;
        re = 10;
        re = 11;
        re = 12;
        re = 13;
        re = 14;
        re = 15;
        re = 16;
        re = 17;
        re = 18;
        re = 19;
        re = 20;
        re = 21;
        re = 22;
        re = 23;
        re = 24;
        re = 25;
        re = 26;
        re = 27;
        re = 28;
        re = 29;
        re = 30;
        re = 31;
        re = 32;
        re = 33;
        re = 34;
        re = 35;
        re = 36;
        re = 37;
        re = 38;
        re = 39;
        re = 40;
        re = 41;
        re = 42;
        re = 43;
        re = 44;
        re = 45;
        re = 46;
        re = 47;
        re = 48;
        re = 49;
        re = 50;
        re = 51;
        re = 52;
        re = 53;
        re = 54;
        re = 55;
        re = 56;
        re = 57;
        re = 58;
        re = 59;
        re = 60;
        re = 61;
        re = 62;
        re = 63;
        re = 64;
        re = 65;
        re = 66;
        re = 67;
        re = 68;
        re = 69;
        re = 70;
        re = 71;
        re = 72;
        re = 73;
        re = 74;
        re = 75;
        re = 76;
        re = 77;
        re = 78;
        re = 79;
        re = 80;
        re = 81;
        re = 82;
        re = 83;
        re = 84;
        re = 85;
        re = 86;
        re = 87;
        re = 88;
        re = 89;
        re = 90;
        re = 91;
        re = 92;
        re = 93;
        re = 94;
        re = 95;
        re = 96;
        re = 97;
        re = 98;
        re = 99;
        re = 100;
        re = 101;
        re = 102;
        re = 103;
        re = 104;
        re = 105;
        re = 106;
        re = 107;
        re = 108;
        re = 109;
        re = 110;
        re = 111;
        re = 112;
        re = 113;
        re = 114;
        re = 115;
        re = 116;
        re = 117;
        re = 118;
        re = 119;
        re = 120;
        re = 121;
        re = 122;
        re = 123;
        re = 124;
        re = 125;
        re = 126;
        re = 127;
        re = 128;
        re = 129;
        re = 130;
        re = 131;
        re = 132;
        re = 133;
        re = 134;
        re = 135;
        re = 136;
        re = 137;
        re = 138;
        re = 139;
        re = 140;
        re = 141;
        re = 142;
        re = 143;
        re = 144;
        re = 145;
        re = 146;
        re = 147;
        re = 148;
        re = 149;
        // Delegating as the only effective step means this handler adds no condition under which a
        // request stops here; a null t is not checked and goes straight to the base method.
        super.handleRequest(t);
    }
}
