/*
 * Gives the platform what it needs to build trees for the MybatisParam language: the lexer, a
 * parser, the file node type, the token sets and the PSI factories. The parser has no grammar of
 * its own: each token becomes a direct child of the file node, so the tree is one flat token list
 * under the root.
 */
package com.lorveno.codegenerator.lexer;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

/**
 * Parser definition of the MybatisParam language: ParamLexer's tokens under one file node, files
 * as InjectedSqlFile.
 */
public class ParamParserDefinition implements ParserDefinition {
    /**
     * One shared node type, returned by getFileNodeType.
     */
    public static final IFileElementType FILE = new IFileElementType(ParamLanguage.INSTANCE);

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new ParamLexer();
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        // Opens a marker, consumes tokens until end of input, then closes the marker as the root,
        // so the root spans every token.
        return (root, builder) -> {
            PsiBuilder.Marker marker = builder.mark();
            while (!builder.eof()) {
                builder.advanceLexer();
            }
            marker.done(root);
            return builder.getTreeBuilt();
        };
    }

    @NotNull
    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    @NotNull
    @Override
    public TokenSet getWhitespaceTokens() {
        // The builder passes these tokens over as whitespace rather than as content.
        return TokenSet.create(TokenType.WHITE_SPACE);
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        return TokenSet.EMPTY;
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    @NotNull
    @Override
    public PsiElement createElement(ASTNode node) {
        return new ASTWrapperPsiElement(node);
    }

    @NotNull
    @Override
    public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
        // The parsed tree lands in an InjectedSqlFile.
        return new InjectedSqlFile(viewProvider);
    }
}
