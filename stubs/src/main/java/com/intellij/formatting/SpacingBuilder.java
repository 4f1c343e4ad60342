// Stand-in for the IDE's com.intellij.formatting.SpacingBuilder (not in the kotlin-compiler jar).
package com.intellij.formatting;

import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** Takes the spacing rules; the IDE's formatter applies them, so here {@link #getSpacing} gives none. */
public class SpacingBuilder {
    public SpacingBuilder(CodeStyleSettings settings, Language language) {
    }

    public RuleBuilder after(IElementType type) {
        return new RuleBuilder();
    }

    public RuleBuilder before(IElementType type) {
        return new RuleBuilder();
    }

    public RuleBuilder withinPair(IElementType left, IElementType right) {
        return new RuleBuilder();
    }

    public RuleBuilder aroundInside(TokenSet types, IElementType parent) {
        return new RuleBuilder();
    }

    public RuleBuilder around(TokenSet types) {
        return new RuleBuilder();
    }

    public Spacing getSpacing(Block parent, Block child1, Block child2) {
        return null;
    }

    /**
     * Each method here records nothing and just returns the outer builder, whereas the IDE's adds
     * a rule that getSpacing then matches.
     */
    public class RuleBuilder {
        public SpacingBuilder spaceIf(boolean option) {
            return SpacingBuilder.this;
        }

        public SpacingBuilder spaces(int count) {
            return SpacingBuilder.this;
        }

        public SpacingBuilder none() {
            return SpacingBuilder.this;
        }
    }
}
