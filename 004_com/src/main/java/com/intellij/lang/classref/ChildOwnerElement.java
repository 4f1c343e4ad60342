package com.intellij.lang.classref;

import com.intellij.lang.ASTNode;
import com.intellij.lang.param.ArgumentCheckingVisitor;
import com.intellij.lang.param.ChildElement;
import com.intellij.lang.param.FirstChild;
import com.intellij.lang.param.Parameter2;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI implementation of {@link ChildElement}.
 */
public class ChildOwnerElement extends ASTWrapper implements ChildElement {

    public ChildOwnerElement(ASTNode node) {
        super(node);
    }

    @Override
    public void visit(@NotNull ArgumentCheckingVisitor visitor) {
        if (visitor == null) {
            reportError(0);
        }
        visitor.visitNode(this);
    }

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
    @Nullable
    public FirstChild getFirstNode() {
        return findChildByClass(FirstChild.class);
    }

    @Override
    @NotNull
    public Parameter2 getRequiredElement() {
        Parameter2 result = findNotNullChildByClass(Parameter2.class);
        if (result == null) {
            reportError(2);
        }
        return result;
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int seed = 73;
        boolean lastPart = false;
        // Decodes the message table; every chunk after the first is preceded by its length
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 27;
                        break;
                    case 4:
                        key = 70;
                        break;
                    case 5:
                        key = 87;
                        break;
                    default:
                        key = 85;
                        break;
                }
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
            encoded = "";
            encodedLength = "".length();
            chunkLength = 'C';
            position = -1;
            seed = 15;
            lastPart = true;
        }
        messages = decoded;
    }

    private static void reportError(int code) {
        Object[] args;
        String message;
        switch (code) {
            case 2:
                args = new Object[]{messages[4], messages[3]};
                message = String.format(messages[5], args);
                throw new IllegalStateException(message);
            default:
                args = new Object[]{messages[0], messages[4], messages[2]};
                message = String.format(messages[1], args);
                throw new IllegalArgumentException(message);
        }
    }
}
