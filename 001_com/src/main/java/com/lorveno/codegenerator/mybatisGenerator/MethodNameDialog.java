/*
 * Asks the user for a method name, with completion offered from a supplied list of names. The
 * field starts with the given methodName, and completion trims the typed prefix before passing it
 * with the list to MethodNameCompletions. Validation rejects blank input, and on OK the trimmed
 * text becomes the result that getMethodName returns.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.view.completion.methodname.MethodNameCompletions;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.TextFieldCompletionProvider;
import com.intellij.util.textCompletion.TextFieldWithCompletion;

import java.awt.Insets;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MethodNameDialog extends DialogWrapper {
    private final Project project;
    /**
     * Kept by reference and read on each completion request, so the provider sees the list's
     * current contents.
     */
    private final List<String> methodNames;
    private String methodName;
    private TextFieldWithCompletion methodNameField;
    private JPanel centerPanel;
    /**
     * Null until OK is pressed or setMethodName is called; getMethodName returns this, not the
     * live field text.
     */
    private String result;

    public MethodNameDialog(Project project, List<String> methodNames, String methodName) {
        super(project, true);
        this.project = project;
        this.methodNames = methodNames;
        this.methodName = methodName;
        this.initComponents();
        this.methodNameField.setText(methodName);
        this.setTitle("Method name for sql");
        this.init();
    }

    private void createMethodNameField() {
        methodNameField = new TextFieldWithCompletion(project, new TextFieldCompletionProvider() {
            @Override
            protected void addCompletionVariants(@NotNull String s, int offset, @NotNull String prefix, @NotNull CompletionResultSet completionResultSet) {
                // Trimming makes leading spaces irrelevant, so typing " sel" matches as "sel"; the
                // matcher-bearing result set replaces the parameter before it is handed on.
                completionResultSet = completionResultSet.withPrefixMatcher(new PlainPrefixMatcher(prefix.trim()));
                MethodNameCompletions.addCompletions(methodNames, completionResultSet, prefix.trim());
            }
        }, "", true, true, true);
    }


    public String getMethodName() {
        return result;
    }

    public void setMethodName(String result) {
        this.result = result;
    }

    @Override
    protected void doOKAction() {
        // Trimmed so surrounding whitespace never reaches callers; blank text has already been
        // refused by doValidate.
        this.result = this.methodNameField.getText().trim();
        super.doOKAction();
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        // isBlank also catches whitespace-only text; the message is shown against the field and
        // the dialog stays open.
        if (StringUtils.isBlank(this.methodNameField.getText())) {
            return new ValidationInfo("method name should not be blank", this.methodNameField);
        }
        return null;
    }

    /**
     * createMethodNameField runs first because the field is placed into centerPanel below.
     */
    private void initComponents() {
        this.createMethodNameField();
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        centerPanel = new JPanel();
        centerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(centerPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        centerPanel.add(methodNameField, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
    }

    @Nullable
    protected JComponent createCenterPanel() {
        return this.centerPanel;
    }
}
