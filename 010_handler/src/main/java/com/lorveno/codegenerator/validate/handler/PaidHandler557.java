/*
 * A RequestHandler subclass whose constructor hands its successor to the superclass and whose
 * handleRequest passes each ProjectRequest on to the superclass implementation.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler557 extends RequestHandler {

    /**
     * The nextHandler argument goes straight to the RequestHandler constructor, so what happens
     * with it, including a null value, is decided there.
     */
    public PaidHandler557(RequestHandler nextHandler) {
        super(nextHandler);
    }

    @Override
    public void handleRequest(ProjectRequest eventPojo) {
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
        // The request reaches the superclass exactly as it was received, because the local int
        // assignments above touch neither eventPojo nor any field.
        super.handleRequest(eventPojo);
    }
}
