/*
 * Tokenizes a character range for the IntelliJ lexer interface with a table-driven state machine.
 * At class load, static run-length strings are unpacked into character-class, row, transition,
 * attribute and action tables. reset fixes the buffer range and lexical state; advance then scans
 * from markedPos, keeps the last accepting state reached, maps it through actionTable to a token
 * type, and returns null once input is exhausted. pushInput and popInput keep a stack of saved
 * positions, so a nested sequence can be lexed and the outer one resumed where it stopped. The
 * token accessors read the tokenStart and markedPos values that advance leaves behind.
 */
package com.lorveno.codegenerator.lexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

public class TokenLexer
		implements FlexLexer {
	public static final int YYEOF = -1;
	private static final int BUFFER_SIZE = 16384;
	public static final int YYINITIAL = 0;
	private static final int[] lexStateMap = {
			0, 0
	};

	/**
	 * Three-level lookup that splits the code point into a 512-character block (bits 9 and up), a
	 * page of 8 within that block (bits 3 to 8) and an offset within the page (bits 0 to 2). For
	 * 65 this gives block 0, page 8, offset 1, so the result is cmapValues[cmapPages[cmapBlocks[0]
	 * << 6 | 8] << 3 | 1].
	 */
	public static int mapCharClass(int unicodeChar) {
		return cmapValues[cmapPages[cmapBlocks[unicodeChar >> 9] << 6 |
				                            unicodeChar >> 3 & 63] << 3 |
				                  unicodeChar & 7];
	}

	static final char[] cmapBlocks = unpackCharMap("");
	static final char[] cmapPages = unpackCharMap("");
	static final char[] cmapValues = unpackCharMap("");
	private static final int[] actionTable = buildActionTable();
	private static final String actionPacked = "";

	private static int[] buildActionTable() {
		int[] table = new int[22];

		unpackActions("", 0, table);
		return table;
	}

	// run-length encoded: pairs of (count, value)
	private static int unpackActions(String packed, int table_offset,
	                                 int[] table) {
		int i = 0, j = table_offset, len = packed.length();

		while (i < len) {
			int count = packed.charAt(i++);
			char value = packed.charAt(i++);

			do
				table[j++] = value;
			while (--count > 0);
		}
		return j;
	}

	private static final int[] rowMap = buildRowMap();
	private static final String rowPacked = "";

	private static int[] buildRowMap() {
		int[] table = new int[22];

		unpackRowMap("", 0, table);
		return table;
	}

	// each entry is stored as two chars: high 16 bits, then low 16 bits
	private static int unpackRowMap(String packed, int table_offset, int[] table) {
		int i = 0, j = table_offset, len = packed.length();

		while (i < len) {
			int high = packed.charAt(i++) << 16;
			table[j++] = high | packed.charAt(i++);
		}
		return j;
	}

	private static final int[] transitionTable = buildTransitionTable();
	private static final String transitionPacked = "";
	private static final int errorUnknown = 0;
	private static final int errorNoMatch = 1;
	private static final int errorPushbackTooBig = 2;

	private static int[] buildTransitionTable() {
		int[] table = new int[231];

		unpackTransitions("", 0, table);
		return table;
	}

	// run-length encoded with values shifted by one, so that 0 decodes to -1
	private static int unpackTransitions(String packed, int table_offset,
	                                     int[] table) {
		int i = 0, j = table_offset, len = packed.length();

		while (i < len) {
			int count = packed.charAt(i++);
			int value = packed.charAt(i++);

			value--;
			do
				table[j++] = value;
			while (--count > 0);
		}
		return j;
	}

	private static final String[] errorMessages = {"", "",
			""};
	private static final int[] attributeTable = buildAttributeTable();
	private static final String attributePacked = "";
	private Reader reader;
	private int state;

	private static int[] buildAttributeTable() {
		int[] table = new int[22];

		unpackAttributes("", 0, table);
		return table;
	}

	private static int unpackAttributes(String packed, int table_offset,
	                                    int[] table) {
		int i = 0, j = table_offset, len = packed.length();

		while (i < len) {
			int count = packed.charAt(i++);
			char value = packed.charAt(i++);

			do
				table[j++] = value;
			while (--count > 0);
		}
		return j;
	}

	private int lexicalState = YYINITIAL;
	private CharSequence buffer = "";
	private int markedPos;
	private int currentPos;
	private int tokenStart;
	private int endRead;
	private int highSurrogate;
	private int pendingCount;
	private int extraState;
	private boolean atBeginning = true;
	private boolean atEof;
	private boolean eofDone;
	private int pushedDepth = 0;
	private boolean popPending = false;
	/**
	 * Holds one SavedState per pushInput, with the outermost input at index 0. lexicalState is not
	 * part of a SavedState, so a state set while lexing nested input persists after popInput.
	 */
	private Stack<SavedState> stateStack = new Stack<SavedState>();

	private static final class SavedState {
		Reader reader;
		int endRead;
		int tokenStart;
		int currentPos;
		int markedPos;
		int extraState;
		int pendingCount;
		int highSurrogate;
		CharSequence buffer;
		boolean atBeginning;
		boolean atEof;
		boolean eofDone;
		int pushedDepth;

		SavedState(Reader reader, int endRead, int tokenStart, int currentPos,
		           int markedPos, CharSequence buffer, boolean atBeginning,
		           boolean atEof, boolean eofDone, int pushedDepth,
		           int highSurrogate, int pendingCount, int extraState) {
			this.reader = reader;
			this.endRead = endRead;
			this.tokenStart = tokenStart;
			this.currentPos = currentPos;
			this.markedPos = markedPos;
			this.buffer = buffer;
			this.atBeginning = atBeginning;
			this.atEof = atEof;
			this.eofDone = eofDone;
			this.pushedDepth = pushedDepth;
			this.highSurrogate = highSurrogate;
			this.pendingCount = pendingCount;
			this.extraState = extraState;
		}
	}

	public TokenLexer() {
		this((Reader) null);
	}

	public TokenLexer(Reader in) {
		this.reader = in;
	}

	// run-length encoded: the map size is the sum of all counts
	private static char[] unpackCharMap(String packed) {
		int size = 0;
		for (int i = 0, length = packed.length(); i < length; i += 2) {
			size += packed.charAt(i);
		}
		char[] map = new char[size];
		int i = 0, j = 0;

		while (i < packed.length()) {
			int count = packed.charAt(i++);
			char value = packed.charAt(i++);

			do
				map[j++] = value;
			while (--count > 0);
		}
		return map;
	}

	public final int getTokenStart() {
		return this.tokenStart;
	}

	/**
	 * Equals markedPos, because the token length is markedPos minus tokenStart.
	 */
	public final int getTokenEnd() {
		return getTokenStart() + getTokenLength();
	}

	/**
	 * Leaves the reader and the saved-input stack as they are. Resetting all three positions to
	 * start makes the next advance begin a fresh token there.
	 */
	public void reset(CharSequence buffer, int start, int end, int initialState) {
		this.buffer = buffer;
		this.tokenStart = start;
		this.markedPos = start;
		this.currentPos = start;
		this.atEof = false;
		this.atBeginning = true;
		this.endRead = end;
		yybegin(initialState);
	}

	/**
	 * Returns false only on the first call after popInput, so advance goes on reading from the
	 * restored buffer. Any other call returns true, which advance treats as end of input.
	 */
	private boolean refill() throws IOException {
		if (popPending) {
			popPending = false;
			return false;
		}

		return true;
	}

	/**
	 * Moving endRead back to tokenStart, together with atEof, keeps advance from reading any
	 * further characters.
	 */
	public final void yyclose() throws IOException {
		this.atEof = true;
		this.endRead = this.tokenStart;

		if (this.reader != null) {
			this.reader.close();
		}
	}

	/**
	 * Saves every position field before the switch and clears the per-input counters, so popInput
	 * can restore the outer input exactly.
	 */
	public final void pushInput(CharSequence input, int start, int end) {
		this.stateStack
				.push(new SavedState(reader, endRead, tokenStart, currentPos, markedPos,
						buffer, atBeginning, atEof, eofDone, pushedDepth, highSurrogate, pendingCount, extraState));

		this.atBeginning = true;
		this.atEof = false;
		this.buffer = input;
		this.reader = null;
		this.endRead = end;

		this.tokenStart = start;
		this.markedPos = start;
		this.currentPos = start;

		this.pushedDepth = 0;
		this.extraState = 0;
		this.pendingCount = 0;
		this.highSurrogate = 0;
	}

	/**
	 * java.util.Stack throws EmptyStackException when the stack is empty, so callers check
	 * hasSavedInput first.
	 */
	public final void popInput() {
		SavedState state = this.stateStack.pop();
		this.buffer = state.buffer;
		this.reader = state.reader;
		this.endRead = state.endRead;
		this.tokenStart = state.tokenStart;
		this.currentPos = state.currentPos;
		this.markedPos = state.markedPos;
		this.atBeginning = state.atBeginning;
		this.atEof = state.atEof;
		this.eofDone = state.eofDone;
		this.pushedDepth = state.pushedDepth;
		this.highSurrogate = state.highSurrogate;
		this.pendingCount = state.pendingCount;
		this.extraState = state.extraState;
	}

	public final boolean hasSavedInput() {
		return !this.stateStack.isEmpty();
	}

	public final int yystate() {
		return this.lexicalState;
	}

	private SavedState firstSavedState() {
		if (hasSavedInput()) {
			return this.stateStack.get(0);
		}
		return null;
	}

	/**
	 * Reads the bottom of the stack, i.e. the outermost input, rather than the most recent push.
	 * The sum reduces to that state's markedPos; for tokenStart 10 and markedPos 14 the result is
	 * 14.
	 */
	public int getOuterTokenEnd() {
		SavedState state = firstSavedState();

		if (state == null)
			return getTokenEnd();

		return state.tokenStart + (state.markedPos - state.tokenStart);
	}

	public final void yybegin(int newState) {
		this.lexicalState = newState;
	}

	public final CharSequence getTokenText() {
		return this.buffer.subSequence(this.tokenStart, this.markedPos);
	}

	/**
	 * The position is relative to the token start, so 0 is the token's first character.
	 */
	public final char charAtOffset(int position) {
		return this.buffer.charAt(this.tokenStart + position);
	}

	public final int getTokenLength() {
		return this.markedPos - this.tokenStart;
	}

	/**
	 * An error code outside the message array falls back to message 0. The result is thrown as an
	 * Error rather than an IOException.
	 */
	private void throwInternalError(int errorCode) {
		String message;
		try {
			message = errorMessages[errorCode];
		} catch (ArrayIndexOutOfBoundsException e) {
			message = errorMessages[0];
		}

		throw new Error(message);
	}

	/**
	 * Shortens the current token, so the next advance starts at the new markedPos. For a token of
	 * length 5, pushBack(2) leaves length 3, and asking for more than 5 throws with code 2.
	 */
	public void pushBack(int number) {
		if (number > getTokenLength()) {
			throwInternalError(2);
		}

		this.markedPos -= number;
	}

	/**
	 * Copies fields into locals for the scan and writes them back around refill, because popInput
	 * can replace the buffer and positions.
	 */
	public IElementType advance() throws IOException {
		int end = this.endRead;
		CharSequence buffer = this.buffer;
		int[] transitions = transitionTable;
		int[] row_map = rowMap;
		int[] attributes = attributeTable;

		while (true) {
			int markedPos = this.markedPos;
			int action = -1;
			this.tokenStart = markedPos;
			this.currentPos = markedPos;
			int currentPos = markedPos;

			// An accepting start state allows an empty match to be recorded before any character
			// is read.
			this.state = lexStateMap[this.lexicalState];
			if ((attributes[this.state] & 0x1) == 1) {
				action = this.state;
			}
			int c;
			while (true) {
				// Code points are used, so a surrogate pair advances currentPos by 2.
				if (currentPos < end) {
					c = Character.codePointAt(buffer, currentPos);
					currentPos += Character.charCount(c);
				} else {
					if (this.atEof) {
						c = YYEOF;
						break;
					}

					this.currentPos = currentPos;
					this.markedPos = markedPos;

					boolean eof = refill();

					currentPos = this.currentPos;
					markedPos = this.markedPos;
					buffer = this.buffer;
					end = this.endRead;

					if (eof) {
						c = YYEOF;
						break;
					}

					c = Character.codePointAt(buffer, currentPos);
					currentPos += Character.charCount(c);
				}
				int next = transitions[(row_map[this.state] + mapCharClass(c))];
				if (next == -1) {
					break;
				}

				this.state = next;
				int attr = attributes[this.state];

				// Bit 0x1 marks an accepting state: its action and the position after this
				// character are recorded, giving the longest match seen so far. Bit 0x8 ends the
				// scan immediately after accepting.
				if ((attr & 0x1) == 1) {
					action = this.state;
					markedPos = currentPos;

					if ((attr & 0x8) == 8) {
						break;
					}
				}

			}

			this.markedPos = markedPos;

			// End of input with no progress from the token start means the current input is
			// exhausted. With nothing saved, atEof is set and null is returned. Otherwise the
			// outer input is restored and popPending makes the next refill report more input.
			if ((c == -1) && (this.tokenStart == this.currentPos)) {

				if (!hasSavedInput()) {
					this.atEof = true;
					return null;
				}
				popInput();
				this.popPending = true;
				continue;
			}

			// A scan that never reached an accepting state leaves -1, which goes to the default
			// case and throws error code 1.
			int old = action < 0 ? action : actionTable[action];

			switch (old) {
				case 2:
					return TokenType.WHITE_SPACE;
				// The cases that only break restart the outer loop, so their matched text is
				// skipped and the next token starts at markedPos.
				case 16:
					break;
				case 3:
					return LexerTokens.RULE_3;
				case 17:
					break;
				case 4:
					return LexerTokens.RULE_4;
				case 18:
					break;
				case 5:
					return LexerTokens.RULE_5;
				case 19:
					break;
				case 6:
					return LexerTokens.RULE_6;
				case 20:
					break;
				case 7:
					return LexerTokens.RULE_7;
				case 21:
					break;
				case 8:
					return LexerTokens.RULE_8;
				case 22:
					break;
				case 9:
					return LexerTokens.RULE_9;
				case 23:
					break;
				case 10:
					return LexerTokens.RULE_10;
				case 24:
					break;
				case 11:
					return LexerTokens.RULE_11;
				case 25:
					break;
				case 12:
					return LexerTokens.RULE_12;
				case 26:
					break;
				case 13:
					return LexerTokens.RULE_13;
				case 27:
					break;
				case 14:
					return LexerTokens.RULE_14;
				case 28:
					break;
				case 15:
					return LexerTokens.RULE_15;
				case 29:
					break;
				case 30:
					break;
				// Action 1 marks the current text as a bad character instead of throwing.
				case 1:
					return TokenType.BAD_CHARACTER;
				default:
					throwInternalError(1);
			}
		}
	}
}
