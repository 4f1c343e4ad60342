/*
 * Defines how the platform lexes and parses this language. Each call creates a new LanguageLexer
 * or ExpressionParser. One file element type and one whitespace token set are built once when the
 * class loads and are shared by all calls. No tokens count as comments, and TEXT_LITERALS counts
 * as string literals. Nodes become PSI elements through ElementFactory, and whole files become
 * LanguageFile instances.
 */
package com.intellij.lang.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageUtil;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lang.expression.ExpressionParser;
import com.intellij.lang.lexer.LanguageLexer;
import com.intellij.lang.param.LanguageTokenSets;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class LanguageParserDefinition implements ParserDefinition {
    private final static IFileElementType fileNodeType;
    private final static TokenSet whitespaceTokens;

    static {
        // Built once so every getFileNodeType call returns the same instance.
        fileNodeType = new IFileElementType(ColorSettingNames.LANGUAGE);
        whitespaceTokens = TokenSet.create(TokenType.WHITE_SPACE);
    }

    @NotNull
    public Lexer createLexer(Project project) {
        // A new lexer on each call keeps callers from sharing lexer state.
        return new LanguageLexer();
    }

    public PsiParser createParser(Project project) {
        return new ExpressionParser();
    }

    public IFileElementType getFileNodeType() {
        return fileNodeType;
    }

    @NotNull
    public TokenSet getWhitespaceTokens() {
        return whitespaceTokens;
    }

    @NotNull
    public TokenSet getCommentTokens() {
        // With an empty set, the platform treats no token as a comment.
        return TokenSet.EMPTY;
    }

    @NotNull
    public TokenSet getStringLiteralElements() {
        return LanguageTokenSets.TEXT_LITERALS;
    }

    @NotNull
    public PsiElement createElement(ASTNode node) {
        return ElementFactory.createElement(node);
    }

    public PsiFile createFile(FileViewProvider viewProvider) {
        return new LanguageFile(viewProvider);
    }

    public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // Re-lexes the two tokens' joined text with a new lexer to decide whether they may touch.
        // The left node must have a PSI element with a project.
        return LanguageUtil.canStickTokensTogetherByLexer(left, right, this.createLexer(left.getPsi().getProject()));
    }
}
