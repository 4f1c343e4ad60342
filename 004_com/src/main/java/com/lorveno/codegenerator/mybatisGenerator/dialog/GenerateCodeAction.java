package com.lorveno.codegenerator.mybatisGenerator.dialog;

import com.lorveno.codegenerator.license.LicenseChecker;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.ide.DatabaseTableSource;
import com.lorveno.codegenerator.completion2.IconProvider;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbTable;
import com.intellij.database.util.DasUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class GenerateCodeAction extends AnAction {

    public GenerateCodeAction() {
        super(IconProvider.getDefaultIcon());
    }

    public void actionPerformed(@NotNull  AnActionEvent event) {
        if (event == null) {
            format(0);
        }
        PsiElement dbTable = event.getData(LangDataKeys.PSI_ELEMENT);
        if (!(dbTable instanceof DbTable)) { return; }
        DbTable table = (DbTable)dbTable;
        if (!LicenseChecker.checkLicense(event.getProject())) { return; }
        String schema = DasUtil.getSchema(table);
        DbDataSource dataSource = table.getDataSource();
        DatabaseTableSource tableSource = new DatabaseTableSource(dataSource, schema);
        new GeneratorDialog(event.getProject(), tableSource).showAndGet();
    }

    public void update(@NotNull AnActionEvent event) {
        if (event == null) {
            format(1);
        }
        PsiElement dbTable = event.getData(LangDataKeys.PSI_ELEMENT);
        if ( dbTable instanceof DbTable) {
            event.getPresentation().setVisible(true);
        }else{
            event.getPresentation().setVisible(false);
        }
    }

    private static final String[] messages; static {
        // decodes the message table from two encoded blocks, each a run of length-prefixed chunks
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 43;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u000f';
            position = -1;
            key = 80;
            secondBlock = true;
        }
        messages = decoded;
    }

    private static void format(int index) {
        boolean validationEnabled = GeneratorDialog.isValidationEnabled();

        String pattern;
        Object[] args;
        try {
            pattern = messages[1];
            args = new Object[]{
                    "", messages[3], null
            };

            switch (index) {
                case 1:
                    args[2] = messages[0];
                    break;
                default:
                    args[2] = messages[2];
                    if (!validationEnabled) {
                        args[2] = messages[0];
                    }
                    break;
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }

        throw new IllegalArgumentException(String.format(pattern, args));
    }



    private static IllegalArgumentException passThrough(IllegalArgumentException exception) {
        return exception;
    }
}
