package com.lorveno.codegenerator.injection;

import com.intellij.psi.PsiLanguageInjectionHost;

/**
 * Text made of a prefix, a range inside a host and a suffix, which can be shortened at either end.
 */
public class InjectionBuffer {
    // the host the range belongs to
    private PsiLanguageInjectionHost host;
    // the range inside the host
    private InjectionRange range;
    // text before the range
    private String prefix = "";
    // text after the range
    private String suffix = "";
    // the whole text: prefix, range text and suffix
    private String text = "";

    public PsiLanguageInjectionHost getHost() {
        return host;
    }

    public void setHost(PsiLanguageInjectionHost host) {
        this.host = host;
    }

    public InjectionRange getRange() {
        return range;
    }

    public void setRange(InjectionRange range) {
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

    /**
     * Removes num characters from the start, taken from the prefix, then the range, then the suffix.
     *
     * @param num
     */
    public void consumeStart(int num) {
        // The text is cut first; num larger than the whole text throws here, before any part is
        // touched.
        this.text = this.text.substring(num);
        if (this.prefix.length() >= num) {
            this.prefix = this.prefix.substring(num);
        } else {
            num = num - this.prefix.length();
            this.prefix = "";
            // A range that can absorb the remainder just moves its start, so the host offsets stay
            // valid.
            if (this.range.getEnd() - this.range.getStart() >= num) {
                this.range.setStart(this.range.getStart() + num);
            } else {
                num = num - (this.range.getEnd() - this.range.getStart());
                // The exhausted range becomes (0, 0) rather than null, so later length checks
                // still work; for example prefix 2, range 3 and num 7 leave 2 to take from the
                // suffix.
                this.range = new InjectionRange(0, 0);
                this.suffix = this.suffix.substring(num);
            }
        }
    }

    /**
     * Removes num characters from the end, taken from the suffix, then the range, then the prefix.
     *
     * @param num
     */
    public void consumeEnd(int num) {
        // Mirror of consumeStart: the text is shortened first and throws if num exceeds its
        // length.
        this.text = this.text.substring(0, this.text.length() - num);
        if (this.suffix.length() >= num) {
            this.suffix = this.suffix.substring(0, this.suffix.length() - num);
        } else {
            num = num - this.suffix.length();
            this.suffix = "";
            if (this.range.getEnd() - this.range.getStart() >= num) {
                this.range.setEnd(this.range.getEnd() - num);
            } else {
                num = num - (this.range.getEnd() - this.range.getStart());
                this.range = new InjectionRange(0, 0);
                // What is left after the suffix and range are exhausted comes off the end of the
                // prefix.
                this.prefix = this.prefix.substring(0, this.prefix.length() - num);
            }

        }
    }

    /**
     * Prefix and text grow together so text stays prefix, range text and suffix.
     */
    public void prependText(String text) {
        this.prefix = text + prefix;
        this.text = text + this.text;
    }

    public void appendText(String text) {
        this.suffix = this.suffix + text;
        this.text = this.text + text;
    }
}
