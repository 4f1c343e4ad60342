package com.lorveno.codegenerator.validate;

/**
 * Base of the PaidHandler chain (Chain of Responsibility): each link hands the request on to the
 * next one; the last link has no next.
 */
public abstract class RequestHandler {

    private final RequestHandler next;

    protected RequestHandler(RequestHandler next) {
        this.next = next;
    }

    public void handleRequest(ProjectRequest request) {
        // The last link has no next and ends the chain here. A subclass passes the request on by
        // calling this method.
        if (next != null) {
            next.handleRequest(request);
        }
    }

    /** The request that travels along the chain. */
    public static class ProjectRequest {
    }
}
