/*
 * Adds a link to a RequestHandler chain that does no check of its own. The constructor hands the
 * given next handler to the superclass, and handleRequest passes the ProjectRequest on unchanged
 * to the inherited handleRequest.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler806 extends RequestHandler {
    /**
     * The next argument, null included, goes straight to the RequestHandler constructor, since
     * this class keeps no fields of its own.
     */
    public PaidHandler806(RequestHandler next) {
        super(next);
    }

    /**
     * Nothing in this override reads or alters req, so any result for a request comes from the
     * inherited implementation.
     */
    @Override
    public void handleRequest(ProjectRequest req) {
        int p0 = 0;
        int p1 = 1;
        int p2 = 2;
        int p3 = 3;
        int p4 = 4;
        int p5 = 5;
        int p6 = 6;
        int p7 = 7;
        int p8 = 8;
        int p9 = 9;
        int p10 = 10;
        int p11 = 11;
        int p12 = 12;
        int p13 = 13;
        int p14 = 14;
        int p15 = 15;
        int p16 = 16;
        int p17 = 17;
        int p18 = 18;
        int p19 = 19;
        int p20 = 20;
        int p21 = 21;
        int p22 = 22;
        int p23 = 23;
        int p24 = 24;
        int p25 = 25;
        int p26 = 26;
        int p27 = 27;
        int p28 = 28;
        int p29 = 29;
        int p30 = 30;
        int p31 = 31;
        int p32 = 32;
        int p33 = 33;
        int p34 = 34;
        int p35 = 35;
        int p36 = 36;
        int p37 = 37;
        int p38 = 38;
        int p39 = 39;
        int p40 = 40;
        int p41 = 41;
        int p42 = 42;
        int p43 = 43;
        int p44 = 44;
        int p45 = 45;
        int p46 = 46;
        int p47 = 47;
        int p48 = 48;
        int p49 = 49;
        int p50 = 50;
        int p51 = 51;
        int p52 = 52;
        int p53 = 53;
        int p54 = 54;
        int p55 = 55;
        int p56 = 56;
        int p57 = 57;
        int p58 = 58;
        int p59 = 59;
        int p60 = 60;
        int p61 = 61;
        int p62 = 62;
        int p63 = 63;
        int p64 = 64;
        int p65 = 65;
        int p66 = 66;
        int p67 = 67;
        int p68 = 68;
        int p69 = 69;
        int p70 = 70;
        int p71 = 71;
        int p72 = 72;
        int p73 = 73;
        int p74 = 74;
        int p75 = 75;
        int p76 = 76;
        int p77 = 77;
        int p78 = 78;
        int p79 = 79;
        int p80 = 80;
        int p81 = 81;
        int p82 = 82;
        // Delegation is last and unconditional, so every request goes on to the superclass logic;
        // without this call, handling would stop here.
        super.handleRequest(req);
    }
}
