package com.lorveno.codegenerator.mybatisGenerator;

import com.google.common.io.Files;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.ui.EditorTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import kotlin.Pair;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.janino.JavaSourceClassLoader;
import org.jetbrains.annotations.Nullable;

public class ConverterInputDialog extends DialogWrapper {

    private JTextField inputField;
    private EditorTextField editor;
    private JButton actionButton;
    private JPanel rootPanel;
    @Nullable
    private Project project;
    private Document document;
    private Pair<String, String> result;

    protected ConverterInputDialog(@Nullable Project project) {
        super(project, true);
        this.project = project;
        initComponents();
        setOKButtonText(strings[8]);
        setTitle(strings[5]);
        actionButton.addActionListener(new ColumnNameConvertListener(this));
        init();
    }

    public static PropertyNameConverter compileConverter(String result) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        String name = PropertyNameConverter.class.getCanonicalName();
        String replacedStr = result.replace(strings[3], strings[7] + name);

        JavaSourceClassLoader javaSourceClassLoader = new JavaSourceClassLoader(ConverterInputDialog.class.getClassLoader());
        File sourceDir = Files.createTempDir();
        String absolutePath = sourceDir.getAbsolutePath();
        String filePath = absolutePath + strings[11];
        File file = new File(filePath);
        IOUtils.write(replacedStr, new FileOutputStream(file), strings[10]);

        javaSourceClassLoader.setSourcePath(new File[]{sourceDir});
        return (PropertyNameConverter) javaSourceClassLoader.loadClass(strings[3]).newInstance();
    }


    @Override
    protected void doOKAction() {
        result = new Pair<String, String>(inputField.getText(), document.getText());
        super.doOKAction();
    }

    public Pair<String, String> getResult() {
        return result;
    }

    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        if (StringUtils.isBlank(inputField.getText())) {
            return new ValidationInfo(strings[4], inputField);
        }
        return null;
    }

    @Nullable
    protected JComponent createCenterPanel() {
        return rootPanel;
    }

    private void initEditor() {
        String simpleText = strings[1];
        final PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText(strings[0], JavaLanguage.INSTANCE, simpleText);
        document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        editor = new EditorTextField(document, project, JavaFileType.INSTANCE);
        editor.setOneLineMode(false);
        editor.setAutoscrolls(true);
    }
    private void initComponents() {
        initEditor();
        rootPanel = new JPanel();
        JPanel panel1 = new JPanel();
        JLabel label2 = new JLabel();
        inputField = new JTextField();
        Spacer spacer1 = new Spacer();
        JPanel panel3 = new JPanel();
        JLabel label3 = new JLabel();
        actionButton = new JButton();

        //======== rootPanel ========
        {
            rootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));

            //======== panel1 ========
            {
                panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));

                //---- label2 ----
                label2.setText(strings[6]);
                panel1.add(label2, new GridConstraints(0, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));
                panel1.add(inputField, new GridConstraints(0, 1, 1, 1,
                    GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED,
                    null, new Dimension(150, -1), null));
            }
            rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
            rootPanel.add(spacer1, new GridConstraints(2, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null));

            //======== panel3 ========
            {
                panel3.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
                rootPanel.add(panel3, new GridConstraints(1, 0, 1, 1,
                    GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                    null, null, null));
                panel3.add(editor, new GridConstraints(1, 0, 1, 1,
                    GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                    null, null, null));

                //---- label3 ----
                label3.setText(strings[2]);
                panel3.add(label3, new GridConstraints(0, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- actionButton ----
                actionButton.setText(strings[9]);
                panel3.add(actionButton, new GridConstraints(2, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));
            }
        }
    }

    static Document documentOf(ConverterInputDialog converterInputDialog) {
        return converterInputDialog.document;
    }

    static Project projectOf(ConverterInputDialog converterInputDialog) {
        return converterInputDialog.project;
    }

    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0012';
        int position = -1;
        outer:
        while (true) {
            int key = 114;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                // each character is xored with the key and a mask picked by its position
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 108;
                            break;
                        case 1:
                            mask = 14;
                            break;
                        case 2:
                            mask = 40;
                            break;
                        case 3:
                            mask = 75;
                            break;
                        case 4:
                            mask = 83;
                            break;
                        case 5:
                            mask = 17;
                            break;
                        default:
                            mask = 88;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0005';
                        position = -1;
                        break;
                }
                key = 4;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
