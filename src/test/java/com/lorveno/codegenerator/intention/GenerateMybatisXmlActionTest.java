/*
 * Parses one Kotlin file holding an interface with a body, an interface without one and a class.
 * It then asks the intention whether it is offered at the first occurrence of several names. Only
 * the bodied interface's name gets true; a member name inside that body, the body-less interface
 * and the class all get false. The Kotlin parser definition is registered for the duration of the
 * test and removed in finally, after which the host is closed.
 */
package com.lorveno.codegenerator.intention;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import org.jetbrains.kotlin.idea.KotlinFileType;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.parsing.KotlinParserDefinition;
import org.junit.jupiter.api.Test;
import standin.host.StandInHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** "Generate mybatis xml for current class" on Kotlin PSI: offered on the head of a Kotlin interface with a body. */
class GenerateMybatisXmlActionTest {

    @Test
    void offeredBeforeTheBodyOfAKotlinInterfaceOnly() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        // the IDE's Kotlin plugin parses Kotlin; here the Kotlin compiler's parser does
        KotlinParserDefinition kotlin = new KotlinParserDefinition();
        // Registration has to come before createFileFromText, or the Kotlin language would have no
        // parser definition here.
        LanguageParserDefinitions.INSTANCE.addExplicitExtension(KotlinLanguage.INSTANCE, kotlin);
        try {
            String text = "package com.example\ninterface UserMapper {\n  fun find(id: Long): Any\n}\n"
                    + "interface Marker\nclass UserService {\n  fun run() {}\n}\n";
            PsiFile file = PsiFileFactory.getInstance(host.getProject()).createFileFromText("UserMapper.kt", KotlinFileType.INSTANCE, text);
            GenerateMybatisXmlAction intention = new GenerateMybatisXmlAction();

            // The first "UserMapper" in the text is the one in the interface header, so the
            // element is that header's name.
            assertTrue(intention.isAvailable(host.getProject(), null, at(file, "UserMapper")));
            // "find" first occurs in the fun declaration inside the interface body, so this probes
            // a member rather than the interface itself.
            assertFalse(intention.isAvailable(host.getProject(), null, at(file, "find")));
            assertFalse(intention.isAvailable(host.getProject(), null, at(file, "Marker")));
            assertFalse(intention.isAvailable(host.getProject(), null, at(file, "UserService")));
        } finally {
            LanguageParserDefinitions.INSTANCE.removeExplicitExtension(KotlinLanguage.INSTANCE, kotlin);
            host.close();
        }
    }

    /**
     * Returns the leaf PSI element at the first index of the word in the file's text, so the word
     * must occur in the text and its first occurrence decides the result.
     */
    private static PsiElement at(PsiFile file, String word) {
        return file.findElementAt(file.getText().indexOf(word));
    }
}
