/*
 * Checks that XmlChangeLocalityDetector gives no dirty scope for a change inside a Java file, so
 * such a change keeps the platform's own scope.
 */
package com.lorveno.codegenerator.view;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;
import standin.host.StandInHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertNull;

class XmlChangeLocalityDetectorTest {

    @Test
    void aChangeOutsideMapperXmlKeepsItsOwnScope() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            // This is a Java file, not mapper XML; its comment is the changed element handed to
            // the detector.
            PsiFile file = PsiFileFactory.getInstance(host.getProject()).createFileFromText("A.java", JavaLanguage.INSTANCE,
                    "class A {\n  // @Table user\n  int id;\n}\n");
            PsiComment comment = PsiTreeUtil.findChildOfType(file, PsiComment.class);

            // A null return means the detector claims no narrower scope for this change.
            assertNull(new XmlChangeLocalityDetector().getChangeHighlightingDirtyScopeFor(comment));
        } finally {
            host.close();
        }
    }
}
