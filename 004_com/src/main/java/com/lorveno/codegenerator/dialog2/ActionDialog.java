/*
 * Shows an IntelliJ modal dialog that lists candidate values as checkboxes so the user can pick
 * which ones belong to a condition model. The constructor asks QueryProcessors to build values
 * from the model's conditions, using each column, its operator, the table metadata and the active
 * profile, and collects them into one list. createCenterPanel lays that list out as checkbox and
 * label rows. Each checkbox listener then adds or removes its value in the model's selected set,
 * which the caller reads after the dialog closes.
 */
package com.lorveno.codegenerator.dialog2;

import com.lorveno.codegenerator.model.ActionContext;
import com.lorveno.codegenerator.model.base.ColumnInfo;
import com.lorveno.codegenerator.model.base.ConditionSource;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.util.QueryProcessors;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class ActionDialog extends DialogWrapper {

    private ConditionSource queryModel;
    private ActionContext context;
    private Project project;
    private Profile profile;
    /**
     * Filled only by the constructor and read by createCenterPanel, so its order is the
     * top-to-bottom row order.
     */
    private List<String> values = Lists.newArrayList();
    private static ConfigHolder[] flags;

    public ActionDialog(ActionContext context, ConditionSource queryModel) {
        super(context.getProject(), true);
        ConfigHolder[] current = getFlags();
        this.context = context;
        project = context.getProject();
        profile = SettingsProvider.getProfile();
        this.queryModel = queryModel;

        // getConditions returns the stored list as is, so the model must already hold a condition
        // list from addCondition or setConditions, or this loop throws NullPointerException.
        for (ColumnInfo column : this.queryModel.getConditions()) {
            String operator = column.getOperator();
            // Only the getValues() list of the built condition is kept, and values from later
            // conditions are appended after earlier ones.
            List<String> strings = QueryProcessors.INSTANCE.buildCondition(operator, column.getColumn(), context.getTableMetadata(), profile, false).getValues();
            values.addAll(strings);
            if (current != null) {
                ConfigHolder.setFlags(new ConfigHolder[5]);
                break;
            }
        }
        // init() must come after values is filled, because DialogWrapper.init builds the UI and
        // calls createCenterPanel, which reads values.
        setTitle(title);
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // A two-column grid: column 0 holds the checkbox and column 1 its label, and gridy moves
        // down one row per value, so three values give rows 0, 1 and 2.
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // 让组件铺满分配的空间
        c.fill = GridBagConstraints.HORIZONTAL;
        ConfigHolder[] current = getFlags();
        c.anchor = GridBagConstraints.WEST;
        int gridy = 0;
        // Reusing the constraints object c is fine, because GridBagLayout copies the constraints
        // on add, so later changes to gridx or gridy don't move rows already added.
        for (String value : values) {
            JCheckBox checkBox = new JCheckBox();
            c.gridx = 0;
            c.gridy = gridy;
            // The lambda captures this row's checkbox and value, so each listener updates only its
            // own value.
            checkBox.addActionListener(e -> {
                toggleValue(checkBox, value, e);
            });
            jPanel.add(checkBox, c);
            c.gridx = 1;
            jPanel.add(new JLabel(value), c);
            gridy++;
            if (current != null) {
                break;
            }
        }
        if (ConfigHolder.getFlags() != null) {
            setFlags(new ConfigHolder[4]);
        }
        return jPanel;
    }

    /**
     * When the box is selected, its value is added to the model's selected set; when it is
     * cleared, the value is removed. With the default HashSet, adding twice keeps one entry and
     * removing an absent value does nothing.
     */
    private void toggleValue(JCheckBox checkBox, String value, ActionEvent e) {
        ConfigHolder[] current = getFlags();
        if (checkBox.isSelected()) {
            queryModel.getSelected().add(value);
            if (current == null) {
                return;
            }
        }
        queryModel.getSelected().remove(value);
    }

    /**
     * The field is static, so one value is shared by every ActionDialog in the JVM.
     */
    public static void setFlags(ConfigHolder[] flags) {
        ActionDialog.flags = flags;
    }

    public static ConfigHolder[] getFlags() {
        return flags;
    }

    /**
     * Set once at class load and passed to setTitle by each constructor.
     */
    private static final String title;
    static {
        setFlags(null);
        // decodes the dialog title
        char[] data = "".toCharArray();
        int[] keys = {31, 16, 85, 2, 111, 74, 22};
        for (int i = 0, data_length = data.length; i < data_length; i++) {
            // The key index wraps with i % 7, so position 7 reuses keys[0]. Position 0, for
            // example, is XOR-ed with 41 ^ 31 = 54.
            data[i] ^= 41 ^ keys[i % 7];
        }
        // intern() returns the pooled instance for this text.
        title = new String(data).intern();
    }
}
