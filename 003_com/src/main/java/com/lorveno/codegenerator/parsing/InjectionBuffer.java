/*
 * Keeps a piece of text built as a prefix, then the part of an injection host given by range, then
 * a suffix, so the text can be trimmed or extended at either end while the pieces stay in step.
 * prepend and append add to the prefix or suffix and to text together. advance and retreat cut
 * from text and then work out which pieces lose the characters. The three strings start empty
 * while host and range start null, so range must be set before advance or retreat reach it.
 */
package com.lorveno.codegenerator.parsing;

import com.lorveno.codegenerator.xmlformat.OffsetPair;
import com.intellij.psi.PsiLanguageInjectionHost;

public class InjectionBuffer {
    private PsiLanguageInjectionHost host;
    private OffsetPair range;
    private String prefix = "";
    private String suffix = "";
    private String text = "";

    public PsiLanguageInjectionHost getHost() {
        return host;
    }

    public void setHost(PsiLanguageInjectionHost host) {
        this.host = host;
    }

    public OffsetPair getRange() {
        return range;
    }

    public void setRange(OffsetPair range) {
        this.range = range;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    // drops n characters from the front, taking them from the prefix, then the range, then the suffix
    public void advance(int n) {
        // The piece-by-piece trimming traced below applies when this state is non-zero.
        int c = InjectionHelper.getState();

        // n must lie between 0 and the text length, or substring throws before any piece changes.
        this.text = this.text.substring(n);
        int consumed = 0;

        int rest;
        if (c != 0) {
            // Example with prefix "ab", range 10..15 and suffix "xy": n = 1 only shortens the
            // prefix to "b".
            if (this.prefix.length() >= n) {
                this.prefix = this.prefix.substring(n);
                return;
            }

            consumed = this.prefix.length();
            this.prefix = "";
            rest = n - consumed;
        } else {
            rest = this.prefix.length() - n;
        }

        // Continuing the example, n = 4 empties the prefix (consumed 2, rest 2), and because the
        // range spans 5 characters its start moves to 12.
        int remaining = this.range.getEnd() - this.range.getStart();

        int cut;
        if (c != 0) {
            if (remaining >= rest) {
                this.range.setStart(this.range.getStart() + rest);
                return;
            }

            // With n = 9 the prefix gives 2 and the range 5, so cut is 2: the range collapses to
            // 0..0 and the suffix loses both characters.
            cut = n - (consumed + (this.range.getEnd() - this.range.getStart()));
            this.range = new OffsetPair(0, 0);
        } else {
            cut = remaining - rest;
        }

        this.suffix = this.suffix.substring(cut);
    }

    // drops n characters from the end, taking them from the suffix, then the range, then the prefix
    public void retreat(int n) {
        int c = InjectionHelper.getState();

        // The same bounds as in advance hold: an n larger than the text length throws here.
        this.text = this.text.substring(0, this.text.length() - n);
        int consumed = 0;

        int rest;
        if (c != 0) {
            if (this.suffix.length() >= n) {
                this.suffix = this.suffix.substring(0, this.suffix.length() - n);
                return;
            }

            consumed = this.suffix.length();
            this.suffix = "";
            rest = n - consumed;
        } else {
            rest = this.suffix.length() - n;
        }

        int remaining = this.range.getEnd() - this.range.getStart();

        int cut;
        if (c != 0) {
            if (remaining >= rest) {
                // Mirrors advance by moving the end inward and keeping the start, e.g. suffix
                // "xy", range 10..15 and n = 4 leave the range at 10..13.
                this.range.setEnd(this.range.getEnd() - rest);
                return;
            }

            cut = n - (consumed + (this.range.getEnd() - this.range.getStart()));
            this.range = new OffsetPair(0, 0);
        } else {
            cut = remaining - rest;
        }

        this.prefix = this.prefix.substring(0, this.prefix.length() - cut);
    }

    public void prepend(String text) {
        this.prefix = text + this.prefix;
        this.text = text + this.text;
    }

    public void append(String text) {
        this.suffix = this.suffix + text;
        this.text = this.text + text;
    }
}
