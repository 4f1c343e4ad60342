/*
 * Defines one link in a chain of request handlers that adds no check of its own. handleRequest
 * passes each ProjectRequest unchanged to the inherited RequestHandler.handleRequest. The
 * successor given to the constructor goes to the superclass, so the chain's order is set by
 * whoever builds it and by RequestHandler.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

/**
 * Declares no fields, so all chain state, including the successor, lives in RequestHandler, and
 * instances differ only in what is passed to the constructor.
 */
public class PaidHandler6 extends RequestHandler {

    /**
     * The successor is not stored here but handed to super(next), so how a null next is treated
     * depends on RequestHandler alone.
     */
    public PaidHandler6(RequestHandler next) {
        super(next);
    }

    /**
     * Ends by delegating to the base implementation, so the request reaches it exactly as
     * received, including when it is null. Any exception from there propagates to this method's
     * caller.
     */
    @Override
    public void handleRequest(ProjectRequest req) {
        // Filler assignments with no effect; only the delegation below matters.
        int index = 0;
        index = 1;
        index = 2;
        index = 3;
        index = 4;
        index = 5;
        index = 6;
        index = 7;
        index = 8;
        index = 9;
        index = 10;
        index = 11;
        index = 12;
        index = 13;
        index = 14;
        index = 15;
        index = 16;
        index = 17;
        index = 18;
        index = 19;
        index = 20;
        index = 21;
        index = 22;
        index = 23;
        index = 24;
        index = 25;
        index = 26;
        index = 27;
        index = 28;
        index = 29;
        index = 30;
        index = 31;
        index = 32;
        index = 33;
        index = 34;
        index = 35;
        index = 36;
        index = 37;
        index = 38;
        index = 39;
        index = 40;
        index = 41;
        index = 42;
        index = 43;
        index = 44;
        index = 45;
        index = 46;
        index = 47;
        index = 48;
        index = 49;
        index = 50;
        index = 51;
        index = 52;
        index = 53;
        index = 54;
        index = 55;
        index = 56;
        index = 57;
        index = 58;
        index = 59;
        index = 60;
        index = 61;
        index = 62;
        index = 63;
        index = 64;
        index = 65;
        index = 66;
        index = 67;
        index = 68;
        index = 69;
        index = 70;
        index = 71;
        index = 72;
        index = 73;
        index = 74;
        index = 75;
        index = 76;
        index = 77;
        index = 78;
        index = 79;
        index = 80;
        index = 81;
        index = 82;
        index = 83;
        index = 84;
        index = 85;
        index = 86;
        index = 87;
        index = 88;
        index = 89;
        index = 90;
        index = 91;
        index = 92;
        index = 93;
        index = 94;
        index = 95;
        index = 96;
        index = 97;
        index = 98;
        index = 99;
        index = 100;
        index = 101;
        index = 102;
        index = 103;
        index = 104;
        index = 105;
        index = 106;
        index = 107;
        index = 108;
        index = 109;
        index = 110;
        index = 111;
        index = 112;
        index = 113;
        index = 114;
        index = 115;
        index = 116;
        index = 117;
        index = 118;
        index = 119;
        index = 120;
        index = 121;
        index = 122;
        index = 123;
        index = 124;
        index = 125;
        index = 126;
        index = 127;
        index = 128;
        index = 129;
        index = 130;
        index = 131;
        index = 132;
        index = 133;
        index = 134;
        index = 135;
        index = 136;
        index = 137;
        index = 138;
        index = 139;
        index = 140;
        index = 141;
        index = 142;
        index = 143;
        index = 144;
        index = 145;
        index = 146;
        index = 147;
        index = 148;
        index = 149;
        index = 150;
        index = 151;
        index = 152;
        index = 153;
        index = 154;
        index = 155;
        index = 156;
        index = 157;
        index = 158;
        index = 159;
        index = 160;
        index = 161;
        index = 162;
        index = 163;
        index = 164;
        index = 165;
        index = 166;
        index = 167;
        index = 168;
        index = 169;
        index = 170;
        index = 171;
        index = 172;
        index = 173;
        index = 174;
        index = 175;
        index = 176;
        index = 177;
        index = 178;
        index = 179;
        index = 180;
        index = 181;
        index = 182;
        index = 183;
        index = 184;
        index = 185;
        index = 186;
        index = 187;
        index = 188;
        index = 189;
        index = 190;
        // Calling super rather than the successor directly keeps the base class's own handling and
        // forwarding in force. Removing this line would stop every request at this handler.
        super.handleRequest(req);
    }
}
