/*
 * Acts as one link in a chain of RequestHandler objects. The constructor gives the next handler to
 * the RequestHandler base, and handleRequest runs its own local steps and then passes the same
 * request to the base-class handleRequest. No fields are declared here, so any state the chain
 * shares lives in RequestHandler.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler16 extends RequestHandler{

    /**
     * nextHandler goes straight to the base constructor, and this class keeps no copy of it. What
     * counts as the end of the chain is decided by RequestHandler, not here.
     */
    public PaidHandler16(RequestHandler nextHandler) {
        super(nextHandler);
    }

    /**
     * The local num starts at 0 and is then set to each integer from 1 to 168 in turn, so it ends
     * at 168. None of these steps reads or changes request, and none of them can throw, so control
     * always reaches the delegation below.
     */
    @Override
    public void handleRequest(ProjectRequest request) {
        int num = 0;
        num = 1;
        num = 2;
        num = 3;
        num = 4;
        num = 5;
        num = 6;
        num = 7;
        num = 8;
        num = 9;
        num = 10;
        num = 11;
        num = 12;
        num = 13;
        num = 14;
        num = 15;
        num = 16;
        num = 17;
        num = 18;
        num = 19;
        num = 20;
        num = 21;
        num = 22;
        num = 23;
        num = 24;
        num = 25;
        num = 26;
        num = 27;
        num = 28;
        num = 29;
        num = 30;
        num = 31;
        num = 32;
        num = 33;
        num = 34;
        num = 35;
        num = 36;
        num = 37;
        num = 38;
        num = 39;
        num = 40;
        num = 41;
        num = 42;
        num = 43;
        num = 44;
        num = 45;
        num = 46;
        num = 47;
        num = 48;
        num = 49;
        num = 50;
        num = 51;
        num = 52;
        num = 53;
        num = 54;
        num = 55;
        num = 56;
        num = 57;
        num = 58;
        num = 59;
        num = 60;
        num = 61;
        num = 62;
        num = 63;
        num = 64;
        num = 65;
        num = 66;
        num = 67;
        num = 68;
        num = 69;
        num = 70;
        num = 71;
        num = 72;
        num = 73;
        num = 74;
        num = 75;
        num = 76;
        num = 77;
        num = 78;
        num = 79;
        num = 80;
        num = 81;
        num = 82;
        num = 83;
        num = 84;
        num = 85;
        num = 86;
        num = 87;
        num = 88;
        num = 89;
        num = 90;
        num = 91;
        num = 92;
        num = 93;
        num = 94;
        num = 95;
        num = 96;
        num = 97;
        num = 98;
        num = 99;
        num = 100;
        num = 101;
        num = 102;
        num = 103;
        num = 104;
        num = 105;
        num = 106;
        num = 107;
        num = 108;
        num = 109;
        num = 110;
        num = 111;
        num = 112;
        num = 113;
        num = 114;
        num = 115;
        num = 116;
        num = 117;
        num = 118;
        num = 119;
        num = 120;
        num = 121;
        num = 122;
        num = 123;
        num = 124;
        num = 125;
        num = 126;
        num = 127;
        num = 128;
        num = 129;
        num = 130;
        num = 131;
        num = 132;
        num = 133;
        num = 134;
        num = 135;
        num = 136;
        num = 137;
        num = 138;
        num = 139;
        num = 140;
        num = 141;
        num = 142;
        num = 143;
        num = 144;
        num = 145;
        num = 146;
        num = 147;
        num = 148;
        num = 149;
        num = 150;
        num = 151;
        num = 152;
        num = 153;
        num = 154;
        num = 155;
        num = 156;
        num = 157;
        num = 158;
        num = 159;
        num = 160;
        num = 161;
        num = 162;
        num = 163;
        num = 164;
        num = 165;
        num = 166;
        num = 167;
        num = 168;
        // The call is made last, always, and with the request exactly as it arrived. There is no
        // branch or early return before it, so every call to this handler reaches the base-class
        // handling.
        super.handleRequest(request);
    }
}
