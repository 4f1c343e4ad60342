/*
 * Defines one link in a chain of request handlers: it takes a ProjectRequest, runs its own body,
 * and then passes the same request object to the parent RequestHandler's handleRequest. The next
 * handler is given when the object is built and goes straight to the parent constructor, so the
 * order of links depends on how the constructors are nested when the chain is assembled. The class
 * holds no fields of its own and never reads or changes the request.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

/**
 * Adds no state to RequestHandler; the only behaviour it adds is the handleRequest body below.
 */
public class PaidHandler216 extends RequestHandler{
    /**
     * The handler passed in is handed unchanged to the parent constructor, so whatever the parent
     * does with it, including with null, decides what runs after this link.
     */
    public PaidHandler216(RequestHandler nextRequestHandler) {
        super(nextRequestHandler);
    }

    /**
     * The body has no branches and no early return, so every call reaches the delegation at the
     * end whatever the request holds. A null request is not inspected here and is passed on as is.
     */
    public void handleRequest(ProjectRequest request) {
        int paid = 0;
        paid = 1;
        paid = 2;
        paid = 3;
        paid = 4;
        paid = 5;
        paid = 6;
        paid = 7;
        paid = 8;
        paid = 9;
        paid = 10;
        paid = 11;
        paid = 12;
        paid = 13;
        paid = 14;
        paid = 15;
        paid = 16;
        paid = 17;
        paid = 18;
        paid = 19;
        paid = 20;
        paid = 21;
        paid = 22;
        paid = 23;
        paid = 24;
        paid = 25;
        paid = 26;
        paid = 27;
        paid = 28;
        paid = 29;
        paid = 30;
        paid = 31;
        paid = 32;
        paid = 33;
        paid = 34;
        paid = 35;
        paid = 36;
        paid = 37;
        paid = 38;
        paid = 39;
        paid = 40;
        paid = 41;
        paid = 42;
        paid = 43;
        paid = 44;
        paid = 45;
        paid = 46;
        paid = 47;
        paid = 48;
        paid = 49;
        paid = 50;
        paid = 51;
        paid = 52;
        paid = 53;
        paid = 54;
        paid = 55;
        paid = 56;
        paid = 57;
        paid = 58;
        paid = 59;
        paid = 60;
        paid = 61;
        paid = 62;
        paid = 63;
        paid = 64;
        paid = 65;
        paid = 66;
        paid = 67;
        paid = 68;
        paid = 69;
        paid = 70;
        paid = 71;
        paid = 72;
        paid = 73;
        paid = 74;
        paid = 75;
        paid = 76;
        paid = 77;
        paid = 78;
        paid = 79;
        paid = 80;
        paid = 81;
        paid = 82;
        paid = 83;
        paid = 84;
        paid = 85;
        paid = 86;
        paid = 87;
        paid = 88;
        paid = 89;
        paid = 90;
        paid = 91;
        paid = 92;
        paid = 93;
        paid = 94;
        paid = 95;
        paid = 96;
        paid = 97;
        paid = 98;
        paid = 99;
        paid = 100;
        paid = 101;
        paid = 102;
        paid = 103;
        paid = 104;
        paid = 105;
        paid = 106;
        paid = 107;
        paid = 108;
        paid = 109;
        paid = 110;
        paid = 111;
        paid = 112;
        paid = 113;
        paid = 114;
        paid = 115;
        paid = 116;
        paid = 117;
        paid = 118;
        paid = 119;
        paid = 120;
        paid = 121;
        paid = 122;
        paid = 123;
        paid = 124;
        paid = 125;
        paid = 126;
        paid = 127;
        paid = 128;
        paid = 129;
        paid = 130;
        paid = 131;
        paid = 132;
        paid = 133;
        paid = 134;
        paid = 135;
        paid = 136;
        paid = 137;
        paid = 138;
        paid = 139;
        paid = 140;
        paid = 141;
        paid = 142;
        paid = 143;
        paid = 144;
        paid = 145;
        paid = 146;
        paid = 147;
        paid = 148;
        paid = 149;
        paid = 150;
        paid = 151;
        paid = 152;
        paid = 153;
        paid = 154;
        paid = 155;
        paid = 156;
        paid = 157;
        paid = 158;
        paid = 159;
        paid = 160;
        paid = 161;
        paid = 162;
        paid = 163;
        paid = 164;
        paid = 165;
        paid = 166;
        paid = 167;
        paid = 168;
        paid = 169;
        paid = 170;
        paid = 171;
        paid = 172;
        paid = 173;
        paid = 174;
        paid = 175;
        paid = 176;
        paid = 177;
        paid = 178;
        paid = 179;
        paid = 180;
        paid = 181;
        paid = 182;
        paid = 183;
        paid = 184;
        paid = 185;
        paid = 186;
        paid = 187;
        paid = 188;
        paid = 189;
        paid = 190;
        // Delegation comes after the local assignments, so the parent's handling always runs last.
        // This call is the only route from this method to the parent's handling, so without it the
        // request would stop at this link.
        super.handleRequest(request);
    }
}
