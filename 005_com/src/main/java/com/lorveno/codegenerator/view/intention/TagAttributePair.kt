/*
 * Holds an XML tag together with one of its attributes.
 */
package com.lorveno.codegenerator.view.intention

import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTag

class TagAttributePair(var tag: XmlTag, var attribute: XmlAttribute) {

}
