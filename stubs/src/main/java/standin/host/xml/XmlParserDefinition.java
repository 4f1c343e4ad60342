// The stand-in host's XML parser definition (the IDE's XML support is not on Maven Central): it parses an .xml file
// into the stand-in XML PSI: file > document > (prolog, root tag, comments); a tag holds its name, attributes (name,
// '=', value with its delimiters), and its content of texts (data, white space, CDATA), sub-tags and comments.
// Malformed markup gets error elements. No DTD, schema or namespace is read.
package standin.host.xml;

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
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;

public final class XmlParserDefinition implements ParserDefinition {
    @Override
    public Lexer createLexer(Project project) {
        return new XmlLexer();
    }

    @Override
    public PsiParser createParser(Project project) {
        return XmlParserDefinition::parse;
    }

    @Override
    public IFileElementType getFileNodeType() {
        return XmlTypes.XML_FILE;
    }

    /** None: white space is placed by the parser itself, as text in a tag's content. */
    @Override
    public TokenSet getWhitespaceTokens() {
        // The IDE's XML parser definition names its white-space tokens here, so its builder steps
        // over them on its own; with none named, every parse method must step over WHITE_SPACE
        // itself, as parseTag and parseAttribute do between names, '=' and values.
        return TokenSet.EMPTY;
    }

    @Override
    public TokenSet getCommentTokens() {
        // No comment tokens, unlike the IDE's XML parser definition, which names its comment
        // tokens; so the builder skips none of them, and parseMisc and parseContent build each
        // comment as an XML_COMMENT element of their own.
        return TokenSet.EMPTY;
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    /** The prolog and CDATA sections (the other composites are their own PSI, see XmlAstFactory). */
    @Override
    public PsiElement createElement(ASTNode node) {
        return new ASTWrapperPsiElement(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new XmlFileImpl(viewProvider);
    }

    private static ASTNode parse(IElementType root, PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        PsiBuilder.Marker document = builder.mark();
        PsiBuilder.Marker prolog = builder.mark();
        while (!builder.eof() && builder.getTokenType() != XmlTokenType.XML_START_TAG_START) {
            if (!parseMisc(builder)) {
                error(builder, "Root tag expected");
            }
        }
        prolog.done(XmlTypes.XML_PROLOG);
        if (!builder.eof()) {
            parseTag(builder);
        }
        while (!builder.eof()) {
            if (!parseMisc(builder)) {
                error(builder, "Only one root tag is allowed");
            }
        }
        document.done(XmlTypes.XML_DOCUMENT);
        file.done(root);
        return builder.getTreeBuilt();
    }

    /** White space, a comment, a processing instruction or a declaration outside the root tag. */
    private static boolean parseMisc(PsiBuilder builder) {
        IElementType type = builder.getTokenType();
        if (type == XmlTypes.XML_COMMENT_START) {
            parseComment(builder);
        } else if (type == TokenType.WHITE_SPACE || type == XmlTypes.XML_PI || type == XmlTypes.XML_DOCTYPE) {
            builder.advanceLexer();
        } else {
            return false;
        }
        return true;
    }

    private static void error(PsiBuilder builder, String message) {
        PsiBuilder.Marker error = builder.mark();
        builder.advanceLexer();
        error.error(message);
    }

    private static void parseTag(PsiBuilder builder) {
        PsiBuilder.Marker tag = builder.mark();
        builder.advanceLexer(); // <
        String name = null;
        if (builder.getTokenType() == XmlTypes.XML_NAME) {
            name = builder.getTokenText();
            builder.advanceLexer();
        } else {
            builder.error("Tag name expected");
        }
        while (true) {
            IElementType type = builder.getTokenType();
            if (type == TokenType.WHITE_SPACE) {
                builder.advanceLexer();
            } else if (type == XmlTypes.XML_NAME) {
                parseAttribute(builder);
            } else if (type == XmlTypes.XML_EQ || type == XmlTypes.XML_ATTRIBUTE_VALUE_START_DELIMITER || type == TokenType.BAD_CHARACTER) {
                error(builder, "Attribute name expected");
            } else {
                break;
            }
        }
        if (builder.getTokenType() == XmlTokenType.XML_EMPTY_ELEMENT_END) {
            builder.advanceLexer();
        } else if (builder.getTokenType() == XmlTokenType.XML_TAG_END) {
            builder.advanceLexer();
            parseContent(builder);
            if (builder.getTokenType() == XmlTokenType.XML_END_TAG_START && name != null && name.equals(endTagName(builder))) {
                builder.advanceLexer();
                builder.advanceLexer(); // the name
                while (builder.getTokenType() == TokenType.WHITE_SPACE) {
                    builder.advanceLexer();
                }
                if (builder.getTokenType() == XmlTokenType.XML_TAG_END) {
                    builder.advanceLexer();
                } else {
                    builder.error("'>' expected");
                }
            } else {
                builder.error("Element " + name + " is not closed");
            }
        } else {
            builder.error("'>' expected");
        }
        tag.done(XmlElementType.XML_TAG);
    }

    /** The name in the end tag at the builder ({@code </name}), or null. */
    private static String endTagName(PsiBuilder builder) {
        PsiBuilder.Marker lookAhead = builder.mark();
        builder.advanceLexer();
        String name = builder.getTokenType() == XmlTypes.XML_NAME ? builder.getTokenText() : null;
        lookAhead.rollbackTo();
        return name;
    }

    private static void parseAttribute(PsiBuilder builder) {
        PsiBuilder.Marker attribute = builder.mark();
        builder.advanceLexer(); // the name
        while (builder.getTokenType() == TokenType.WHITE_SPACE) {
            builder.advanceLexer();
        }
        if (builder.getTokenType() == XmlTypes.XML_EQ) {
            builder.advanceLexer();
            while (builder.getTokenType() == TokenType.WHITE_SPACE) {
                builder.advanceLexer();
            }
            if (builder.getTokenType() == XmlTypes.XML_ATTRIBUTE_VALUE_START_DELIMITER) {
                PsiBuilder.Marker value = builder.mark();
                builder.advanceLexer();
                if (builder.getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) {
                    builder.advanceLexer();
                }
                if (builder.getTokenType() == XmlTypes.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
                    builder.advanceLexer();
                } else {
                    builder.error("Closing quote expected");
                }
                value.done(XmlTypes.XML_ATTRIBUTE_VALUE);
            } else {
                builder.error("Attribute value expected");
            }
        } else {
            builder.error("'=' expected");
        }
        attribute.done(XmlElementType.XML_ATTRIBUTE);
    }

    /** A tag's content, up to its end tag (or the end of the file). */
    private static void parseContent(PsiBuilder builder) {
        PsiBuilder.Marker text = null;
        while (!builder.eof() && builder.getTokenType() != XmlTokenType.XML_END_TAG_START) {
            IElementType type = builder.getTokenType();
            if (type == XmlTokenType.XML_START_TAG_START || type == XmlTypes.XML_COMMENT_START) {
                if (text != null) {
                    text.done(XmlElementType.XML_TEXT);
                    text = null;
                }
                if (type == XmlTokenType.XML_START_TAG_START) {
                    parseTag(builder);
                } else {
                    parseComment(builder);
                }
                continue;
            }
            if (text == null) {
                text = builder.mark();
            }
            if (type == XmlTypes.XML_CDATA_START) {
                PsiBuilder.Marker cdata = builder.mark();
                builder.advanceLexer();
                while (builder.getTokenType() == XmlTokenType.XML_DATA_CHARACTERS) {
                    builder.advanceLexer();
                }
                if (builder.getTokenType() == XmlTypes.XML_CDATA_END) {
                    builder.advanceLexer();
                } else {
                    builder.error("']]>' expected");
                }
                cdata.done(XmlElementType.XML_CDATA);
            } else if (type == XmlTokenType.XML_DATA_CHARACTERS || type == TokenType.WHITE_SPACE || type == XmlTypes.XML_PI) {
                builder.advanceLexer();
            } else {
                error(builder, "Unexpected " + builder.getTokenText());
            }
        }
        if (text != null) {
            text.done(XmlElementType.XML_TEXT);
        }
    }

    private static void parseComment(PsiBuilder builder) {
        PsiBuilder.Marker comment = builder.mark();
        builder.advanceLexer();
        if (builder.getTokenType() == XmlTypes.XML_COMMENT_CHARACTERS) {
            builder.advanceLexer();
        }
        if (builder.getTokenType() == XmlTypes.XML_COMMENT_END) {
            builder.advanceLexer();
        } else {
            builder.error("'-->' expected");
        }
        comment.done(XmlElementType.XML_COMMENT);
    }
}
