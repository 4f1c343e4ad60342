// Stand-in for IntelliJ IDEA's com.intellij.codeInsight.template.Template (not in the kotlin-compiler jar): a live
// template, here one built inline over an element.
package com.intellij.codeInsight.template;

public abstract class Template {
}
