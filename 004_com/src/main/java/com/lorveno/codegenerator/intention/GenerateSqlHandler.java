package com.lorveno.codegenerator.intention;

import com.lorveno.codegenerator.metadata.ClassInfo;
import com.lorveno.codegenerator.metadata.ClassInfoProvider;
import com.lorveno.codegenerator.config.ColumnSpec;
import com.lorveno.codegenerator.config.ExportSettings;
import com.lorveno.codegenerator.config.FileType2;
import com.lorveno.codegenerator.config.GenSqlDialog;
import com.lorveno.codegenerator.generate.Exporter;
import com.lorveno.codegenerator.license.LicenseChecker;
import com.lorveno.codegenerator.model.ClassMeta;
import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.codeInsight.generation.OverrideImplementUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GenerateSqlHandler implements CodeInsightActionHandler {

    private static final String[] messages;

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        int flag = BuildFlags.getFlag();
        if (!LicenseChecker.checkLicense(project)) {
            return;
        }
        Document document = editor.getDocument();
        if (!document.isWritable()) {
            return;
        }
        PsiClass parent = OverrideImplementUtil.getContextClass(project, editor, file, false);
        if (parent == null) {
            Messages.showErrorDialog(project, messages[12], messages[2]);
            return;
        }
        // validate class info.
        ClassInfo classInfo = ClassInfoProvider.getDefaultConfig().getDdlBuilder().getClassInfo(parent);
        if (!classInfo.getValid()) {
            if (classInfo.getFields().size() == 0) {
                Messages.showErrorDialog(project, classInfo.getErrorMessage(), messages[11]);
                return;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(messages[3]);
                List<PsiField> fields = classInfo.getFields();
                for (PsiField field : fields) {
                    sb.append(field.getName() + "");
                    if (flag != 0) break;
                }
                int nowait = Messages.showOkCancelDialog(project, classInfo.getErrorMessage() + sb.toString() + messages[13], messages[7], null);
                if (nowait == Messages.CANCEL) {
                    return;
                }
            }
        }
        FileDocumentManager.getInstance().saveDocument(document);
        GenSqlDialog genSqlDialog = new GenSqlDialog(project, parent,classInfo.getFields());
        if (!genSqlDialog.showAndGet()) {
            return;
        }
        ClassMeta meta = new ClassMeta();
        meta.setQualifiedName(parent.getQualifiedName());
        meta.setName(parent.getName());
        ExportSettings modelGroup = genSqlDialog.getConfiguredContext();
        modelGroup.setContext(meta);
        Exporter.INSTANCE.execute(modelGroup);
        VirtualFileManager.getInstance().getFileSystem(StandardFileSystems.FILE_PROTOCOL).refresh(false);
        final Map<FileType2, ColumnSpec> sqlConfigs = modelGroup.getFieldTypes();
        // move the cursor to the generated sql file
        ColumnSpec sqlSpec = sqlConfigs.get(FileType2.SQL);
        if (null != sqlSpec) {
            String fullPath = sqlSpec.getFullPath();
            final String url = VfsUtil.pathToUrl(fullPath);

            final VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByUrl(url);
            if (null != virtualFile) {
                final PsiFile sqlFile = PsiManager.getInstance(project).findFile(virtualFile);
                if (sqlFile != null) {
                    CodeInsightUtil.positionCursor(project, sqlFile, sqlFile);
                }
            }
        }
        Messages.showMessageDialog(project, messages[4], messages[1], Messages.getInformationIcon());
    }

    @Override
    public boolean startInWriteAction() {
        return false;
    }

    static {
        // decode the two packed string tables: each chunk is xor-ed with a position based key
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int base = 76;
        boolean lastTable = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 70;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 28;
                        break;
                    case 4:
                        key = 54;
                        break;
                    case 5:
                        key = 52;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (base ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastTable) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0015';
            offset = -1;
            base = 26;
            lastTable = true;
        }
        messages = decoded;
    }
}
