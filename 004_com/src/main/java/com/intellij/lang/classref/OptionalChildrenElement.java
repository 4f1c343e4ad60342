package com.intellij.lang.classref;

import com.intellij.lang.ASTNode;
import com.intellij.lang.param.ArgumentCheckingVisitor;
import com.intellij.lang.param.FirstChild;
import com.intellij.lang.param.LiteralContainer;
import com.intellij.lang.param.LiteralElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI implementation of {@link LiteralContainer}.
 */
public class OptionalChildrenElement extends ASTWrapper implements LiteralContainer {

    public OptionalChildrenElement(ASTNode node) {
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

    @Nullable
    @Override
    public FirstChild getFirstNode() {
        return findChildByClass(FirstChild.class);
    }

    @Override
    @Nullable
    public LiteralElement getOptionalElement() {
        return findChildByClass(LiteralElement.class);
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '>';
        int position = -1;
        int seed = 119;
        boolean lastPart = false;
        // Decodes the message table; every chunk after the first is preceded by its length
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 127;
                        break;
                    case 1:
                        key = 62;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 74;
                        break;
                    case 4:
                        key = 32;
                        break;
                    case 5:
                        key = 50;
                        break;
                    default:
                        key = 95;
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
            chunkLength = '\u0007';
            position = -1;
            seed = 69;
            lastPart = true;
        }
        messages = decoded;
    }

    private static void reportError(int code) {
        String message = String.format(messages[0], messages[2], messages[3], messages[1]);
        throw new IllegalArgumentException(message);
    }
}
