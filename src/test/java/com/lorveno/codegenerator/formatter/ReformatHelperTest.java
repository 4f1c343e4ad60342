/*
 * Writes a small mapper interface into a temp project, runs the plugin's reformat helper on it,
 * and reads the formatting data left on its virtual file under the formatting key. The data must
 * be enabled, carry the file's text length as its level, and hold a timestamp no earlier than the
 * call.
 */
package com.lorveno.codegenerator.formatter;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.lorveno.codegenerator.view.ReformatActionComponent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Before the plugin's reformat, the file is marked for its formatter on the one key the SQL injectors read, and its text is left as it was. */
class ReformatHelperTest {
    @TempDir
    Path projectDir;

    @Test
    void marksTheFileAndLeavesItsText() throws Exception {
        Path pkg = Files.createDirectories(projectDir.resolve("src/main/java/com/example"));
        String text = "package com.example;\npublic interface UserMapper {\n  int count();\n}\n";
        Files.writeString(pkg.resolve("UserMapper.java"), text);
        StandInHost host = StandInHost.start(projectDir);
        try {
            // The virtual file is kept because the data is read back from it, not from the PSI
            // file.
            VirtualFile vFile = LocalFileSystem.getInstance().findFileByIoFile(pkg.resolve("UserMapper.java").toFile());
            PsiFile file = PsiManager.getInstance(host.getProject()).findFile(vFile);
            // Taken just before the call, so any timestamp set during the call is at or above this
            // value.
            long before = System.currentTimeMillis();
            ReformatHelper.reformatFile(file, host.getProject(), false);

            FormattingData data = vFile.getUserData(ReformatActionComponent.formattingKey);
            assertTrue(data.isEnabled());
            assertEquals(text.length(), data.getLevel());
            assertTrue(data.getTimestamp() >= before);
            // The document still matches the written text exactly, so the helper changed nothing
            // in it.
            assertEquals(text, PsiDocumentManager.getInstance(host.getProject()).getDocument(file).getText());
        } finally {
            host.close();
        }
    }
}
