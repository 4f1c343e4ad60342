/*
 * Injects CodeConstants.LANGUAGE into XML text of supported files whose parent tag name is in
 * TagConstants.INJECTABLE_TAGS. XmlTextFormatter.findMarkers supplies the spans, and each span
 * that is not skipped becomes its own injection.
 */
package com.lorveno.codegenerator.xmlformat;

import com.lorveno.codegenerator.highlighting.CodeConstants;
import com.lorveno.codegenerator.completion2.CompletionFlags;
import com.lorveno.codegenerator.sqlkeyword.TagConstants;
import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.psi.xml.XmlTag;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XmlTextInjector implements MultiHostInjector {
    @Override
    public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
        // Read once on entry and used to end the marker loop below.
        boolean disabled = XmlTextFormatter.isDisabled();
        if (CompletionFlags.isInjectionDisabled()) {
            return;
        }

        // elementsToInjectIn registers only XmlTextImpl, which is why context is expected to be
        // this type.
        XmlTextImpl text = context instanceof XmlTextImpl ? (XmlTextImpl)context : null;
        PsiFile containingFile = text.getContainingFile();
        if (!CodegenXmlUtil.INSTANCE.isSupportedFile(containingFile)) {
            return;
        }
        XmlTag xmlTag = CodegenXmlUtil.INSTANCE.findParentTag(text, true);
        if (xmlTag == null || !TagConstants.INJECTABLE_TAGS.contains(xmlTag.getName())) {
            return;
        }

        List<DelimiterMatch> markers = XmlTextFormatter.findMarkers(text);
        for (DelimiterMatch marker : markers) {
            if (!marker.isSkipped()) {
                registrar.startInjecting(CodeConstants.LANGUAGE);
                // Start and end are offsets inside the text host, with no prefix or suffix added.
                registrar.addPlace("", "", text, new TextRange(marker.getStart(), marker.getEnd()));
                registrar.doneInjecting();
            }
            // If the formatter was disabled on entry, the method returns after the first marker,
            // whether or not that marker was skipped. Otherwise every marker is visited.
            if (!disabled) {
                continue;
            }
            return;
        }
    }

    @NotNull
    @Override
    public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
        return Collections.singletonList(XmlTextImpl.class);
    }
}
