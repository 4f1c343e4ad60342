package com.lorveno.codegenerator.dialog;

import com.intellij.ide.util.ClassFilter;
import com.intellij.ide.util.TreeJavaClassChooserDialog;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.Nullable;

public class CustomClassChooserDialog extends TreeJavaClassChooserDialog {
    private static final String[] texts;

    // the texts are stored encoded in two packed segments and decoded once on class load
    static {
        String[] values = new String[5];
        int count = unpack("", 'G', 58, values, 0);
        unpack("", '\u0004', 15, values, count);
        texts = values;
    }

    public CustomClassChooserDialog(String s, @org.jetbrains.annotations.NotNull Project project, GlobalSearchScope scope, ClassFilter filter, @Nullable PsiClass psiClass) {
        super(s, project, scope, filter, null, psiClass, true);

        this.setCancelButtonText(texts[3]);
    }

    // each part is preceded by its length, except the first one whose length is given
    private static int unpack(String packed, int firstLength, int seed, String[] out, int index) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[index++] = decode(packed.substring(pos, pos + length), seed);
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String part, int seed) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 92;
                    break;
                case 4:
                    key = 127;
                    break;
                case 5:
                    key = 127;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
