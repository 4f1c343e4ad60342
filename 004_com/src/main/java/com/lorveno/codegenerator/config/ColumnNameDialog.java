package com.lorveno.codegenerator.config;

import com.lorveno.codegenerator.model.ColumnFormatter;
import com.lorveno.codegenerator.util.NameUtils;
import com.lorveno.codegenerator.util.NameUtils2;
import com.google.common.collect.Maps;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.ui.components.JBScrollPane;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public class ColumnNameDialog extends DialogWrapper {

    private List<String> fieldNames;

    private List<FilterInput> rows;

    private Map<String,String> columnNames = Maps.newHashMap();

    private String className;

    private PsiClass psiClass;


    private JTextField tableNameField;

    private ColumnFormatter config;

    private static final String[] STRINGS;

    // decodes the dialog's text table
    static {
        String[] decoded = new String[14];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        decode:
        while (true) {
            int key = 1;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charIndex = 0;
                while (true) {
                    if (chars.length <= charIndex) {
                        String value = new String(chars).intern();
                        switch (mode) {
                            case 0:
                                decoded[index++] = value;
                                if ((position += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(position);
                                    break;
                                }
                                STRINGS = decoded;
                                break decode;
                            default:
                                decoded[index++] = value;
                                if ((position += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(position);
                                    continue decode;
                                }
                                encoded = "";
                                encodedLength = "".length();
                                chunkLength = '\u000b';
                                position = -1;
                                break;
                        }
                        key = 49;
                        position++;
                        chunk = encoded.substring(position, position + chunkLength);
                        mode = 0;
                        break;
                    }
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 44;
                            break;
                        case 1:
                            mask = 5;
                            break;
                        case 2:
                            mask = 64;
                            break;
                        case 3:
                            mask = 97;
                            break;
                        case 4:
                            mask = 114;
                            break;
                        case 5:
                            mask = 94;
                            break;
                        default:
                            mask = 9;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                }
            }
        }
    }



    public ColumnNameDialog(Project project, List<String> fieldNames, PsiClass psiClass) {
        super(project, true);
        this.fieldNames = fieldNames;
        this.rows = new ArrayList<FilterInput>();
        this.className = psiClass.getQualifiedName();
        this.psiClass  = psiClass;
        for (String fieldName : fieldNames){
            String columnName = findColumnName(psiClass, fieldName);
            if (columnName != null) {
                columnNames.put(fieldName, columnName);
            }
        }
        setTitle(STRINGS[10] + className);
        initConfig();
        init();
    }

    public ColumnFormatter getConfig() {
        return config;
    }

    public void setConfig(ColumnFormatter config) {
        this.config = config;
    }

    @Override
    protected void doOKAction() {
        LinkedHashMap<String, String> columnAliases = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> columnNameMap = new LinkedHashMap<String, String>();
        if (StringUtils.isBlank(tableNameField.getText())){
            Messages.showErrorDialog(STRINGS[8], STRINGS[11]);
            return;
        }
        for (FilterInput filterInput : rows) {
            if (StringUtils.isNotBlank(filterInput.getFilterField().getText())) {
                columnAliases.put(filterInput.getFilterText(),filterInput.getFilterField().getText().trim());
                columnNameMap.put(filterInput.getFilterText().toLowerCase(), filterInput.getFilterField().getText().trim());
            } else {
                Messages.showErrorDialog(STRINGS[3] + filterInput.getFilterText(), STRINGS[4]);
                return;
            }
        }
        config.setDomainName(tableNameField.getText());
        config.setColumnNameMap(columnNameMap);
        config.setColumnAliases(columnAliases);
        super.doOKAction();
    }

    private void initConfig() {
        config = new ColumnFormatter();
        LinkedHashMap<String, String> columnNameMap = new LinkedHashMap<String, String>();
        for (String fieldName : fieldNames) {
            columnNameMap.put(fieldName,fieldName);
        }
        config.setColumnNameMap(columnNameMap);
        config.setDomainName(STRINGS[7]);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel paramPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 5, 0);
        constraints.gridwidth = 5;
        JLabel jLabel = new JLabel(STRINGS[13] + className + STRINGS[1]);
        jLabel.setForeground(Color.RED);
        jLabel.setOpaque(true);
        paramPanel.add(jLabel, constraints);
        constraints.gridwidth = 1;
        constraints.gridy = 1;
        ButtonGroup buttonGroup = new ButtonGroup();

        JRadioButton firstStyleButton = new JRadioButton(STRINGS[2], false);
        paramPanel.add(firstStyleButton, constraints);
        buttonGroup.add(firstStyleButton);

        constraints.gridx = 2;
        JRadioButton secondStyleButton = new JRadioButton(STRINGS[5], true);
        paramPanel.add(secondStyleButton, constraints);
        buttonGroup.add(secondStyleButton);

        constraints.gridx = 3;
        JRadioButton thirdStyleButton = new JRadioButton(STRINGS[0]);
        paramPanel.add(thirdStyleButton, constraints);
        buttonGroup.add(thirdStyleButton);

        {
            constraints.gridy++;
            constraints.gridx = 0;
            JLabel filterJLabel = new JLabel(STRINGS[12]);
            paramPanel.add(filterJLabel, constraints);

            constraints.gridx = 1;
            this.tableNameField = new JTextField(STRINGS[7]);
            paramPanel.add(tableNameField, constraints);
        }

        {
            constraints.gridy++;
            constraints.gridx = 0;
            JLabel filterJLabel = new JLabel(STRINGS[9]);
            paramPanel.add(filterJLabel, constraints);

            constraints.gridx = 1;
            JLabel filterJLabel2 = new JLabel(STRINGS[6]);
            paramPanel.add(filterJLabel2, constraints);
        }

        for (String filter : fieldNames) {
            constraints.gridy++;
            constraints.gridx = 0;
            JLabel filterJLabel = new JLabel(filter);
            paramPanel.add(filterJLabel, constraints);

            JTextField newText = new JTextField("");
            String column = columnNames.get(filter);
            if (column == null){
                column = NameUtils.toColumnName(filter);
            }
            newText.setText(column);
            FilterInput input = new FilterInput();
            input.setFilterText(filter);
            input.setFilterField(newText);
            rows.add(input);
            constraints.gridx = 1;
            paramPanel.add(newText, constraints);
        }

        firstStyleButton.addActionListener(new ApplyPlainLabelListener(this));
        secondStyleButton.addActionListener(new ApplyColumnNameLabelListener(this));
        thirdStyleButton.addActionListener(new ApplyLowerCaseLabelListener(this));
        JBScrollPane contentPanel = new JBScrollPane(paramPanel);
        return contentPanel;
    }


    private String findColumnName(PsiClass psiClass, String fieldName) {
        PsiField[] fields = psiClass.getAllFields();
        for (PsiField field : fields) {
            if (field.getName() != null && field.getName().equals(fieldName)) {
                String columnName = NameUtils2.getAnnotatedColumnName(field);
                if (columnName != null) {
                    return columnName;
                }
            }
        }
        return null;
    }

    // accessors used by the style listeners
    static List<FilterInput> getRows(ColumnNameDialog dialog) {
        return dialog.rows;
    }

    static Map<String, String> getColumnNames(ColumnNameDialog dialog) {
        return dialog.columnNames;
    }

}
