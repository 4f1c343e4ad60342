package com.lorveno.codegenerator.intention;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElement;
import com.intellij.util.Processor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XmlAttributeSearcher extends QueryExecutorBase<XmlElement, PsiElement> {
    private static final String[] messages;

    @Override
    public void processQuery(@NotNull PsiElement PsiElement, @NotNull Processor<? super XmlElement> processor) {
        findAttributeValues(PsiElement, processor);
    }

    public void findAttributeValues(@NotNull PsiElement PsiElement, @NotNull Processor<? super XmlElement> processor) {
        int flag = BuildFlags.getFlagCode();
        final Application application = ApplicationManager.getApplication();
        final List<XmlAttributeValue> list = application.runReadAction(new XmlAttributeValueComputable(this, PsiElement));
        if (null == list) return;

        for (XmlAttributeValue xmlAttributeValue : list) {
            processor.process(xmlAttributeValue);
            if (flag == 0) break;
        }

    }

    static {
        // decode the two packed string tables: each chunk is xor-ed with a position based key
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int base = 55;
        boolean lastTable = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 24;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 48;
                        break;
                    case 4:
                        key = 20;
                        break;
                    case 5:
                        key = 46;
                        break;
                    default:
                        key = 55;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (base ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastTable) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000f';
            offset = -1;
            base = 64;
            lastTable = true;
        }
        messages = decoded;
    }
}
