/*
 * Declares an element type tied to the CodeConstants language, whose string form prepends a fixed
 * prefix to the debug name.
 */
package com.lorveno.codegenerator.highlighting;

import com.intellij.psi.tree.IElementType;

public class BuildFlags extends IElementType {

    private static final String prefix = "".intern();

    public BuildFlags(String debugName) {
        super(debugName, CodeConstants.INSTANCE);
    }

    @Override
    public String toString() {
        return prefix + super.toString();
    }
}
