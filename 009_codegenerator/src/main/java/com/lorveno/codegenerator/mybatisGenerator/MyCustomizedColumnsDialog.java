package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseConnector;
import com.lorveno.codegenerator.myconfigurable.MyColumnOverride;
import com.lorveno.codegenerator.myconfigurable.MyIgnoredColumn;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyCustomizedColumnsDialog extends DialogWrapper
{
    private JRadioButton camelRadioButton;
    private JRadioButton useAcutalColumNamesRadioButton;
    private JTable columnsTable;
    private JPanel jpanel;
    private List<MyIgnoredColumn> finalCalcuatedIgnoredColumns;
    private List<MyColumnOverride> finalCalcuatedcolumnOverrides;
    private List<ColumnInfo> myDefaultColumnInfos;
    private List<ColumnInfo> userCustomizdColumnInfos;
    private Boolean useActualColumnNames;
    private TableGenerateConfig myTableGenerateConfig;
    private Project myProject;

    public MyCustomizedColumnsDialog(@Nullable Project project, List<ColumnInfo> defaultColumnInfos,
        @NotNull TableGenerateConfig tableGenerateConfig, Profile profile)
    {
        super(project, true);
        Boolean useActualColumnName = tableGenerateConfig.getUseActualColumnName();
        useActualColumnNames = useActualColumnName;
        this.myDefaultColumnInfos = UserColumnsCalculator.calcuateDefaultColumns(defaultColumnInfos, useActualColumnNames);
        this.userCustomizdColumnInfos = UserColumnsCalculator.calcuateShouldDisplayColumns(myDefaultColumnInfos, tableGenerateConfig, profile);
        this.myTableGenerateConfig = tableGenerateConfig;
        this.myProject = project;
        $$$setupUI$$$();
        ButtonGroup propertyNameGroup = new ButtonGroup();
        propertyNameGroup.add(camelRadioButton);
        propertyNameGroup.add(useAcutalColumNamesRadioButton);
        if(useActualColumnName){
            useAcutalColumNamesRadioButton.setSelected(true);
            camelRadioButton.setSelected(false);
        }else{
            useAcutalColumNamesRadioButton.setSelected(false);
            camelRadioButton.setSelected(true);
        }
        camelRadioButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                int rowCount = columnsTable.getRowCount();
                for (int i = 0; i < rowCount; i ++ ) {
                    String rawColumName =(String)columnsTable.getValueAt(i, 1);

                    String javaPropertyName = DatabaseConnector.INSTANCE.getDefaultJavaPropertyFromColumnName(rawColumName);
                    columnsTable.setValueAt(javaPropertyName, i, 4);
                }
            }
        });

        useAcutalColumNamesRadioButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                int rowCount = columnsTable.getRowCount();
                for (int i = 0; i < rowCount; i ++ ) {
                    String rawColumName =(String)columnsTable.getValueAt(i, 1);
                    columnsTable.setValueAt(rawColumName, i, 4);
                }
            }
        });

        setTitle("customize columns for table");
        init();
    }

    private void createUIComponents()
    {
        this.columnsTable = new CustomizedFieldsJTable(userCustomizdColumnInfos);
    }

    @Override
    protected void doOKAction()
    {
        finalCalcuatedIgnoredColumns = Lists.newArrayList();
        finalCalcuatedcolumnOverrides = Lists.newArrayList();
        useActualColumnNames = useAcutalColumNamesRadioButton.isSelected();
        // we use default columns info to cal.
        myDefaultColumnInfos =  UserColumnsCalculator.calcuateDefaultColumns(myDefaultColumnInfos, useActualColumnNames);
        List<ColumnInfo> afterUserConfiguredColumnInfos =  Lists.newArrayList();

        int rowCount = columnsTable.getRowCount();
        for (int i = 0; i < rowCount; i ++ ) {
            Boolean checked = (Boolean)columnsTable.getValueAt(i, 0);
            String columnName =(String) columnsTable.getValueAt(i, 1);
            String jdbcType = (String)columnsTable.getValueAt(i, 2);
            String javaType = (String)columnsTable.getValueAt(i, 3);
            String javaPropertyType = (String)columnsTable.getValueAt(i, 4);
            String typeHandler = (String)columnsTable.getValueAt(i, 5);
            ColumnInfo theInfo = new ColumnInfo(columnName, jdbcType, javaPropertyType, javaType, typeHandler, checked);
            afterUserConfiguredColumnInfos.add(theInfo);
        }
        ColumnOverrideAndColumnIgnores columnOverrideAndColumnIgnores = UserColumnsCalculator.calcuateColumnIgnoreAndOvveride(myDefaultColumnInfos, afterUserConfiguredColumnInfos);
        finalCalcuatedcolumnOverrides = columnOverrideAndColumnIgnores.columnOverrides;
        finalCalcuatedIgnoredColumns = columnOverrideAndColumnIgnores.ignoredColumns;

        super.doOKAction();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel()
    {
        return jpanel;
    }

    public List<MyIgnoredColumn> getFinalCalcuatedIgnoredColumns()
    {
        return finalCalcuatedIgnoredColumns;
    }

    public void setFinalCalcuatedIgnoredColumns(List<MyIgnoredColumn> finalCalcuatedIgnoredColumns)
    {
        this.finalCalcuatedIgnoredColumns = finalCalcuatedIgnoredColumns;
    }

    public List<MyColumnOverride> getFinalCalcuatedcolumnOverrides()
    {
        return finalCalcuatedcolumnOverrides;
    }

    public void setFinalCalcuatedcolumnOverrides(
        List<MyColumnOverride> finalCalcuatedcolumnOverrides)
    {
        this.finalCalcuatedcolumnOverrides = finalCalcuatedcolumnOverrides;
    }

    public Boolean getUseActualColumnNames()
    {
        return useActualColumnNames;
    }

    public void setUseActualColumnNames(Boolean useActualColumnNames)
    {
        this.useActualColumnNames = useActualColumnNames;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$()
    {
        createUIComponents();
        jpanel = new JPanel();
        jpanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        jpanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("javaPropertyNames:");
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        camelRadioButton = new JRadioButton();
        camelRadioButton.setSelected(true);
        camelRadioButton.setText("camel");
        panel1.add(camelRadioButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        useAcutalColumNamesRadioButton = new JRadioButton();
        useAcutalColumNamesRadioButton.setText("useAcutalColumNames");
        panel1.add(useAcutalColumNamesRadioButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JScrollPane scrollPane1 = new JScrollPane();
        jpanel.add(scrollPane1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        scrollPane1.setViewportView(columnsTable);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$()
    {
        return jpanel;
    }
}
