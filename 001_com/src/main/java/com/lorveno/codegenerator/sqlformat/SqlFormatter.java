/*
 * Pretty-prints an SQL string by splitting it into tokens and re-emitting them with newlines and
 * four-space indents, driven by keyword classes. format creates a fresh Formatter per call,
 * because a Formatter consumes its tokenizer and is single-use. Runs inside single quotes,
 * backticks or double quotes are joined into one token so their contents are copied without
 * reformatting. The indent level, parenthesis depth and several clause flags form one state
 * machine. A select pushes the current depth and select-list flag, and the close parenthesis that
 * ends the subquery restores them.
 */
package com.lorveno.codegenerator.sqlformat;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

public class SqlFormatter {

    public String format(String source) {
        return new Formatter(source).format();
    }

    private static class Formatter {

        /**
         * All sets are compared against the lower-cased token. group and order are here so they
         * start a new line like join modifiers, and the by that follows is handled as a clause
         * keyword.
         */
        private static final Set<String> joinModifiers = new HashSet<String>();
        /**
         * These tokens end the previous clause on an outdented line and indent whatever follows
         * them.
         */
        private static final Set<String> clauseKeywords = new HashSet<String>();
        static {
            joinModifiers.add("left");
            joinModifiers.add("right");
            joinModifiers.add("inner");
            joinModifiers.add("outer");
            joinModifiers.add("group"); // group by
            joinModifiers.add("order"); // order by

            clauseKeywords.add("where");
            clauseKeywords.add("set");
            clauseKeywords.add("having");
            clauseKeywords.add("join");
            clauseKeywords.add("from");
            clauseKeywords.add("by"); // group by, order by;
            clauseKeywords.add("join");
            clauseKeywords.add("into");
            clauseKeywords.add("union");
        }

        /**
         * Each of these starts its own line. end also drops the level raised by case.
         */
        private static final Set<String> logicalKeywords = new HashSet<String>();
        static {
            logicalKeywords.add("and");
            logicalKeywords.add("or");
            logicalKeywords.add("when");
            logicalKeywords.add("else");
            logicalKeywords.add("end");

        }
        /**
         * Used only by isFunctionName, so a parenthesis after in or exists opens an indented block
         * instead of an inline call.
         */
        private static final Set<String> quantifiers = new HashSet<String>();
        static {
            quantifiers.add("in");
            quantifiers.add("all");
            quantifiers.add("exists");
            quantifiers.add("some");
            quantifiers.add("any");
        }

        private static final Set<String> dmlKeywords = new HashSet<String>();
        static {
            dmlKeywords.add("insert"); // insert into
            dmlKeywords.add("update");
            dmlKeywords.add("delete");
        }

        /**
         * Used only by isFunctionName; select itself is dispatched by string comparison in format.
         */
        private static final Set<String> selectKeywords = new HashSet<String>();
        static {
            selectKeywords.add("select");
            selectKeywords.add("on");
        }

        /**
         * isWhitespace tests single delimiter tokens with contains, so each space, tab or
         * line-break token matches.
         */
        private static final String WHITESPACE = " \n\r\f\t";

        StringTokenizer tokens;
        String token;
        String lowerToken;
        String previousToken;

        StringBuilder out = new StringBuilder();

        private static final String INDENT = "    ";
        private static final String NEWLINE_INDENT = "\n" + INDENT;

        /**
         * Stacks with one entry per enclosing select, pushed by handleSelect and popped when a
         * close paren takes parenDepth below zero. Both lists always change together.
         */
        private LinkedList<Integer> savedParenDepths = new LinkedList<Integer>();
        private LinkedList<Boolean> savedSelectFlags = new LinkedList<Boolean>();

        /**
         * Starts at 1 because format begins output with NEWLINE_INDENT, so top-level text sits one
         * indent in.
         */
        int indentLevel = 1;
        /**
         * Counts parentheses opened since the current select. functionDepth counts the ones
         * belonging to function calls, which stay inline.
         */
        int parenDepth;
        int functionDepth;
        boolean lineStart = true;
        boolean inSelectList;
        boolean inOnClause;
        boolean inJoinClause;
        boolean afterValues;
        boolean afterInsert;
        boolean inBetween;

        /**
         * Initialize the formatter with the specified String.
         */
        public Formatter(String source) {
            // With returnDelims true, each delimiter character comes back as its own token. So >=
            // arrives as > then =, and each space is a separate token.
            tokens = new StringTokenizer(
                    source,
                    "()+*/-=<>'`\"[], \n\r\f\t",
                    true
            );
        }

        /**
         * This method will format the String originally given to the constructor.
         * @return The formatted String
         */
        public String format() {
            out.append(NEWLINE_INDENT);
            while (tokens.hasMoreTokens()) {
                token = tokens.nextToken();
                lowerToken = token.toLowerCase(Locale.ROOT);

                // A quote token swallows following tokens up to the matching quote or the end of
                // input. For example, the tokens ', a, space, b, ' become 'a b'. lowerToken still
                // holds only the quote character, so the joined token falls through to
                // handleOperator.
                if ("'".equals(token)) {
                    String t;
                    do {
                        t = tokens.nextToken();
                        token += t;
                    } while (!"'".equals(t) && tokens.hasMoreTokens());
                } else if ("`".equals(token)) {// mysql token
                    String t;
                    do {
                        t = tokens.nextToken();
                        token += t;
                    } while (!"`".equals(t) && tokens.hasMoreTokens());
                } else if ("\"".equals(token)) {// mysql token
                    String t;
                    do {
                        t = tokens.nextToken();
                        token += t;
                    } while (!"\"".equals(t) && tokens.hasMoreTokens());
                }

                // Commas are special only in a select list or an on clause. An and that follows
                // between goes through handleOperator, so x between 1 and 2 stays on one line
                // instead of and starting a new line.
                if (inSelectList && ",".equals(token)) {
                    handleCommaNewline();
                } else if (inOnClause && ",".equals(token)) {
                    handleOnComma();
                } else if ("(".equals(token)) {
                    handleOpenParen();
                } else if (")".equals(token)) {
                    handleCloseParen();
                } else if (joinModifiers.contains(lowerToken)) {
                    handleJoin();
                } else if (clauseKeywords.contains(lowerToken)) {
                    handleFrom();
                } else if ("select".equals(lowerToken)) {
                    handleSelect();
                } else if (dmlKeywords.contains(lowerToken)) {
                    handleInsert();
                } else if ("values".equals(lowerToken)) {
                    handleValues();
                } else if ("on".equals(lowerToken)) {
                    handleOn();
                } else if (inBetween && lowerToken.equals("and")){
                    handleOperator();
                    inBetween = false;
                } else if (logicalKeywords.contains(lowerToken)) {
                    handleEnd();
                } else if (isWhitespace(token)) {
                    appendSpace();
                } else {
                    handleOperator();
                }

                // Whitespace is skipped here, so previousToken is the last real token.
                // handleOpenParen relies on it to tell count( from in (.
                if (!isWhitespace(token)) {
                    previousToken = lowerToken;
                }

            }
            return out.toString();
        }

        /**
         * A comma after an on condition ends the join: the on level is dropped and list mode
         * resumes, so later commas break lines.
         */
        private void handleOnComma() {
            appendToken();
            indentLevel--;
            newline();
            inOnClause = false;
            inSelectList = true;
        }

        private void handleCommaNewline() {
            appendToken();
            newline();
        }

        /**
         * For example, case when a then b end: case raises the level, each when or else starts a
         * new line at that level, and end first drops back.
         */
        private void handleEnd() {
            if("end".equals(lowerToken)){
                indentLevel--;
            }
            newline();
            appendToken();
            lineStart = false;
        }

        /**
         * on sits one level deeper than its join line. inOnClause lets handleFrom, handleJoin and
         * the comma branch undo that level.
         */
        private void handleOn() {
            indentLevel++;
            inOnClause = true;
            newline();
            appendToken();
            lineStart = false;
        }

        /**
         * This is the default path for ordinary words and operators. between arms inBetween for
         * its and, and case raises the indent for its when lines. After insert, the first token
         * reaching this method gets a line break after it; for example, in insert into t (a), that
         * token is t, since into goes through handleFrom.
         */
        private void handleOperator() {
            appendToken();
            if("between".equals(lowerToken)){
                inBetween = true;
            }
            if (afterInsert) {
                newline();
                afterInsert = false;
            } else {
                lineStart = false;
                if("case".equals(lowerToken)){
                    indentLevel++;
                }
            }
        }

        /**
         * Each whitespace token becomes one space, except right after a newline. The original line
         * breaks and indentation are therefore replaced by the formatter's own.
         */
        private void appendSpace() {
            if (!lineStart) {
                out.append(" ");
            }
        }

        /**
         * update breaks the line at once, and insert defers its break through afterInsert. delete
         * stays inline until a following clause keyword outdents and breaks.
         */
        private void handleInsert() {
            appendToken();
            indentLevel++;
            lineStart = false;
            if ("update".equals(lowerToken)) {
                newline();
            }
            if ("insert".equals(lowerToken)) {
                afterInsert = true;
            }
        }

        /**
         * Saves the outer depth and flag before resetting them. A nested (select ...) is then
         * unwound by the close paren that takes parenDepth to -1.
         */
        private void handleSelect() {
            appendToken();
            indentLevel++;
            newline();
            savedParenDepths.addLast(parenDepth);
            savedSelectFlags.addLast(inSelectList);
            parenDepth = 0;
            inSelectList = true;
        }

        private void appendToken() {
            out.append(token);
        }

        /**
         * Outdents and breaks before the keyword unless a join modifier already started the line.
         * It then indents the clause body, except after union. After by, set or from, commas break
         * lines; after where, having, join, into or union, they do not.
         */
        private void handleFrom() {
            if (!inJoinClause) {
                indentLevel--;
                if (inOnClause) {
                    indentLevel--;
                    inOnClause = false;
                }
                newline();
            }
            appendToken();

            if (!"union".equals(lowerToken)) {
                indentLevel++;
            }
            newline();
            inJoinClause = false;
            if("by".equals(lowerToken) || "set".equals(lowerToken) || "from".equals(lowerToken)){
                inSelectList = true;
            }else{
                inSelectList = false;
            }
        }

        /**
         * Only the first modifier of a run outdents and breaks. For example, in left outer join,
         * outer and the join keyword see inJoinClause and stay on the same line.
         */
        private void handleJoin() {
            if (!inJoinClause) {
                if (inOnClause) {
                    indentLevel--;
                    inOnClause = false;
                }
                indentLevel--;
                newline();
            }
            appendToken();
            lineStart = false;
            inJoinClause = true;
        }

        /**
         * values goes one level out on its own line, and the tuples after it are indented below.
         */
        private void handleValues() {
            indentLevel--;
            newline();
            appendToken();
            indentLevel++;
            newline();
            afterValues = true;
        }

        /**
         * A depth below zero means this paren closes a subquery, so the select's indent is dropped
         * and the outer state is restored. Function parens close inline. Outside a select list,
         * other parens outdent and put ) on a new line, mirroring handleOpenParen.
         */
        private void handleCloseParen() {
            parenDepth--;
            if (parenDepth < 0) {
                indentLevel--;
                parenDepth = savedParenDepths.removeLast();
                inSelectList = savedSelectFlags.removeLast();
            }
            if (functionDepth > 0) {
                functionDepth--;
                appendToken();
            }else {
                if(!inSelectList){
                    indentLevel--;
                    newline();
                }
                appendToken();
            }
            lineStart = false;
        }

        /**
         * A paren after a function-like word, or any paren inside a call, counts toward
         * functionDepth and stays inline, as in count(max(x)). Otherwise, outside a select list,
         * the paren indents and breaks the line. For example, in (1,2) becomes ( then an indented
         * 1,2.
         */
        private void handleOpenParen() {
            if (isFunctionName(previousToken) || (functionDepth > 0)) {
                functionDepth++;
            }
            lineStart = false;
            if (functionDepth > 0) {
                appendToken();
            } else {
                appendToken();
                if(!inSelectList){
                    indentLevel++;
                    newline();
                }
            }

            parenDepth++;
        }

        /**
         * A token counts as a function name when it starts like a Java identifier or with a double
         * quote and belongs to none of the keyword sets. For example, count qualifies and in does
         * not.
         */
        private static boolean isFunctionName(String tok) {
            // no previous token yet, e.g. when the statement starts with "("
            if (tok == null || tok.isEmpty()) {
                return false;
            }
            final char begin = tok.charAt(0);
            final boolean isIdentifier = Character.isJavaIdentifierStart(begin) || '"' == begin;
            return isIdentifier &&
                   !logicalKeywords.contains(tok) &&
                   !clauseKeywords.contains(tok) &&
                   !quantifiers.contains(tok) &&
                   !dmlKeywords.contains(tok) &&
                   !selectKeywords.contains(tok);
        }

        private static boolean isWhitespace(String token) {
            return WHITESPACE.contains(token);
        }

        /**
         * Sets lineStart so the next whitespace token adds no space. A zero or negative level
         * writes no indent.
         */
        private void newline() {
            out.append("\n");
            for (int i = 0; i < indentLevel; i++) {
                out.append(INDENT);
            }
            lineStart = true;
        }
    }

}
