// Stand-in for IntelliJ IDEA's com.intellij.database.script.PersistenceConsoleProvider (Database plugin, not served):
// the extension that offers the consoles (runners) a SQL file can run in.
package com.intellij.database.script;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;

import java.util.Collection;

public interface PersistenceConsoleProvider {
    ExtensionPointName<PersistenceConsoleProvider> EP_NAME = ExtensionPointName.create("com.intellij.database.consoleProvider");

    Collection<?> getRunners(PsiFile file, Editor editor);
}
