/*
 * IntelliJ dialog that lets the user pick one of the given XML files from a combo box and exposes
 * the choice after OK. The constructor wraps each file in an XmlFileItem and then calls init(),
 * which builds the center panel. createCenterPanel fills the combo from those items and preselects
 * the first, and doOKAction copies the chosen item's file into selectedFile. A static skipPrompt
 * flag, shared by all instances, is read while the items and combo entries are built.
 */
package com.lorveno.codegenerator.generatedialog;

import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.xml.XmlFile;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Insets;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;

public class CreateFileDialog extends DialogWrapper {

    /**
     * Entries are XmlFileItem objects, labelled by their toString path.
     */
    private JComboBox typeComboBox;
    private JPanel rootPanel;
    private List<XmlFileItem> fileItems = Lists.newArrayList();
    /**
     * Null until OK is pressed; cancelling leaves it null.
     */
    private XmlFile selectedFile;
    private static boolean skipPrompt;
    /**
     * Set once in the static block and used as the window title of every instance.
     */
    private static final String title;

    public CreateFileDialog(@Nullable Project project, List<XmlFile> xmlFiles) {
        super(project, true);
        boolean needsPrompt = needsPrompt();
        initComponents();
        setTitle(title);
        // 初始化fileItems
        for (XmlFile xmlFile : xmlFiles) {
            XmlFileItem fileItem = new XmlFileItem();
            fileItem.setXmlFile(xmlFile);
            fileItems.add(fileItem);
            if (!needsPrompt) {
                ConfigHolder.setCache(new ConfigHolder[4]);
                break;
            }
        }
        // init() must run after the loop because it calls createCenterPanel, which reads
        // fileItems.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        boolean skipPrompt = isSkipPrompt();
        for (XmlFileItem fileItem : fileItems) {
            typeComboBox.addItem(fileItem);
            if (skipPrompt) {
                break;
            }
        }
        // Precondition: at least one file is given, since an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        typeComboBox.setSelectedItem(fileItems.get(0));
        if (ConfigHolder.getCache() != null) {
            setSkipPrompt(!skipPrompt);
        }
        return rootPanel;
    }

    @Override
    protected void doOKAction() {
        // Read before super.doOKAction closes the dialog.
        XmlFileItem item = (XmlFileItem) typeComboBox.getSelectedItem();
        this.selectedFile = item.getXmlFile();
        super.doOKAction();
    }

    public XmlFile getSelectedFile() {
        return selectedFile;
    }

    // Builds the root panel holding the file combo box.
    private void initComponents() {
        rootPanel = new JPanel();

        //======== rootPanel ========
        {
            // Two rows by one column. Row 0 holds the combo stretched horizontally, and row 1
            // holds a spacer that takes spare vertical space so the combo stays at the top.
            rootPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));

            //---- typeComboBox ----
            typeComboBox = new JComboBox();
            rootPanel.add(typeComboBox, new GridConstraints(0, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_CAN_GROW,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));
            rootPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1,
                    GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK,
                    GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                    null, null, null));
        }
    }

    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    public static void setSkipPrompt(boolean skipPrompt) {
        CreateFileDialog.skipPrompt = skipPrompt;
    }

    public static boolean isSkipPrompt() {
        return skipPrompt;
    }

    public static boolean needsPrompt() {
        return !isSkipPrompt();
    }

    static {
        // The flag starts false, so needsPrompt() returns true until setSkipPrompt changes it.
        setSkipPrompt(false);
        // Decodes the dialog title.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 46;
                    break;
                case 4:
                    key = 45;
                    break;
                case 5:
                    key = 46;
                    break;
                default:
                    key = 67;
                    break;
            }
            // Each char is XORed with 23 ^ key, where key cycles through seven constants by index
            // % 7. The interned result becomes title.
            chars[index] = (char) (chars[index] ^ (23 ^ key));
        }
        title = new String(chars).intern();
    }
}
