/*
 * Replaces delimited placeholders in a string with text from a StringResolver, scanning left to
 * right. A backslash before a start delimiter, or before an end delimiter inside a placeholder,
 * makes that delimiter literal and is itself dropped. A placeholder whose name resolves to null,
 * or that has no closing delimiter, is kept as written.
 */
package com.lorveno.codegenerator.placeholder;

public class PlaceholderRenderer {

    private final String startDelimiter;

    private final String endDelimiter;

    private final StringResolver resolver;

    public PlaceholderRenderer(String startDelimiter, String endDelimiter, StringResolver resolver) {
        this.startDelimiter = startDelimiter;
        this.endDelimiter = endDelimiter;
        this.resolver = resolver;
    }

    public String render(String in) {
        if (in == null) {
			return "";
		}

        if (in.isEmpty()) {
			return "";
		}
        int start = in.indexOf(startDelimiter, 0);
        if (start == -1) {
			return in;
		}

        char[] chars = in.toCharArray();
        int searchOffset = 0;

        StringBuilder out = new StringBuilder();
        StringBuilder match = null;

        while (start > -1) {

            // With "${" and "}", the input "a\${x}" gives "a${x}": the backslash is dropped, "${"
            // is copied literally, and scanning resumes after it, so "x}" passes through as plain
            // text.
            if (start > 0 && (chars[start - 1] == '\\')) {
                // 当前位于escape的位置
                out.append(chars, searchOffset, (start - searchOffset - 1)).append(startDelimiter);
                searchOffset = start + startDelimiter.length();
                start = in.indexOf(startDelimiter, searchOffset);

            } else {
                if (match == null) {
                    match = new StringBuilder();
                } else {
                    match.setLength(0);
                }

                // 把startDelimiter前面的部分添加输出
                out.append(chars, searchOffset, start - searchOffset);

                int offset = start + startDelimiter.length();
                // The name runs from just after the start delimiter to the first end delimiter not
                // preceded by a backslash; escaped end delimiters become part of the name.
                int stop = in.indexOf(this.endDelimiter, offset);

                // 替换
                while (stop > -1) {
                    // 如果end前面是escape的话就不是endDelimiter
                    if (stop > offset && (chars[stop - 1] == '\\')) {
                        // the end delimiter is escaped
                        // 如果前面的字符是escapeChar的话，找下一个delimiter
                        match.append(chars, offset, (stop - offset - 1)).append(this.endDelimiter);
                        offset = stop + this.endDelimiter.length();
                        stop = in.indexOf(this.endDelimiter, offset);
                        continue;
                    } else {
                        // match
                        match.append(chars, offset, (stop - offset));
                        break;
                    }
                }

                // 一直找到结束
                if (stop == -1) {
                    // An unclosed placeholder is copied verbatim from its start delimiter to the
                    // end of the input, which also ends the scan.
                    out.append(chars, start, chars.length - start);
                    searchOffset = chars.length;

                } else {
                    // matched
                    String value = this.resolver.resolve(match.toString());
                    searchOffset = stop + this.endDelimiter.length();
                    if (value == null) {
                        // The whole placeholder is kept, including its delimiters and any escape
                        // backslashes.
                        out.append(chars, start, searchOffset - start);
                    } else {
                        out.append(value);
                    }
                }

                // The search resumes after the consumed placeholder, so text returned by the
                // resolver is never scanned again.
                start = in.indexOf(this.startDelimiter, searchOffset);
            }
        }
        // 添加剩下的字符串
        if (searchOffset < chars.length) {
            out.append(chars, searchOffset, chars.length - searchOffset);
        }

        return out.toString();
    }

}
