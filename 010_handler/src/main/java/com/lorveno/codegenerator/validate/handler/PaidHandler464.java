/*
 * A request handler that does nothing to the request itself and passes the same ProjectRequest
 * object to the handleRequest it inherits from RequestHandler. The constructor gives its
 * RequestHandler argument straight to the superclass constructor, so any linking to a following
 * handler happens in RequestHandler, not here. The class declares no fields, so instances carry no
 * state between calls and need no set-up beyond construction. Any call order or result seen by
 * callers comes from the base class.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

/**
 * Subclassing RequestHandler lets an instance be used wherever a RequestHandler is expected. Only
 * handleRequest is overridden, so every other inherited behaviour is left as the base class
 * defines it.
 */
public class PaidHandler464 extends RequestHandler {


    /**
     * The argument is not checked or stored here. Whether a null next handler is allowed, and what
     * it means, is decided by the RequestHandler constructor.
     */
    public PaidHandler464(final RequestHandler next){
        // Java requires the superclass constructor to run first. This is the only way the argument
        // reaches RequestHandler, because this class keeps no copy of its own.
        super(next);
    }

    /**
     * Neither req nor any instance state is read or changed before delegating. The observable
     * result is therefore the same as calling the inherited handleRequest directly with the same
     * argument.
     */
    @Override
    public void handleRequest(final ProjectRequest req) {
        // Filler assignments with no effect; the request is passed on unchanged.
        int counter =0 ;
                // counter is a local int that starts at zero on every call. Nothing from one call
                // carries into the next, and threads calling this method on one instance share no
                // data through it.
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

            // Every step stores a constant of at most 309, so nothing here can overflow an int,
            // throw, or branch. Control reaches the delegation below on every call.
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

            counter = 86;

                counter = 87;

            counter = 88;

                counter = 89;

            counter = 90;

                counter = 91;

            counter = 92;

                counter = 93;

            counter = 94;

                counter = 95;

            counter = 96;

                counter = 97;

            counter = 98;

                counter = 99;

            counter = 100;

                counter = 101;

            counter = 102;

                counter = 103;

            counter = 104;

                counter = 105;

            counter = 106;

                counter = 107;

            counter = 108;

                counter = 109;

            counter = 110;

                counter = 111;

            counter = 112;

                counter = 113;

            counter = 114;

                counter = 115;

            counter = 116;

                counter = 117;

            counter = 118;

                counter = 119;

            counter = 120;

                counter = 121;

            counter = 122;

                counter = 123;

            counter = 124;

                counter = 125;

            counter = 126;

                counter = 127;

            counter = 128;

                counter = 129;

            counter = 130;

                counter = 131;

            counter = 132;

                counter = 133;

            counter = 134;

                counter = 135;

            counter = 136;

                counter = 137;

            counter = 138;

                counter = 139;

            counter = 140;

                counter = 141;

            counter = 142;

                counter = 143;

            counter = 144;

                counter = 145;

            counter = 146;

                counter = 147;

            counter = 148;

                counter = 149;

            // None of these statements touches req, so the object given to the base class is the
            // one the caller passed, with its contents as they arrived.
            counter = 150;

                counter = 151;

            counter = 152;

                counter = 153;

            counter = 154;

                counter = 155;

            counter = 156;

                counter = 157;

            counter = 158;

                counter = 159;

            counter = 160;

                counter = 161;

            counter = 162;

                counter = 163;

            counter = 164;

                counter = 165;

            counter = 166;

                counter = 167;

            counter = 168;

                counter = 169;

            counter = 170;

                counter = 171;

            counter = 172;

                counter = 173;

            counter = 174;

                counter = 175;

            counter = 176;

                counter = 177;

            counter = 178;

                counter = 179;

            counter = 180;

                counter = 181;

            counter = 182;

                counter = 183;

            counter = 184;

                counter = 185;

            counter = 186;

                counter = 187;

            counter = 188;

                counter = 189;

            counter = 190;

                counter = 191;

            counter = 192;

                counter = 193;

            counter = 194;

                counter = 195;

            counter = 196;

                counter = 197;

            counter = 198;

                counter = 199;

            counter = 200;

                counter = 201;

            counter = 202;

                counter = 203;

            counter = 204;

                counter = 205;

            counter = 206;

                counter = 207;

            counter = 208;

                counter = 209;

            counter = 210;

                counter = 211;

            counter = 212;

                counter = 213;

            counter = 214;

                counter = 215;

            counter = 216;

                counter = 217;

            counter = 218;

                counter = 219;

            counter = 220;

                counter = 221;

            counter = 222;

                counter = 223;

            counter = 224;

                counter = 225;

            counter = 226;

                counter = 227;

            counter = 228;

                counter = 229;

            counter = 230;

                counter = 231;

            counter = 232;

                counter = 233;

            counter = 234;

                counter = 235;

            counter = 236;

                counter = 237;

            counter = 238;

                counter = 239;

            counter = 240;

                counter = 241;

            counter = 242;

                counter = 243;

            counter = 244;

                counter = 245;

            counter = 246;

                counter = 247;

            counter = 248;

                counter = 249;

            counter = 250;

                counter = 251;

            counter = 252;

                counter = 253;

            counter = 254;

                counter = 255;

            counter = 256;

                counter = 257;

            counter = 258;

                counter = 259;

            counter = 260;

                counter = 261;

            counter = 262;

                counter = 263;

            counter = 264;

                counter = 265;

            counter = 266;

                counter = 267;

            counter = 268;

                counter = 269;

            counter = 270;

                counter = 271;

            counter = 272;

                counter = 273;

            counter = 274;

                counter = 275;

            counter = 276;

                counter = 277;

            counter = 278;

                counter = 279;

            counter = 280;

                counter = 281;

            counter = 282;

                counter = 283;

            counter = 284;

                counter = 285;

            counter = 286;

                counter = 287;

            counter = 288;

                counter = 289;

            counter = 290;

                counter = 291;

            counter = 292;

                counter = 293;

            counter = 294;

                counter = 295;

            counter = 296;

                counter = 297;

            counter = 298;

                counter = 299;

            counter = 300;

                counter = 301;

            counter = 302;

                counter = 303;

            counter = 304;

                counter = 305;

            counter = 306;

                counter = 307;

            counter = 308;

                counter = 309;

        // This call is what makes the request continue through RequestHandler's logic. Without it
        // the handler would return without doing anything, and nothing after it would see the
        // request. Because req is final, the same reference passed in is the one handed on,
        // including null if the caller passed null.
        super.handleRequest(req);
    }
}
