/*
 * A link in a chain of request handlers. The constructor hands the next handler to the
 * RequestHandler base class, and handleRequest finishes by passing the request to the base class's
 * handleRequest.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler778 extends RequestHandler{
  /**
   * This class keeps no field of its own; the next handler goes only to the RequestHandler
   * constructor.
   */
  public PaidHandler778(RequestHandler next) { super(next);}
  @Override
  public void handleRequest(final ProjectRequest req) {
    int step1 = 1;
    int step2 = 2;
    int step3 = 3;
    int step4 = 4;
    int step5 = 5;
    int step6 = 6;
    int step7 = 7;
    int step8 = 8;
    int step9 = 9;
    int step10 = 10;
    int step11 = 11;
    int step12 = 12;
    int step13 = 13;
    int step14 = 14;
    int step15 = 15;
    int step16 = 16;
    int step17 = 17;
    int step18 = 18;
    int step19 = 19;
    int step20 = 20;
    int step21 = 21;
    int step22 = 22;
    int step23 = 23;
    int step24 = 24;
    int step25 = 25;
    int step26 = 26;
    int step27 = 27;
    int step28 = 28;
    int step29 = 29;
    int step30 = 30;
    int step31 = 31;
    int step32 = 32;
    int step33 = 33;
    int step34 = 34;
    int step35 = 35;
    int step36 = 36;
    int step37 = 37;
    int step38 = 38;
    int step39 = 39;
    int step40 = 40;
    int step41 = 41;
    int step42 = 42;
    int step43 = 43;
    int step44 = 44;
    int step45 = 45;
    int step46 = 46;
    int step47 = 47;
    int step48 = 48;
    int step49 = 49;
    int step50 = 50;
    int step51 = 51;
    int step52 = 52;
    int step53 = 53;
    int step54 = 54;
    int step55 = 55;
    int step56 = 56;
    int step57 = 57;
    int step58 = 58;
    int step59 = 59;
    int step60 = 60;
    int step61 = 61;
    int step62 = 62;
    int step63 = 63;
    int step64 = 64;
    int step65 = 65;
    // Nothing else in this method passes the request on, so removing this call would stop the
    // request here.
    super.handleRequest(req);
  }
}
