/*
 * Injects the plugin's language into text inside chosen tags of mapper XML files. The IDE calls
 * getLanguagesToInject for XmlTextImpl elements, as elementsToInjectIn declares. The method
 * returns at once when the file type provider reports disabled or suspended, then requires a
 * mapper file and an enclosing tag whose name is in the injectable set. Each non-excluded place
 * then gets its own injection with empty prefix and suffix.
 */
package com.lorveno.codegenerator.injection;

import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.constants.MapperConstants;
import com.lorveno.codegenerator.filetype.FileTypeProvider;
import com.lorveno.codegenerator.language.InjectedLanguage;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.psi.xml.XmlTag;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XmlTextInjector implements MultiHostInjector {

    @Override
    public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
        boolean disabled = FileTypeProvider.isDisabled();
        boolean suspended = FileTypeProvider.isSuspended();
        if (disabled || suspended) {
            return;
        }
        // The cast relies on elementsToInjectIn, which limits these calls to XmlTextImpl elements.
        XmlTextImpl host = (XmlTextImpl) (context instanceof XmlTextImpl ? context : null);
        boolean mapperXml = XmlMapperUtil.isMapperFile(host.getContainingFile());
        if (mapperXml) {
            XmlTag xmlTag = XmlMapperUtil.findTag(host, true);
            if (xmlTag != null && MapperConstants.INJECTABLE_TAG_NAMES.contains(xmlTag.getName())) {
                for (InjectionPlace injectionPlace : InjectionPlaceFinder.findPlaces(host)) {
                    if (!injectionPlace.getExcluded()) {
                        // Starting and finishing inside the loop makes every place a separate
                        // injected fragment rather than one document joining them all.
                        registrar.startInjecting(InjectedLanguage.INSTANCE);
                        registrar.addPlace("", "",
                            host, new TextRange(injectionPlace.getStart(), injectionPlace.getEnd()));
                        registrar.doneInjecting();
                    }
                }
            }
        }
    }

    @NotNull
    @Override
    public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
        return Collections.singletonList(XmlTextImpl.class);
    }
}
