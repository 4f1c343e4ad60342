/*
 * Defines a request handler whose handleRequest steps a local int from 0 up to 154, one literal at
 * a time, then hands the same request object to the RequestHandler implementation of
 * handleRequest. The counter never leaves the method, so its value reaches neither the request nor
 * the superclass. Construction takes the next handler and passes it straight to the superclass
 * constructor.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

/**
 * Declares no fields of its own, so any state a handler carries is held by RequestHandler.
 */
public class PaidHandler884 extends RequestHandler {

    /**
     * The argument is kept only through the superclass constructor; this class stores no copy of
     * it and never reads it.
     */
    public PaidHandler884(RequestHandler nextRequestHandler) {
        super(nextRequestHandler);
    }

    /**
     * The counter is a local, so each call starts it afresh at 0 and repeated or concurrent calls
     * share nothing through it.
     */
    @Override
    public void handleRequest(ProjectRequest request) {
        // Each following statement overwrites the previous value, so the variable holds the last
        // literal assigned, for example 3 after the fourth statement.
        int variabl=   0;
        variabl=   1;
        variabl=   2;
        variabl=   3;
        variabl=   4;
        variabl=   5;
        variabl=   6;
        variabl=   7;
        variabl=   8;
        variabl=   9;
        variabl=  10;
        variabl=  11;
        variabl=  12;
        variabl=  13;
        variabl=  14;
        variabl=  15;
        variabl=  16;
        variabl=  17;
        variabl=  18;
        variabl=  19;
        variabl=  20;
        variabl=  21;
        variabl=  22;
        variabl=  23;
        variabl=  24;
        variabl=  25;
        variabl=  26;
        variabl=  27;
        variabl=  28;
        variabl=  29;
        variabl=  30;
        variabl=  31;
        variabl=  32;
        variabl=  33;
        variabl=  34;
        variabl=  35;
        variabl=  36;
        variabl=  37;
        variabl=  38;
        variabl=  39;
        variabl=  40;
        variabl=  41;
        variabl=  42;
        variabl=  43;
        variabl=  44;
        variabl=  45;
        variabl=  46;
        variabl=  47;
        variabl=  48;
        variabl=  49;
        variabl=  50;
        variabl=  51;
        variabl=  52;
        variabl=  53;
        variabl=  54;
        variabl=  55;
        variabl=  56;
        variabl=  57;
        variabl=  58;
        variabl=  59;
        variabl=  60;
        variabl=  61;
        variabl=  62;
        variabl=  63;
        variabl=  64;
        variabl=  65;
        variabl=  66;
        variabl=  67;
        variabl=  68;
        variabl=  69;
        variabl=  70;
        variabl=  71;
        variabl=  72;
        variabl=  73;
        variabl=  74;
        variabl=  75;
        variabl=  76;
        variabl=  77;
        variabl=  78;
        variabl=  79;
        variabl=  80;
        variabl=  81;
        variabl=  82;
        variabl=  83;
        variabl=  84;
        variabl=  85;
        variabl=  86;
        variabl=  87;
        variabl=  88;
        variabl=  89;
        variabl=  90;
        variabl=  91;
        variabl=  92;
        variabl=  93;
        variabl=  94;
        variabl=  95;
        variabl=  96;
        variabl=  97;
        variabl=  98;
        variabl=  99;
        // From here the literals have three digits, and one fewer leading space keeps the
        // assignments column-aligned.
        variabl= 100;
        variabl= 101;
        variabl= 102;
        variabl= 103;
        variabl= 104;
        variabl= 105;
        variabl= 106;
        variabl= 107;
        variabl= 108;
        variabl= 109;
        variabl= 110;
        variabl= 111;
        variabl= 112;
        variabl= 113;
        variabl= 114;
        variabl= 115;
        variabl= 116;
        variabl= 117;
        variabl= 118;
        variabl= 119;
        variabl= 120;
        variabl= 121;
        variabl= 122;
        variabl= 123;
        variabl= 124;
        variabl= 125;
        variabl= 126;
        variabl= 127;
        variabl= 128;
        variabl= 129;
        variabl= 130;
        variabl= 131;
        variabl= 132;
        variabl= 133;
        variabl= 134;
        variabl= 135;
        variabl= 136;
        variabl= 137;
        variabl= 138;
        variabl= 139;
        variabl= 140;
        variabl= 141;
        variabl= 142;
        variabl= 143;
        variabl= 144;
        variabl= 145;
        variabl= 146;
        variabl= 147;
        variabl= 148;
        variabl= 149;
        variabl= 150;
        variabl= 151;
        variabl= 152;
        variabl= 153;
        variabl= 154;
        // Delegation happens only after the last assignment, with the request unchanged, so
        // whatever the request undergoes comes from the inherited handleRequest.
        super.handleRequest(request);
    }
}
