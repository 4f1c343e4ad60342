/*
 * Opening script tag that marks annotation values parsed as XML.
 */
package com.lorveno.codegenerator.view.injection

const val SCRIPT_TAG = "<script>"
