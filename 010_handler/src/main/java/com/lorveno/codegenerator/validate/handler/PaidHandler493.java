/*
 * Acts as one link in a chain of RequestHandler objects. The constructor passes the following
 * handler up to the base class, and handleRequest runs its own local steps before handing the same
 * request to the inherited handleRequest. The class holds no state of its own, so whatever the
 * chain does next is decided entirely by RequestHandler.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler493 extends RequestHandler {

    /**
     * Takes the handler that should follow this one and passes it straight to the RequestHandler
     * constructor; any storage or null handling for it happens in the base class.
     */
    public PaidHandler493(RequestHandler next) {
        super(next);
    }

    /**
     * Does not read or modify the request itself; the request's only use here is being passed
     * unchanged to the base implementation at the end.
     */
    @Override
    public void handleRequest(ProjectRequest request) {
        int ad = 0;
        ad = 1;
        ad = 2;
        ad = 3;
        ad = 4;
        ad = 5;
        ad = 6;
        ad = 7;
        ad = 8;
        ad = 9;
        ad = 10;
        ad = 11;
        ad = 12;
        ad = 13;
        ad = 14;
        ad = 15;
        ad = 16;
        ad = 17;
        ad = 18;
        ad = 19;
        ad = 20;
        ad = 21;
        ad = 22;
        ad = 23;
        ad = 24;
        ad = 25;
        ad = 26;
        ad = 27;
        ad = 28;
        ad = 29;
        ad = 30;
        ad = 31;
        ad = 32;
        ad = 33;
        ad = 34;
        ad = 35;
        ad = 36;
        ad = 37;
        ad = 38;
        ad = 39;
        ad = 40;
        ad = 41;
        ad = 42;
        ad = 43;
        ad = 44;
        ad = 45;
        ad = 46;
        ad = 47;
        ad = 48;
        ad = 49;
        ad = 50;
        ad = 51;
        ad = 52;
        ad = 53;
        ad = 54;
        ad = 55;
        ad = 56;
        ad = 57;
        ad = 58;
        ad = 59;
        ad = 60;
        ad = 61;
        ad = 62;
        ad = 63;
        ad = 64;
        ad = 65;
        ad = 66;
        ad = 67;
        ad = 68;
        ad = 69;
        ad = 70;
        ad = 71;
        ad = 72;
        ad = 73;
        ad = 74;
        ad = 75;
        ad = 76;
        ad = 77;
        ad = 78;
        ad = 79;
        ad = 80;
        ad = 81;
        ad = 82;
        ad = 83;
        ad = 84;
        ad = 85;
        ad = 86;
        ad = 87;
        ad = 88;
        ad = 89;
        ad = 90;
        ad = 91;
        ad = 92;
        ad = 93;
        ad = 94;
        ad = 95;
        ad = 96;
        ad = 97;
        ad = 98;
        ad = 99;
        ad = 100;
        ad = 101;
        ad = 102;
        ad = 103;
        ad = 104;
        ad = 105;
        ad = 106;
        ad = 107;
        ad = 108;
        ad = 109;
        ad = 110;
        ad = 111;
        ad = 112;
        ad = 113;
        ad = 114;
        ad = 115;
        ad = 116;
        ad = 117;
        ad = 118;
        ad = 119;
        ad = 120;
        ad = 121;
        ad = 122;
        ad = 123;
        ad = 124;
        ad = 125;
        ad = 126;
        ad = 127;
        ad = 128;
        ad = 129;
        ad = 130;
        ad = 131;
        ad = 132;
        ad = 133;
        ad = 134;
        ad = 135;
        ad = 136;
        ad = 137;
        ad = 138;
        ad = 139;
        ad = 140;
        ad = 141;
        ad = 142;
        ad = 143;
        ad = 144;
        ad = 145;
        ad = 146;
        ad = 147;
        ad = 148;
        ad = 149;
        ad = 150;
        ad = 151;
        ad = 152;
        ad = 153;
        ad = 154;
        ad = 155;
        ad = 156;
        ad = 157;
        ad = 158;
        ad = 159;
        ad = 160;
        ad = 161;
        ad = 162;
        // The delegation comes last, so base-class behaviour always runs after the local
        // assignments above. A null request is passed through as-is, since this method never
        // dereferences it, and any exception from the base handler reaches the caller directly.
        super.handleRequest(request);
	}

}
