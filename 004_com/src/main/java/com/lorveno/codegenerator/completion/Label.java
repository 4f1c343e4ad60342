/*
 * Holds a fixed text value that toString returns as is.
 */
package com.lorveno.codegenerator.completion;

public class Label {

	private String text;

	public Label(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}


}
