/*
 * Value holder for a first and last int, a text and a flag, with Lombok accessors and hand-written
 * equality over all four fields. Its hashCode also reads XmlTextFormatter's disabled state and,
 * when ConfigHolder has an instance, calls setEnabled with the inverse of that reading.
 */
package com.lorveno.codegenerator.xmlformat;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import lombok.Data;

@Data
public class AffixState {
    private int first;
    private int last;
    private String text;
    private boolean flag = false;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AffixState)) {
            return false;
        }
        AffixState other = (AffixState) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (getFirst() != other.getFirst()) {
            return false;
        }
        if (getLast() != other.getLast()) {
            return false;
        }
        String thisText = getText();
        String otherText = other.getText();
        if (thisText == null ? otherText != null : !thisText.equals(otherText)) {
            return false;
        }
        if (isFlag() != other.isFlag()) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object o) {
        return o instanceof AffixState;
    }

    @Override
    public int hashCode() {
        boolean disabled = XmlTextFormatter.isDisabled();
        // Uses the 59-multiplier scheme, with 43 for null text and 79/97 for the flag. For
        // example, first=1, last=2, null text and false give 3542, then 12332336.
        int result = (1 * 59 + getFirst()) * 59 + getLast();
        String thisText = getText();
        result = (result * 59 + (thisText == null ? 43 : thisText.hashCode())) * 59 + (isFlag() ? 79 : 97);
        if (ConfigHolder.getInstance() != null) {
            XmlTextFormatter.setEnabled(!disabled);
        }
        return result;
    }
}
