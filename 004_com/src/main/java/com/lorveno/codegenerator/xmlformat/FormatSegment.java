/*
 * Keeps text equal to prefix, then the host range's characters, then suffix. Each trim or add
 * updates text and whichever parts it touches so the three stay in that order.
 */
package com.lorveno.codegenerator.xmlformat;

import com.intellij.psi.PsiLanguageInjectionHost;
import lombok.Getter;
import lombok.Setter;

/**
 * Injection segment of a single PSI host: a prefix, a range inside the host and a suffix,
 * together with the combined text. Trimming consumes the prefix, range and suffix in order.
 */
@Getter
@Setter
public class FormatSegment {

    private PsiLanguageInjectionHost host;
    /**
     * Offsets into the host; start must not exceed end for the length arithmetic below.
     */
    private OffsetPair range;
    private String prefix = "";
    private String suffix = "";
    private String text = "";

    /**
     * Offset must not exceed text length, or substring throws. For prefix "ab", range 3..7 and
     * suffix "xy", trimStart(3) empties the prefix and moves start to 4. trimStart(7) also
     * collapses the range and leaves suffix "y".
     */
    public void trimStart(int offset) {
        int i = 0;
        this.text = this.text.substring(offset);

        if (this.prefix.length() >= offset) {
            this.prefix = this.prefix.substring(offset);
            return;
        }

        i = prefix.length();
        this.prefix = "";
        int remaining = offset - i;
        if (this.range.getEnd() - this.range.getStart() >= remaining) {
            this.range.setStart(this.range.getStart() + remaining);
        } else {
            i += this.range.getEnd() - this.range.getStart();
            // Once the range is used up it becomes (0,0) rather than keeping its old position.
            this.range = new OffsetPair(0, 0);
            this.suffix = this.suffix.substring(offset - i);
        }
    }

    /**
     * Mirrors trimStart from the other end: it takes from suffix, then shrinks the range end, then
     * cuts the prefix tail.
     */
    public void trimEnd(int offset) {
        int j = 0;
        this.text = this.text.substring(0, this.text.length() - offset);

        if (this.suffix.length() >= offset) {
            this.suffix = this.suffix.substring(0, this.suffix.length() - offset);
            return;
        }

        j = suffix.length();
        this.suffix = "";
        int remaining = offset - j;
        if (this.range.getEnd() - this.range.getStart() >= remaining) {
            this.range.setEnd(this.range.getEnd() - remaining);
        } else {
            j += this.range.getEnd() - this.range.getStart();
            this.range = new OffsetPair(0, 0);
            // offset - j is what is left after the suffix and the whole range. With prefix "ab",
            // an empty range and suffix "x", trimEnd(2) gives prefix "a".
            this.prefix = this.prefix.substring(0, this.prefix.length() - (offset - j));
        }
    }

    /**
     * Also adds the prefix to the front of text, so the text still matches the parts.
     */
    public void prependPrefix(String prefix) {
        this.prefix = prefix + this.prefix;
        this.text = prefix + this.text;
    }

    public void appendSuffix(String suffix) {
        this.suffix = this.suffix + suffix;
        this.text = this.text + suffix;
    }

    // The formatter (XmlTextFormatter) sets and reads these under the names element, content, leading and trailing.
    public PsiLanguageInjectionHost getElement() {
        return host;
    }

    public void setElement(PsiLanguageInjectionHost element) {
        this.host = element;
    }

    public String getContent() {
        return text;
    }

    public void setContent(String content) {
        this.text = content;
    }

    public void setLeading(String leading) {
        this.prefix = leading;
    }

    public void setTrailing(String trailing) {
        this.suffix = trailing;
    }
}
