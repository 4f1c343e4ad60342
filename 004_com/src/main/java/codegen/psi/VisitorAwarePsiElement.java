package codegen.psi;

import com.lorveno.codegenerator.highlighting.BraceTokens;
import com.lorveno.codegenerator.highlighting.psi.CodeGenVisitable;
import com.lorveno.codegenerator.highlighting.psi.CodeVisitor;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class VisitorAwarePsiElement extends ASTWrapperPsiElement implements CodeGenVisitable {
    private static final String[] strings;

    // Decodes the string table when the class is loaded.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        decoding:
        while (true) {
            int key = 127;
            String chunk = encoded.substring(++position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int i = 0;
                while (length > i) {
                    int slot = i % 7;
                    int mask = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? (slot != 4 ? (slot != 5 ? 71 : 58) : 32) : 86) : 3) : 108) : 46;
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    ++i;
                }
                String value = new String(chars).intern();
                switch (mode) {
                    default: {
                        decoded[count++] = value;
                        position += chunkLength;
                        if (position < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue decoding;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0007';
                        position = -1;
                        break;
                    }
                    case 0: {
                        decoded[count++] = value;
                        position += chunkLength;
                        if (position >= encodedLength) {
                            break decoding;
                        }
                        chunkLength = encoded.charAt(position);
                    }
                }
                key = 23;
                chunk = encoded.substring(++position, position + chunkLength);
                mode = 0;
            }
        }
        strings = decoded;
    }

    public VisitorAwarePsiElement(@NotNull ASTNode node) {
        if (node == null) {
            VisitorAwarePsiElement.throwFormattedError(0);
        }
        super(node);
    }

    public void acceptCodeGenVisitor(@NotNull CodeVisitor visitor) {
        if (visitor == null) {
            VisitorAwarePsiElement.throwFormattedError(1);
        }
        visitor.visitCodeGenVisitable(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
        ConfigHolder[] configs = CodeGenPsiElement.getConfigs();
        if (psiElementVisitor == null) {
            VisitorAwarePsiElement.throwFormattedError(2);
        }
        if (psiElementVisitor instanceof CodeVisitor) {
            this.acceptCodeGenVisitor((CodeVisitor) psiElementVisitor);
            if (configs == null) return;
        }
        super.accept(psiElementVisitor);
    }

    @Override
    @NotNull
    public PsiElement getRightBrace() {
        PsiElement element = this.findNotNullChildByType(BraceTokens.RIGHT_BRACE);
        if (element == null) {
            VisitorAwarePsiElement.throwFormattedError(3);
        }
        return element;
    }

    private static void throwFormattedError(int code) {
        ConfigHolder[] configs = CodeGenPsiElement.getConfigs();
        String format = code != 3 ? strings[1] : strings[7];
        Object[] args = new Object[code != 3 ? 3 : 2];
        switch (code) {
            default: {
                args[0] = strings[2];
                if (configs == null) break;
            }
            case 1:
            case 2: {
                args[0] = strings[6];
                if (configs == null) break;
            }
            case 3: {
                args[0] = strings[5];
            }
        }
        switch (code) {
            default: {
                args[1] = strings[5];
                if (configs == null) break;
            }
            case 3: {
                args[1] = strings[3];
            }
        }
        switch (code) {
            default: {
                args[2] = strings[0];
                if (configs == null) break;
            }
            case 1:
            case 2: {
                args[2] = strings[4];
                break;
            }
            case 3: {
                break;
            }
        }
        String message = String.format(format, args);
        RuntimeException exception = code != 3 ? new IllegalArgumentException(message) : new IllegalStateException(message);
        throw exception;
    }
}
