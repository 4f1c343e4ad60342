/*
 * Holds one string and returns it unchanged from toString.
 */
package com.lorveno.codegenerator.completion;

public class DisplayText {

	private String text;

	public DisplayText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}


}
