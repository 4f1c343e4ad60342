/*
 * Checks that the plugin's FileRenameHandler takes over a rename only for files of
 * ColorSettingNames.LANGUAGE. The test starts a StandInHost on the sample project and takes the
 * plugin's parser definition and rename handler from the host's registered extensions. It binds
 * the parser to its language so a LanguageFile can be built, then asks the handler about data
 * contexts that carry one PSI file. The finally block unbinds the parser and closes the host.
 */
package com.lorveno.codegenerator.reference;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.lang.parsing.ColorSettingNames;
import com.intellij.lang.parsing.FileTypeConstants;
import com.intellij.lang.parsing.LanguageFile;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.testFramework.LightVirtualFile;

import java.nio.file.Path;

import standin.host.StandInHost;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FileRenameHandlerTest {

    @Test
    void claimsTheRenameOnlyInExpressionLanguageFiles() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        // the IDE files the plugin's parser definition under its language, as plugin.xml declares it
        ParserDefinition ognlParser = (ParserDefinition) host.getExtensions("com.intellij.lang.parserDefinition").stream()
                .filter(d -> ((ParserDefinition) d).getFileNodeType().getLanguage() == ColorSettingNames.LANGUAGE).findFirst().orElseThrow();
        // LanguageParserDefinitions is a global registry, so this binding must be undone in
        // finally or it would leak into later tests in the same JVM.
        LanguageParserDefinitions.INSTANCE.addExplicitExtension(ColorSettingNames.LANGUAGE, ognlParser);
        try {
            FileRenameHandler handler = (FileRenameHandler) host.getExtensions("com.intellij.renameHandler").stream()
                    .filter(FileRenameHandler.class::isInstance).findFirst().orElseThrow();
            PsiManager manager = PsiManager.getInstance(host.getProject());
            // An in-memory file named test.ogml is not used; it is named test.ognl, has
            // FileTypeConstants.INSTANCE as its type and holds the expression text "name != null".
            PsiFile ognl = new LanguageFile(new SingleRootFileViewProvider(manager,
                    new LightVirtualFile("test.ognl", FileTypeConstants.INSTANCE, "name != null")));
            PsiFile java = PsiFileFactory.getInstance(host.getProject()).createFileFromText("A.java", JavaLanguage.INSTANCE, "class A {}");

            // Both entry points must accept a file of the plugin's language.
            assertTrue(handler.isRenaming(context(ognl)));
            assertTrue(handler.isAvailableOnDataContext(context(ognl)));
            // A Java file in the same project is refused.
            assertFalse(handler.isRenaming(context(java)));
            // A context with no PSI file at all makes the handler unavailable.
            assertFalse(handler.isAvailableOnDataContext(DataContext.EMPTY_CONTEXT));
        } finally {
            LanguageParserDefinitions.INSTANCE.removeExplicitExtension(ColorSettingNames.LANGUAGE, ognlParser);
            host.close();
        }
    }

    /**
     * Answers only the PSI_FILE key and returns null for every other key, so the handler sees no
     * editor or element.
     */
    private static DataContext context(PsiFile file) {
        return id -> CommonDataKeys.PSI_FILE.is(id) ? file : null;
    }
}
