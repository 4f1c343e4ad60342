// The stand-in host's XML lexer (the IDE's XML support is not on Maven Central): well-formed XML as mapper and
// MyBatis configuration files are written. Markup, attribute values, comments and CDATA get their own tokens; a
// processing instruction or a <!DOCTYPE ...> is one token, kept as it stands; entity references stay in the text.
package standin.host.xml;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

public final class XmlLexer extends LexerBase {
    private static final int CONTENT = 0;
    private static final int IN_TAG = 1;
    private static final int IN_DOUBLE_QUOTED = 2;
    private static final int IN_SINGLE_QUOTED = 3;
    private static final int IN_COMMENT = 4;
    private static final int IN_CDATA = 5;

    private CharSequence buffer;
    private int end;
    private int state;
    private int tokenStart;
    private int tokenEnd;
    private int stateAfter;
    private IElementType tokenType;

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        this.end = endOffset;
        this.state = initialState;
        this.tokenEnd = startOffset;
        this.stateAfter = -1;
        advance();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public IElementType getTokenType() {
        return tokenType;
    }

    @Override
    public int getTokenStart() {
        return tokenStart;
    }

    @Override
    public int getTokenEnd() {
        return tokenEnd;
    }

    @Override
    public CharSequence getBufferSequence() {
        return buffer;
    }

    @Override
    public int getBufferEnd() {
        return end;
    }

    @Override
    public void advance() {
        state = stateAfter == -1 ? state : stateAfter;
        tokenStart = tokenEnd;
        stateAfter = -1;
        if (tokenStart >= end) {
            tokenType = null;
            return;
        }
        int p = tokenStart;
        switch (state) {
            case IN_TAG:
                lexTag(p);
                break;
            case IN_DOUBLE_QUOTED:
            case IN_SINGLE_QUOTED:
                char quote = state == IN_DOUBLE_QUOTED ? '"' : '\'';
                if (buffer.charAt(p) == quote) {
                    token(XmlTypes.XML_ATTRIBUTE_VALUE_END_DELIMITER, p + 1, IN_TAG);
                } else {
                    token(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, until(p, String.valueOf(quote)), state);
                }
                break;
            case IN_COMMENT:
                if (startsWith(p, "-->")) {
                    token(XmlTypes.XML_COMMENT_END, p + 3, CONTENT);
                } else {
                    token(XmlTypes.XML_COMMENT_CHARACTERS, until(p, "-->"), IN_COMMENT);
                }
                break;
            case IN_CDATA:
                if (startsWith(p, "]]>")) {
                    token(XmlTypes.XML_CDATA_END, p + 3, CONTENT);
                } else {
                    token(XmlTokenType.XML_DATA_CHARACTERS, until(p, "]]>"), IN_CDATA);
                }
                break;
            default:
                lexContent(p);
        }
    }

    private void lexContent(int p) {
        char c = buffer.charAt(p);
        if (startsWith(p, "<!--")) {
            token(XmlTypes.XML_COMMENT_START, p + 4, IN_COMMENT);
        } else if (startsWith(p, "<![CDATA[")) {
            token(XmlTypes.XML_CDATA_START, p + 9, IN_CDATA);
        } else if (startsWith(p, "<?")) {
            int close = until(p, "?>");
            token(XmlTypes.XML_PI, Math.min(close + 2, end), CONTENT);
        } else if (startsWith(p, "<!")) {
            token(XmlTypes.XML_DOCTYPE, declarationEnd(p), CONTENT);
        } else if (startsWith(p, "</")) {
            token(XmlTokenType.XML_END_TAG_START, p + 2, IN_TAG);
        } else if (c == '<') {
            token(XmlTokenType.XML_START_TAG_START, p + 1, IN_TAG);
        } else if (Character.isWhitespace(c)) {
            token(TokenType.WHITE_SPACE, whitespaceEnd(p), CONTENT);
        } else {
            // IntelliJ's lexer gives entity and character references their own tokens; here they
            // stay inside XML_DATA_CHARACTERS.
            int q = p;
            while (q < end && buffer.charAt(q) != '<' && !Character.isWhitespace(buffer.charAt(q))) {
                q++;
            }
            token(XmlTokenType.XML_DATA_CHARACTERS, q, CONTENT);
        }
    }

    private void lexTag(int p) {
        char c = buffer.charAt(p);
        if (Character.isWhitespace(c)) {
            token(TokenType.WHITE_SPACE, whitespaceEnd(p), IN_TAG);
        } else if (c == '>') {
            token(XmlTokenType.XML_TAG_END, p + 1, CONTENT);
        } else if (startsWith(p, "/>")) {
            token(XmlTokenType.XML_EMPTY_ELEMENT_END, p + 2, CONTENT);
        } else if (c == '=') {
            token(XmlTypes.XML_EQ, p + 1, IN_TAG);
        } else if (c == '"' || c == '\'') {
            token(XmlTypes.XML_ATTRIBUTE_VALUE_START_DELIMITER, p + 1, c == '"' ? IN_DOUBLE_QUOTED : IN_SINGLE_QUOTED);
        } else if (c == '<') {
            lexContent(p); // a tag left open: the markup that follows is read as such
        } else if (isNameChar(c)) {
            int q = p;
            while (q < end && isNameChar(buffer.charAt(q))) {
                q++;
            }
            token(XmlTypes.XML_NAME, q, IN_TAG);
        } else {
            token(TokenType.BAD_CHARACTER, p + 1, IN_TAG);
        }
    }

    private void token(IElementType type, int tokenEnd, int stateAfter) {
        this.tokenType = type;
        this.tokenEnd = tokenEnd;
        this.stateAfter = stateAfter;
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':';
    }

    private boolean startsWith(int p, String s) {
        if (p + s.length() > end) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (buffer.charAt(p + i) != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** The offset of the next {@code s} from p, or the end. */
    private int until(int p, String s) {
        int q = p;
        while (q < end && !startsWith(q, s)) {
            q++;
        }
        return q;
    }

    private int whitespaceEnd(int p) {
        int q = p;
        while (q < end && Character.isWhitespace(buffer.charAt(q))) {
            q++;
        }
        return q;
    }

    /** The end of a {@code <!...>} declaration, past its {@code [...]} internal subset and quoted strings. */
    private int declarationEnd(int p) {
        int depth = 0;
        char quote = 0;
        for (int q = p + 2; q < end; q++) {
            char c = buffer.charAt(q);
            if (quote != 0) {
                quote = c == quote ? 0 : quote;
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            } else if (c == '>' && depth <= 0) {
                return q + 1;
            }
        }
        return end;
    }
}
