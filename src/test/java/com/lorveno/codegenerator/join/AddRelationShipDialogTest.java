package com.lorveno.codegenerator.join;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.LoadingOrder;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.lorveno.codegenerator.dialect.DialectProvider;
import org.junit.jupiter.api.Test;
import standin.host.StandInHost;

import javax.swing.JCheckBox;
import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The relation dialog that the join action's dialog opens for each relation (the action itself starts behind the licence check). */
class AddRelationShipDialogTest {

    private static <T> T stub(Class<T> type, Object answer) {
        return type.cast(Proxy.newProxyInstance(AddRelationShipDialogTest.class.getClassLoader(), new Class<?>[]{type},
            (p, m, a) -> m.getName().equals("hashCode") ? 0 : m.getName().equals("equals") ? p == a[0] : answer));
    }

    @Test
    void aJsonAggregatedRelationTakesTheDatabaseOfTheMapper() {
        Path sample = Path.of("src/test/resources/sample-project").toAbsolutePath();
        StandInHost host = StandInHost.start(sample);
        Disposable disposable = Disposer.newDisposable();
        try {
            // the SQL plugin maps the mapper file to PostgreSQL (the stand-in maps none, and the registered providers then
            // read 004 ProjectDatabaseUtil, which hides its strings)
            ApplicationManager.getApplication().getExtensionArea().<DialectProvider>getExtensionPoint(DialectProvider.EXTENSION_POINT.getName())
                .registerExtension(stub(DialectProvider.class, "PostgreSQL"), LoadingOrder.FIRST, disposable);
            XmlFile mapper = (XmlFile) PsiManager.getInstance(host.getProject()).findFile(
                    LocalFileSystem.getInstance().findFileByNioFile(sample.resolve("src/main/resources/com/example/mapper/OrderMapper.xml")));
            AddRelationShipDialog dialog = new AddRelationShipDialog(host.getProject(), AddRelationShipDialog.ONE_TO_MANY, "OrderMapper.xml", mapper);
            find(dialog.getContentPanel()).doClick();
            dialog.doOKAction();

            assertTrue(dialog.getResult().isJsonAggregation());
            assertEquals("PostgreSQL", dialog.getResult().getDatabaseType());
        } finally {
            Disposer.dispose(disposable);
            host.close();
        }
    }

    /** The dialog's one check box, "json aggregation". */
    private static JCheckBox find(Component component) {
        if (component instanceof JCheckBox) {
            return (JCheckBox) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JCheckBox found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
