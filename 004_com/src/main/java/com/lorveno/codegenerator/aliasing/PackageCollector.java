package com.lorveno.codegenerator.aliasing;

import com.lorveno.codegenerator.completion2.MapperUtil;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PackageCollector extends ProjectSearcherBase {

    @Override
    public @NotNull
    Collection<String> getPackageNames(@Nullable PsiElement context) {
        ArrayList arraylist = Lists.newArrayList();
        if(context != null) {
            MapperUtil.processPackages(
                getProject(),
                new PackageNameProcessor(this, arraylist),
                context
            );
        }
        if(arraylist == null)
            throwFormatted(1);
        return arraylist;
    }

    private static void  throwFormatted(int i)
    {
        String s = decodedStrings[1];
        String s1 = decodedStrings[2];
        String s2 = decodedStrings[0];
        String s3 = String.format(s, new Object[] {
            s1, s2
        });
        throw new IllegalStateException(s3);
    }

    public PackageCollector(Project project) {
        super(project);
    }

    private static final String decodedStrings[];

    // Decodes the obfuscated string table.
    static
    {
        String[] result = new String[3];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int key = 20;
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            result[index++] = new String(chars).intern();
            if ((position += chunkLength) < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            break;
        }
        decodedStrings = result;
    }
}
