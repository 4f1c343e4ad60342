package com.lorveno.codegenerator.xml.marker;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ConstantFunction;

import javax.swing.Icon;

public class XmlLineMarkerInfo extends RelatedItemLineMarkerInfo<PsiElement> {

    private static String cachedLabel = null;

    private static final String[] strings;

    // Decodes the class's string table on load.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setCachedLabel(null);
        char chunkLength = '\u0006';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            while (true) {
                if (charCount <= position) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                int key;
                switch (position % 7) {
                    case 0:
                        key = 126;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 64;
                        break;
                    case 3:
                        key = 56;
                        break;
                    case 4:
                        key = 17;
                        break;
                    case 5:
                        key = 127;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (24 ^ key));
                position++;
            }
        }
    }

    public XmlLineMarkerInfo(RelatedItemLineMarkerInfo<PsiElement> sourceInfo, Icon icon) {
        super(sourceInfo.getElement(), sourceInfo.getElement().getTextRange(), icon, sourceInfo.updatePass, new ConstantFunction(sourceInfo.getLineMarkerTooltip()), sourceInfo.getNavigationHandler(), GutterIconRenderer.Alignment.CENTER, sourceInfo.createGotoRelatedItems());
        if(ConfigHolder.getInstance() != null){
            cachedLabel = strings[1];
        }
    }

    public String getElementPresentation(final PsiElement element) {
        return getLineMarkerTooltip();
    }


    private static String stripPrefix(final String text, final String prefix) {
        if (text.startsWith(prefix) && text.length() > prefix.length() + 1) {
            return text.substring(prefix.length() + 1);
        }
        return text;
    }

    public static String describeFile(PsiElement element) {
        String temp = cachedLabel;
        final PsiFile containingFile = element.getContainingFile();
        String result = containingFile.getName() + strings[0] + stripPrefix(containingFile.getVirtualFile().getCanonicalPath(), containingFile.getProject().getBasePath());
        if (temp != null) {
            ConfigHolder.reset(new ConfigHolder[3]);
        }
        return result;
    }

    public static void setCachedLabel(String label) {
        cachedLabel = label;
    }

    public static String getCachedLabel() {
        return cachedLabel;
    }

}
