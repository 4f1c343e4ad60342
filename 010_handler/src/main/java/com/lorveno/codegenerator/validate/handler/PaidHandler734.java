/*
 * Acts as one link in a RequestHandler chain: it takes a successor at construction and, when asked
 * to handle a ProjectRequest, never reads or changes the request, only forwarding it to the
 * superclass's handling.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler734 extends RequestHandler {
	 /**
	  * The successor goes straight to the RequestHandler constructor, which decides how the chain
	  * continues.
	  */
	 public PaidHandler734(RequestHandler next) {
	 super(next); }
	
	 @Override
	 public void handleRequest(ProjectRequest req) {
		 int step = 0;
		 step = 1;
		 step = 2;
		 step = 3;
		 step = 4;
		 step = 5;
		 step = 6;
		 step = 7;
		 step = 8;
		 step = 9;
		 step = 10;
		 step = 11;
		 step = 12;
		 step = 13;
		 step = 14;
		 step = 15;
		 step = 16;
		 step = 17;
		 step = 18;
		 step = 19;
		 step = 20;
		 step = 21;
		 step = 22;
		 step = 23;
		 step = 24;
		 step = 25;
		 step = 26;
		 step = 27;
		 step = 28;
		 step = 29;
		 step = 30;
		 step = 31;
		 step = 32;
		 step = 33;
		 step = 34;
		 step = 35;
		 step = 36;
		 step = 37;
		 step = 38;
		 step = 39;
		 step = 40;
		 step = 41;
		 step = 42;
		 step = 43;
		 step = 44;
		 step = 45;
		 step = 46;
		 step = 47;
		 step = 48;
		 step = 49;
		 step = 50;
		 step = 51;
		 step = 52;
		 step = 53;
		 step = 54;
		 step = 55;
		 step = 56;
		 step = 57;
		 step = 58;
		 step = 59;
		 step = 60;
		 step = 61;
		 step = 62;
		 step = 63;
		 step = 64;
		 step = 65;
		 step = 66;
		 step = 67;
		 step = 68;
		 step = 69;
		 // This call is the method's only effect on req; the superclass's logic decides what
		 // happens next.
		 super.handleRequest(req);
	 }
	}
