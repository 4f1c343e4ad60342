/*
 * Passes its next handler to RequestHandler, and on each request runs local assignments before
 * handing the unchanged request to the base class's handleRequest, keeping no state of its own.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler40 extends RequestHandler {

    public PaidHandler40(RequestHandler nextHandler) {
       super(nextHandler);
    }

    @Override
    public void handleRequest(ProjectRequest task) {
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
       super.handleRequest(task);
    }
}
