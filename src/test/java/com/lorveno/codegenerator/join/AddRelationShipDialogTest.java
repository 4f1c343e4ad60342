package com.lorveno.codegenerator.join;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.LoadingOrder;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.xml.XmlFile;
import com.lorveno.codegenerator.dialect.DialectProvider;
import org.junit.jupiter.api.Test;
import standin.host.StandInHost;

import java.lang.reflect.Proxy;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The relation dialog that the join action's dialog opens for each relation (the action itself starts behind the licence check). */
class AddRelationShipDialogTest {

    private static <T> T stub(Class<T> type, Object answer) {
        return type.cast(Proxy.newProxyInstance(AddRelationShipDialogTest.class.getClassLoader(), new Class<?>[]{type},
            (p, m, a) -> m.getName().equals("hashCode") ? 0 : m.getName().equals("equals") ? p == a[0] : answer));
    }

    @Test
    void theRelationDialogOpensWithItsLabelsAndGivesTheChosenRelation() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        Disposable disposable = Disposer.newDisposable();
        try {
            // the SQL plugin maps the mapper file to PostgreSQL (the stand-in maps none)
            ApplicationManager.getApplication().getExtensionArea().<DialectProvider>getExtensionPoint(DialectProvider.EXTENSION_POINT.getName())
                .registerExtension(stub(DialectProvider.class, "PostgreSQL"), LoadingOrder.FIRST, disposable);
            AddRelationShipDialog dialog = new AddRelationShipDialog(host.getProject(), AddRelationShipDialog.ONE_TO_MANY, "OrderMapper.xml",
                stub(XmlFile.class, null));
            dialog.doOKAction();

            assertEquals("OneToMany OrderMapper.xml", dialog.getResult().toString());
        } finally {
            Disposer.dispose(disposable);
            host.close();
        }
    }
}
