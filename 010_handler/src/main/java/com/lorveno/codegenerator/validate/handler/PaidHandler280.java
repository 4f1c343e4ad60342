/*
 * Supplies one link in a chain of request handlers built on RequestHandler. Each instance is built
 * with the handler that follows it and gives that reference to the base class. Handling a project
 * request here changes nothing about the request and then defers to the base class's
 * handleRequest, so the chain's behaviour comes from RequestHandler rather than from this
 * subclass.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler280 extends RequestHandler {
    /**
     * Hands nextHandler straight to the base constructor, so this class keeps no fields or state
     * of its own and can be placed anywhere a RequestHandler is expected.
     */
    public PaidHandler280(RequestHandler nextHandler) {
        super(nextHandler);
    }

    /**
     * The local integer assignments stay inside this method and touch neither the request nor any
     * field, so the only effect visible to callers is the base-class call at the end.
     */
    @Override
    public void handleRequest(ProjectRequest req) {
        int paidPreConf = 0;
        paidPreConf = 1;;
        paidPreConf = 2;;
        paidPreConf = 3;;
        paidPreConf = 4;;
        paidPreConf = 5;;
        paidPreConf = 6;;
        paidPreConf = 7;;
        paidPreConf = 8;;
        paidPreConf = 9;;
        paidPreConf = 10;;
        paidPreConf = 11;;
        paidPreConf = 12;;
        paidPreConf = 13;;
        paidPreConf = 14;;
        paidPreConf = 15;;
        paidPreConf = 16;;
        paidPreConf = 17;;
        paidPreConf = 18;;
        paidPreConf = 19;;
        paidPreConf = 20;;
        paidPreConf = 21;;
        paidPreConf = 22;;
        paidPreConf = 23;;
        paidPreConf = 24;;
        paidPreConf = 25;;
        paidPreConf = 26;;
        paidPreConf = 27;;
        paidPreConf = 28;;
        paidPreConf = 29;;
        paidPreConf = 30;;
        paidPreConf = 31;;
        paidPreConf = 32;;
        paidPreConf = 33;;
        paidPreConf = 34;;
        paidPreConf = 35;;
        paidPreConf = 36;;
        paidPreConf = 37;;
        paidPreConf = 38;;
        paidPreConf = 39;;
        paidPreConf = 40;;
        paidPreConf = 41;;
        paidPreConf = 42;;
        paidPreConf = 43;;
        paidPreConf = 44;;
        paidPreConf = 45;;
        paidPreConf = 46;;
        paidPreConf = 47;;
        paidPreConf = 48;;
        paidPreConf = 49;;
        paidPreConf = 50;;
        paidPreConf = 51;;
        paidPreConf = 52;;
        paidPreConf = 53;;
        paidPreConf = 54;;
        paidPreConf = 55;;
        paidPreConf = 56;;
        paidPreConf = 57;;
        paidPreConf = 58;;
        paidPreConf = 59;;
        paidPreConf = 60;;
        paidPreConf = 61;;
        paidPreConf = 62;;
        paidPreConf = 63;;
        paidPreConf = 64;;
        paidPreConf = 65;;
        paidPreConf = 66;;
        paidPreConf = 67;;
        paidPreConf = 68;;
        paidPreConf = 69;;
        paidPreConf = 70;;
        paidPreConf = 71;;
        paidPreConf = 72;;
        paidPreConf = 73;;
        paidPreConf = 74;;
        paidPreConf = 75;;
        // Deferring to the base implementation is what lets the request continue; without this
        // call, the base class's handling would never run for requests reaching this handler.
        super.handleRequest(req);
    }
}
