/*
 * PSI wrapper whose Parameter2 children are exposed through ListChildOwner as a required first
 * element and an optional second one. accept sends ArgumentCheckingVisitor instances to visit,
 * which hands this element to visitNode, while other visitors fall through to the superclass. Both
 * getters rescan the children on every call instead of caching them. Null arguments and a null
 * required child become exceptions from reportError, whose texts come from the messages table
 * built once in the static initializer.
 */
package com.intellij.lang.classref;

import com.intellij.lang.ASTNode;
import com.intellij.lang.param.ArgumentCheckingVisitor;
import com.intellij.lang.param.Parameter2;
import com.intellij.lang.param.ListChildOwner;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI implementation of {@link ListChildOwner}.
 */
public class PairOfChildrenElement extends ASTWrapper implements ListChildOwner {

    public PairOfChildrenElement(ASTNode node) {
        super(node);
    }

    @Override
    public void visit(@NotNull ArgumentCheckingVisitor visitor) {
        if (visitor == null) {
            reportError(0);
        }
        visitor.visitNode(this);
    }

    /**
     * Dispatching on the visitor's runtime type lets one accept entry point serve both the
     * specialized visitor and generic PSI visitors.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            reportError(1);
        }
        if (visitor instanceof ArgumentCheckingVisitor) {
            visit((ArgumentCheckingVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public Parameter2 getFirstElement() {
        // Children are collected in tree order, so index 0 is the earliest Parameter2 child.
        List<Parameter2> elementList = PsiTreeUtil.getChildrenOfTypeAsList(this, Parameter2.class);
        Parameter2 result = elementList.get(0);
        // A null first element is reported through code 2, which raises IllegalStateException.
        if (result == null) {
            reportError(2);
        }
        return result;
    }

    @Override
    @Nullable
    public Parameter2 getSecondElement() {
        List<Parameter2> elementList = PsiTreeUtil.getChildrenOfTypeAsList(this, Parameter2.class);
        // With fewer than two Parameter2 children there is no second element, so one child gives
        // size 1 and a null result.
        if (elementList.size() < 2) return null;

        return elementList.get(1);
    }

    /**
     * Filled by the static initializer; reportError reads fixed indexes, so the decoded order must
     * match the indexes used there.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = 'A';
        int position = -1;
        int seed = 1;
        boolean lastPart = false;
        // Decodes the message table; every chunk after the first is preceded by its length
        while (true) {
            // Position starts at -1, so the first pass begins at 0; later passes step past the
            // length char that precedes each chunk.
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 81;
                        break;
                    case 4:
                        key = 88;
                        break;
                    case 5:
                        key = 125;
                        break;
                    default:
                        key = 13;
                        break;
                }
                // Each char is XORed with the seed combined with a key that cycles every seven
                // positions, so positions j and j+7 share a key.
                chars[j] = (char) (chars[j] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Once the first input is used up, the loop switches to a second input with its own
            // first chunk length and seed, and lastPart makes the next exhaustion end the loop.
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\r';
            position = -1;
            seed = 2;
            lastPart = true;
        }
        messages = decoded;
    }

    /**
     * Always throws: code 2 gives IllegalStateException, and any other code, such as 0 or 1 for a
     * null visitor, gives IllegalArgumentException, each with a message formatted from the table.
     */
    private static void reportError(int code) {
        Object[] args;
        String message;
        switch (code) {
            case 2:
                args = new Object[]{messages[0], messages[4]};
                message = String.format(messages[3], args);
                throw new IllegalStateException(message);
            default:
                args = new Object[]{messages[2], messages[0], messages[1]};
                message = String.format(messages[5], args);
                throw new IllegalArgumentException(message);
        }
    }
}
