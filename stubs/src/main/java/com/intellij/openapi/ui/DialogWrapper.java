// Stand-in for the IDE's com.intellij.openapi.ui.DialogWrapper (not in the kotlin-compiler jar). show() prints the
// dialog's title, pictures its panel and answers as the stand-in host's user does: OK with --ok (refused, as the IDE
// refuses it, when the dialog's validation finds an error), else cancel.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import java.awt.event.ActionEvent;

import org.jetbrains.annotations.Nullable;

public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;

    private String title;
    private String okButtonText;
    private int exitCode = CANCEL_EXIT_CODE;
    private JComponent centerPanel;

    protected DialogWrapper(@Nullable Project project) {
        this(project, true);
    }

    protected DialogWrapper(@Nullable Project project, boolean canBeParent) {
    }

    protected DialogWrapper(@Nullable Project project, boolean canBeParent, IdeModalityType ideModalityType) {
        this(project, canBeParent);
    }

    public enum IdeModalityType { IDE, PROJECT, MODELESS }

    /**
     * Only builds the center panel; the IDE's init also builds the buttons and the window.
     */
    protected void init() {
        centerPanel = createCenterPanel();
    }

    @Nullable
    protected abstract JComponent createCenterPanel();

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setOKButtonText(String text) {
        okButtonText = text;
    }

    public JComponent getContentPanel() {
        return centerPanel;
    }

    /** The dialog shown last, so a test can read what it showed. */
    public static volatile DialogWrapper lastShown;

    /**
     * Returns as soon as OK or cancel is applied, where the IDE's modal dialog blocks until the
     * user closes it.
     */
    public void show() {
        lastShown = this;
        standin.host.StandInUser.shows("dialog", title, null);
        standin.host.StandInUser.picture(title, centerPanel);
        java.util.List<ValidationInfo> errors = standin.host.StandInUser.ok ? doValidateAll() : java.util.List.of();
        if (!errors.isEmpty()) {
            System.out.println("  OK refused: " + errors.get(0).message);
        }
        if (standin.host.StandInUser.ok && errors.isEmpty()) {
            System.out.println("  answered OK");
            doOKAction();
        } else {
            System.out.println("  answered cancel");
            doCancelAction();
        }
    }

    public boolean showAndGet() {
        show();
        return isOK();
    }

    @Nullable
    protected ValidationInfo doValidate() {
        return null;
    }

    protected void doOKAction() {
        close(OK_EXIT_CODE);
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    /**
     * Only records the exit code; the IDE's close also disposes the dialog.
     */
    public void close(int exitCode) {
        this.exitCode = exitCode;
    }

    /** Frees what the dialog holds; the IDE calls it once the dialog closes. */
    protected void dispose() {
    }

    public int getExitCode() {
        return exitCode;
    }

    public boolean isOK() {
        return exitCode == OK_EXIT_CODE;
    }

    private final Action okAction = new DialogWrapperAction("OK") {
        @Override
        protected void doAction(ActionEvent e) {
            doOKAction();
        }
    };

    public Action getOKAction() {
        return okAction;
    }

    protected void setOKActionEnabled(boolean enabled) {
        okAction.setEnabled(enabled);
    }

    protected Action[] createActions() {
        return new Action[]{okAction};
    }

    /** Creates the dialog's default OK/Cancel actions; the one OK action here already stands. */
    protected void createDefaultActions() {
    }

    protected Action[] createLeftSideActions() {
        return new Action[0];
    }

    /** The key under which the IDE keeps the dialog's size and place; none here. */
    protected String getDimensionServiceKey() {
        return null;
    }

    /** A button of the dialog; a click runs doAction. */
    protected abstract class DialogWrapperAction extends AbstractAction {
        protected DialogWrapperAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            doAction(e);
        }

        protected abstract void doAction(ActionEvent e);
    }

    private final javax.swing.JRootPane rootPane = new javax.swing.JRootPane();

    public javax.swing.JRootPane getRootPane() {
        return rootPane;
    }

    protected java.util.List<ValidationInfo> doValidateAll() {
        ValidationInfo info = doValidate();
        return info == null ? java.util.Collections.emptyList() : java.util.Collections.singletonList(info);
    }
}
