package codegen.psi;

import com.lorveno.codegenerator.highlighting.BaseElement;
import com.lorveno.codegenerator.highlighting.psi.CodeVisitor;
import com.lorveno.codegenerator.highlighting.psi.ParamElement;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class DelegatingPsiElement extends BaseElement implements ParamElement {
    private static final String[] strings;

    // Decodes the string table when the class is loaded.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        decoding:
        while (true) {
            int key = 103;
            String chunk = encoded.substring(++position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int i = 0;
                while (length > i) {
                    int slot = i % 7;
                    int mask = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? (slot != 4 ? (slot != 5 ? 43 : 73) : 83) : 124) : 50) : 116) : 31;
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
                        chunkLength = '\u0006';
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
                key = 75;
                chunk = encoded.substring(++position, position + chunkLength);
                mode = 0;
            }
        }
        strings = decoded;
    }

    public DelegatingPsiElement(@NotNull ASTNode node) {
        if (node == null) {
            DelegatingPsiElement.throwFormattedError(0);
        }
        super(node);
    }

    public void acceptCodeGenVisitor(@NotNull CodeVisitor visitor) {
        if (visitor == null) {
            DelegatingPsiElement.throwFormattedError(1);
        }
        visitor.visitParamElement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
        ConfigHolder[] configs = CodeGenPsiElement.getConfigs();
        if (psiElementVisitor == null) {
            DelegatingPsiElement.throwFormattedError(2);
        }
        if (psiElementVisitor instanceof CodeVisitor) {
            this.acceptCodeGenVisitor((CodeVisitor) psiElementVisitor);
            if (configs == null) return;
        }
        super.accept(psiElementVisitor);
    }

    private static void throwFormattedError(int code) {
        ConfigHolder[] configs = CodeGenPsiElement.getConfigs();
        String format = strings[5];
        Object[] args = new Object[3];
        switch (code) {
            default: {
                args[0] = strings[0];
                if (configs == null) break;
            }
            case 1:
            case 2: {
                args[0] = strings[1];
                break;
            }
        }
        args[1] = strings[3];
        switch (code) {
            default: {
                args[2] = strings[2];
                if (configs == null) break;
            }
            case 1:
            case 2: {
                args[2] = strings[4];
                break;
            }
        }
        String message = String.format(format, args);
        throw new IllegalArgumentException(message);
    }
}
