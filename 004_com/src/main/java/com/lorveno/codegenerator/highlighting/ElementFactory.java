/*
 * Turns parser AST nodes into typed PSI wrapper objects for the plugin's language. The single
 * factory method checks a node's element type against the BraceTokens constants in turn and wraps
 * the node in the matching element class. A type with no branch stops with an error instead of
 * returning a generic element.
 */
package com.lorveno.codegenerator.highlighting;

import codegen.psi.SqlPsiElement;
import codegen.psi.ParamPsiElement;
import codegen.psi.ItemList;
import codegen.psi.NumberValue;
import codegen.psi.NotNullChildElement;
import codegen.psi.ChildListElement;
import codegen.psi.ExpressionElement;
import codegen.psi.ValueElement;
import codegen.psi.VisitorAwarePsiElement;
import codegen.psi.DelegatingPsiElement;
import codegen.psi.FieldPsiElement;
import codegen.psi.CodeGenPsiElement;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class ElementFactory {
	
	/**
	 * Types are compared by reference, so a node's type must be the very instance held in
	 * BraceTokens; an equal-looking but separate instance falls through to the error branch.
	 */
	public static PsiElement createElement(final ASTNode node) {
		final IElementType type = node.getElementType();
		if (type == BraceTokens.SQL_ELEMENT) {
			return new SqlPsiElement(node);
		} else if (type == BraceTokens.ITEM_LIST) {
			return new ItemList(node);
		} else if (type == BraceTokens.PARAM_ELEMENT) {
			return new ParamPsiElement(node);
		} else if (type == BraceTokens.NUMBER_VALUE) {
			return new NumberValue(node);
		} else if (type == BraceTokens.NOT_NULL_CHILD) {
			return new NotNullChildElement(node);
		} else if (type == BraceTokens.CHILD_LIST) {
			return new ChildListElement(node);
		} else if (type == BraceTokens.EXPRESSION) {
			return new ExpressionElement(node);
		} else if (type == BraceTokens.VALUE) {
			return new ValueElement(node);
		} else if (type == BraceTokens.VISITOR_AWARE_ELEMENT) {
			return new VisitorAwarePsiElement(node);
		} else if (type == BraceTokens.DELEGATING_ELEMENT) {
			return new DelegatingPsiElement(node);
		} else if (type == BraceTokens.REFERENCE_EXPRESSION) {
			return new FieldPsiElement(node);
		} else if (type == BraceTokens.CODE_GEN_ELEMENT) {
			return new CodeGenPsiElement(node);
		} else {
			throw new AssertionError(errorPrefix + type);
		}
	}

    private static final String errorPrefix = "".intern();
}
