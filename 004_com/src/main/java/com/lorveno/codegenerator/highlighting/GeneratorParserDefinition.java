/*
 * Binds the language's parsing parts for the platform. It creates a new GeneratorLexer and
 * CodeParser on each call and uses FILE as the root node type. It supplies the comment token set
 * and builds PSI elements through the BraceTokens factory. Each file view becomes a CodeGenFile.
 * No token is treated as a string literal, and any two tokens may be placed with or without a
 * space between them.
 */
package com.lorveno.codegenerator.highlighting;

import com.lorveno.codegenerator.highlighting.CodeParser;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class GeneratorParserDefinition implements ParserDefinition {

  public static final TokenSet WHITE_SPACES = TokenSet.create(TokenType.WHITE_SPACE);
  public static final TokenSet COMMENTS = TokenSet.create(BraceTokens.COMMENT);

  /**
   * This single root element type is returned on every call, and the parser builds each file's
   * tree beneath it.
   */
  public static final IFileElementType FILE = new IFileElementType(CodeConstants.FILE_TYPE);

  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    return new GeneratorLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    return new CodeParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return FILE;
  }

  @NotNull
  @Override
  public TokenSet getCommentTokens() {
    return COMMENTS;
  }

  @NotNull
  @Override
  public TokenSet getStringLiteralElements() {
    // Returning the empty set means no token of this language is handled as a string literal.
    return TokenSet.EMPTY;
  }

  @NotNull
  @Override
  public PsiElement createElement(ASTNode node) {
    // Each AST node that CodeParser produces is mapped to its PSI class by the BraceTokens
    // factory.
    return BraceTokens.ElementFactory.createElement(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new CodeGenFile(viewProvider);
  }

  @Override
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // MAY imposes no spacing rule, so adjacent tokens may be joined or split freely.
    return SpaceRequirements.MAY;
  }
}
