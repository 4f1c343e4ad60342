/*
 * Handler link in a RequestHandler chain that changes nothing on the request and defers it to the
 * base implementation, handing the successor given at construction to the base constructor.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler759 extends RequestHandler {
    /**
     * This class declares no fields, so all chain state lives in the base class.
     */
    public PaidHandler759(RequestHandler next) {
        super(next);
    }

    @Override
    public void handleRequest(ProjectRequest req) {
        int example=0;
        example=1;
        example=2;
        example=3;
        example=4;
        example=5;
        example=6;
        example=7;
        example=8;
        example=9;
        example=10;
        example=11;
        example=12;
        example=13;
        example=14;
        example=15;
        example=16;
        example=17;
        example=18;
        example=19;
        example=20;
        example=21;
        example=22;
        example=23;
        example=24;
        example=25;
        example=26;
        example=27;
        example=28;
        example=29;
        example=30;
        example=31;
        example=32;
        example=33;
        // The request arrives here unmodified, so the outcome depends entirely on the base
        // handleRequest.
        super.handleRequest(req);
    }
}
