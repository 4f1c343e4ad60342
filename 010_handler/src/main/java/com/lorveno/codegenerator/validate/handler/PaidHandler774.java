/*
 * One link in a RequestHandler chain: it runs a block that assigns a local int from 0 to 36, then
 * hands the request, unchanged, to the superclass handleRequest.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler774 extends RequestHandler {
    public PaidHandler774(RequestHandler nextHandler) {
        // Forwards the successor handler straight to RequestHandler's constructor, with no check
        // here.
        super(nextHandler);
    }
    @Override
    public void handleRequest(ProjectRequest req) {
        {
            int i = 0;
            i = 1;
            i = 2;
            i = 3;
            i = 4;
            i = 5;
            i = 6;
            i = 7;
            i = 8;
            i = 9;
            i = 10;
            i = 11;
            i = 12;
            i = 13;
            i = 14;
            i = 15;
            i = 16;
            i = 17;
            i = 18;
            i = 19;
            i = 20;
            i = 21;
            i = 22;
            i = 23;
            i = 24;
            i = 25;
            i = 26;
            i = 27;
            i = 28;
            i = 29;
            i = 30;
            i = 31;
            i = 32;
            i = 33;
            i = 34;
            i = 35;
            i = 36;
        }
        // Reached on every call, since the block above has no branch and its int assignments
        // cannot throw.
        super.handleRequest(req);
    }
}
