/*
 * Wraps the text content of an XML tag by inserting a prefix before its first non-blank text and a
 * suffix after its last one. It edits the Document directly and then commits it so the PSI
 * matches. Document edits need write access, so callers must run this inside a write action. The
 * suffix offset is corrected by the length of the prefix insertion already made, since the prefix
 * lands earlier in the file.
 */
package com.lorveno.codegenerator.xml.tasks;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

class XmlTagWrapper implements Runnable {

    /**
     * Two delimiters are placed on both sides of the prefix and of the suffix; they are filled
     * from a single block with a fixed key.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 8;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (74 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // The character after each chunk gives the next chunk's length; when the block runs
            // out the loop ends.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }


    final XmlTag tag;
    final Project project;
    final String prefix;
    final String suffix;
    final XmlInjectionIntention owner;

    XmlTagWrapper(final XmlInjectionIntention owner, final XmlTag tag, final Project project, final String prefix, final String suffix) {
        this.owner = owner;
        this.tag = tag;
        this.project = project;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    // Inserts the prefix before the first non-blank text of the tag and the suffix after the last one.
    @Override
    public void run() {
        // Requires at least one text child with a non-blank value, because the first and last
        // entries are read without a size check. Sorting by offset makes index 0 the earliest text
        // and the last index the latest.
        final List<XmlText> texts = PsiTreeUtil.findChildrenOfType(tag, XmlText.class).stream()
                .filter(XmlTagWrapper::isNotBlank)
                .sorted(Comparator.comparingInt(XmlText::getTextOffset))
                .collect(Collectors.toList());

        // The flag from BaseAction changes how both scans below stop. With it false, the scans run
        // until they meet a non-whitespace character.
        boolean flag = BaseAction.checkFlag();
        XmlText xmlText = texts.get(0);
        String text = xmlText.getText();
        int start = 0;
        int i = 0;
        // With flag false, start ends at the first non-whitespace index, e.g. "  abc" gives start
        // 2, so the prefix goes just before "a".
        while (i < text.length()) {
            if (Character.isWhitespace(text.charAt(i))) {
                if (flag) {
                    ConfigHolder.reset(new ConfigHolder[3]);
                    start = i;
                }
            } else {
                start = i;
                if (!flag) {
                    break;
                }
            }
            i++;
            if (flag) {
                break;
            }
        }

        int offset = xmlText.getTextOffset() + start;
        PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
        Document document = psiDocumentManager.getDocument(xmlText.getContainingFile());


        String text2 = strings[0] + prefix + strings[1];
        document.replaceString(offset, offset, text2);

        xmlText = texts.get(texts.size() - 1);
        text = xmlText.getText();
        offset = 0;
        i = text.length() - 1;
        // Counts trailing whitespace from the end; i > 0 keeps index 0 from being counted. For
        // example, "abc  " gives offset 2.
        while (i > 0 && Character.isWhitespace(text.charAt(i))) {
            offset++;
            i--;
            if (flag) {
                break;
            }
        }

        // Worked example: the last text is at offset 100 with length 20 and 3 trailing blanks, and
        // text2 is 10 characters long. The suffix then goes at 100 + 20 + 10 - 3 = 127. Adding
        // text2.length() accounts for the prefix insertion that shifted this text to the right.
        offset = xmlText.getTextOffset() + xmlText.getTextLength() + text2.length() - offset;
        document.replaceString(offset, offset, strings[0] +  suffix + strings[1]);

        // Commits the document so the PSI tree reflects both insertions before other code reads
        // it.
        psiDocumentManager.commitDocument(document);
    }

    private static boolean isNotBlank(final XmlText text) {
        // Tests the text's value rather than its raw text when deciding whether it is blank.
        return !StringUtils.isBlank(text.getValue());
    }
}
