/*
 * Shows an IntelliJ dialog that turns a list of ClassInfo entries into editable table rows (name,
 * camel-case name, type, extra) and collects a name, a path, a generated class path and check box
 * states. On OK these values are copied into a GenerateOptions object, and WriteOkAction is then
 * run inside a write command. The constructor builds every component through initComponents, then
 * calls DialogWrapper.init, which fetches the finished rootPanel through createCenterPanel. Edit
 * mode keeps the path row and passes the path and MapperXmlHolder into the options; otherwise that
 * row is removed and never validated. Titles, labels and messages come from decodeString, which
 * decodes entries of a string table filled by the static initializer and caches them by index.
 */
package com.lorveno.codegenerator.ui.dialog;

import com.lorveno.codegenerator.completion3.ClassInfo;
import com.lorveno.codegenerator.completion3.NameUtils;
import com.lorveno.codegenerator.component.ClassPathSelector;
import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.tree.actions.CodeGeneratorSettings;
import com.lorveno.codegenerator.types.TypeRegistry;
import com.google.common.collect.Lists;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * The dialog feeds a single GenerateOptions instance. Callers read it through getOptions after OK,
 * or replace it beforehand with setOptions.
 */
public class GenerateConfigDialog extends DialogWrapper {

  /**
   * The four LOOKUP_KEY constants are set once in the static initializer by decodeString, after
   * the string table exists. LOOKUP_KEY_3 and LOOKUP_KEY_4 are the headers of the third and fourth
   * table columns.
   */
  public static final String LOOKUP_KEY_1;
  public static final String LOOKUP_KEY_2;
  public static final String LOOKUP_KEY_3;
  public static final String LOOKUP_KEY_4;

  private JTextField nameField;
  private JTextField pathField;
  private JRadioButton firstRadio;
  private JRadioButton secondRadio;
  /**
   * Holds one row per entry in entries and is built in initTableRows. It has package visibility,
   * so other classes in this package can reach it directly.
   */
  JTable table;
  private JPanel rootPanel;
  private ClassPathSelector classPathSelector;
  private JPanel secondaryPanel;
  private JCheckBox firstCheckBox;
  private JCheckBox secondCheckBox;
  private JPanel checkBoxPanel;
  private JCheckBox thirdCheckBox;
  private JCheckBox fourthCheckBox;
  /**
   * Passed to the cell editor, the class path selector, the settings lookup and the write command,
   * so it must be set before initComponents runs.
   */
  Project project;
  /**
   * Filled from the table rows in doOKAction and exposed through getRowItems. It stays empty until
   * OK is pressed.
   */
  private List<ColumnConfig> rowItems = Lists.newArrayList();
  private List<ClassInfo> entries;
  private boolean editMode;
  /**
   * Kept for getSettings and copied into the options only in edit mode.
   */
  private MapperXmlHolder settings;
  private List<String> names = Lists.newArrayList();
  /**
   * Created with the dialog and filled in doOKAction. It is a plain instance field, so a
   * replacement set through setOptions is the one that gets filled.
   */
  GenerateOptions options = new GenerateOptions();
  private static Method reflectiveMethod;
  /**
   * Static, so every dialog instance shares it. It is null after class initialisation and replaced
   * with a zero-filled array of four ints by doOKAction when DomainObject.getFlags() is null.
   */
  private static int[] cols;
  /**
   * Holds the 23 parts unpacked by the static initializer. decodeString turns each part into final
   * text on demand.
   */
  private static final String[] stringTable;
  /**
   * Parallel to stringTable: slot n caches the decoded text of part n, so each part is decoded at
   * most once per class load.
   */
  private static final String[] stringCache;

  public GenerateConfigDialog(List<ClassInfo> names, String modelClass, boolean editMode,
      String path, String entityName, Project project, MapperXmlHolder settings) {
    // Passing true lets this dialog act as a parent for other dialogs, per DialogWrapper's
    // (project, canBeParent) constructor.
    super(project, true);
    this.project = project;
    this.entries = names;
    this.editMode = editMode;
    this.settings = settings;
    // Must run before any field access below, because nameField, pathField, the radios and the
    // panels are all created inside initComponents.
    initComponents();
    nameField.setText(entityName);
    if (this.editMode) {
      pathField.setText(path);
    } else {
      // Without edit mode the path row is detached from the layout. pathField still exists, but it
      // is neither shown, validated nor copied into the options.
      rootPanel.remove(secondaryPanel);
    }

    // Both listeners receive this dialog, so they can reach its package-visible fields such as
    // table, project and options.
    secondRadio.addActionListener(new SecondRadioListener(this));

    firstRadio.addActionListener(new FirstRadioListener(this));
    if (this.editMode) {
      setTitle(decodeString(-10799, -28147));
    } else {
      setTitle(decodeString(-10806, -10264));
    }

    // DialogWrapper.init builds the window and calls createCenterPanel, so it has to come after
    // rootPanel and both radios exist.
    init();
  }

  /**
   * Builds the table model from entries and creates the class path selector. initComponents calls
   * it first because its layout code adds both table and classPathSelector.
   */
  private void initTableRows() {
    // Column headers double as column identifiers in a JTable built from arrays. This is why
    // getColumn(LOOKUP_KEY_3) below finds the third column.
    String[] columnNames = {decodeString(-10794, 1952), decodeString(-10802, -16571), LOOKUP_KEY_3,
        LOOKUP_KEY_4};

    List<Object[]> tmp = Lists.newArrayList();
    for (int i = 0; i < entries.size(); i++) {
      ClassInfo turples = entries.get(i);
      // Each row holds the entry name, its camel-case form from NameUtils, its type and its extra
      // value, in the column order that doOKAction reads back by index 0 to 3.
      tmp.add(new Object[] { turples.getName(), NameUtils.toCamelCase(turples.getName()), turples.getType(), turples.getExtra() });
    }

    // The array is sized from the list, so toArray fills it in place. An empty entries list gives
    // a table with headers and no rows.
    Object[][] data = new Object[tmp.size()][];
    tmp.toArray(data);
    table = new JTable(data, columnNames);
    table.setRowHeight(25);
    // Only the type column gets the class-name editor, seeded with a copy of
    // TypeRegistry.BuiltinTypes so the editor cannot modify the registry's collection.
    table.getColumn(LOOKUP_KEY_3).setCellEditor(new ClassNameCellEditor(project,
        new ArrayList<>(TypeRegistry.BuiltinTypes)));
    ProjectProfile profile = CodeGeneratorSettings.getProjectProfile(project);
    // The selector is offered the generated class path list from the project's profile. doValidate
    // later requires a non-blank selection from it.
    classPathSelector = new ClassPathSelector(project, profile.getGeneratedClassPathList());
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    // The group makes the two radios mutually exclusive. firstRadio starts selected, as set in
    // initComponents.
    ButtonGroup group = new ButtonGroup();
    group.add(firstRadio);
    group.add(secondRadio);
    return rootPanel;
  }

  /**
   * Runs after doValidate has passed. It copies every table row and control state into options
   * before the write action and before the dialog closes.
   */
  @Override
  protected void doOKAction() {
    int rowCount = table.getRowCount();
    // Reads the table's current row count, so the row count seen here is the one at OK time.
    for (int i = 0; i < rowCount; i++) {
      ColumnConfig item = new ColumnConfig();
      // Columns are read by position, matching the order written in initTableRows. Each cell is
      // cast to String.
      item.setName((String) table.getValueAt(i, 0));
      item.setCamelCaseName((String) table.getValueAt(i, 1));
      item.setType((String) table.getValueAt(i, 2));
      item.setExtra((String) table.getValueAt(i, 3));
      rowItems.add(item);
    }
    options.setColumns(rowItems);
    options.setSecondCheckBoxSelected(secondCheckBox.isSelected());
    options.setFourthCheckBoxSelected(fourthCheckBox.isSelected());
    options.setThirdCheckBoxSelected(thirdCheckBox.isSelected());
    // The path and settings are only set in edit mode. In the other mode they keep whatever value
    // options already had.
    options.setEditMode(editMode);
    if (editMode) {
      options.setPath(pathField.getText());
      options.setSettings(settings);
    }
    options.setName(nameField.getText());
    options.setClassPath(classPathSelector.getSelectedClassPath());
    // The write action receives this dialog and runs inside a write command, after options is
    // complete. Closing comes only afterwards, through super.doOKAction.
    WriteCommandAction.runWriteCommandAction(project, new WriteOkAction(this));
    super.doOKAction();
    // Runs after the dialog has closed and changes only the static cols array shared by all
    // instances.
    if (DomainObject.getFlags() == null) {
      setCols(new int[4]);
    }
  }

  /**
   * Validation checks fields in a fixed order and returns the first failure, anchored to the
   * offending component; null means every check passed. StringUtils.isBlank counts null, empty and
   * whitespace-only text as missing.
   */
  @Nullable
  @Override
  protected ValidationInfo doValidate() {
    if (StringUtils.isBlank(nameField.getText())) {
      return new ValidationInfo(decodeString(-10793, 26510), nameField);
    }
    boolean editMode = this.editMode;
    if (editMode) {
      if (StringUtils.isBlank(pathField.getText())) {
        return new ValidationInfo(decodeString(-10808, -20875), pathField);
      }
    }
    // The local editMode is reused here to hold the result of the class path check, not the dialog
    // mode.
    editMode = StringUtils.isBlank(classPathSelector.getSelectedClassPath());
    if (editMode) {
      return new ValidationInfo(decodeString(-10805, -3520), classPathSelector);
    }
    return null;
  }

  public List<ColumnConfig> getRowItems() {
    return rowItems;
  }

  public GenerateOptions getOptions() {
    return options;
  }

  public void setOptions(GenerateOptions options) {
    this.options = options;
  }

  public MapperXmlHolder getSettings() {
    return settings;
  }

  /**
   * Creates the six-row grid of rootPanel: row 0 is the name, row 1 the class path, row 2 the
   * edit-only path, row 3 a 2 by 2 check box block, row 4 the radios and row 5 the table.
   */
  private void initComponents() {
    initTableRows();
    final JPanel panel1 = new JPanel();
    rootPanel = panel1;
    // Row and column counts must cover every GridConstraints index used below: rows 0 to 5 in one
    // column here, and column indexes 0 to 1 in the child panels.
    panel1.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel1.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
        GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JLabel label1 = new JLabel();
    // Every label and button text is looked up in the same resource bundle by a decoded key. The
    // text is then run through setLabelText or setButtonText to strip the ampersand mnemonic
    // markers.
    setLabelText(label1, ResourceBundle.getBundle(decodeString(-10812, 6759)).getString(decodeString(
        -10813, 24806)));
    panel2.add(label1,
        new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    nameField = new JTextField();
    // The preferred size argument gives the text field a preferred width of 150 while leaving its
    // height to the layout.
    panel2.add(nameField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
        GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    // Kept in a field rather than a local so the constructor can remove this panel from rootPanel
    // when not in edit mode.
    secondaryPanel = new JPanel();
    secondaryPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel1.add(secondaryPanel,
        new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JLabel label2 = new JLabel();
    setLabelText(label2, ResourceBundle.getBundle(decodeString(-10812, 6759)).getString(decodeString(
        -10800, 2275)));
    secondaryPanel.add(label2,
        new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    pathField = new JTextField();
    secondaryPanel.add(pathField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
        GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JPanel panel3 = new JPanel();
    panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel1.add(panel3, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
        GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    firstRadio = new JRadioButton();
    // Starts selected, so the button group set up in createCenterPanel always has one radio
    // chosen.
    firstRadio.setSelected(true);
    setButtonText(firstRadio, ResourceBundle.getBundle(decodeString(-10812, 6759)).getString(
        decodeString(-10801, 10071)));
    panel3.add(firstRadio,
        new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            0, null, null, null));
    secondRadio = new JRadioButton();
    setButtonText(secondRadio, ResourceBundle.getBundle(decodeString(-10812, 6759)).getString(
        decodeString(-10815, -4190)));
    panel3.add(secondRadio,
        new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            0, null, null, null));
    final JPanel panel4 = new JPanel();
    panel4.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel1.add(panel4, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
        GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JLabel label3 = new JLabel();
    setLabelText(label3, ResourceBundle.getBundle(decodeString(-10812, 6759)).getString(decodeString(
        -10807, -20698)));
    panel4.add(label3,
        new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // classPathSelector was created by initTableRows, which ran at the start of this method, so it
    // is non-null here.
    panel4.add(classPathSelector,
        new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JScrollPane scrollPane1 = new JScrollPane();
    // Only the scroll pane row asks to grow (WANT_GROW) in both directions, so extra dialog space
    // goes to the table.
    panel1.add(scrollPane1, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
        GridConstraints.FILL_BOTH,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
        null, null, null));
    scrollPane1.setViewportView(table);
    checkBoxPanel = new JPanel();
    checkBoxPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel1.add(checkBoxPanel,
        new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    firstCheckBox = new JCheckBox();
    // firstCheckBox starts selected. Its label uses the same decoded key as the LOOKUP_KEY_4
    // column header, so decodeString returns the cached string for both.
    firstCheckBox.setSelected(true);
    setButtonText(firstCheckBox, ResourceBundle.getBundle(decodeString(-10812, 6759)).getString(
        decodeString(-10798, -10189)));
    checkBoxPanel.add(firstCheckBox,
        new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            0, null, null, null));
    secondCheckBox = new JCheckBox();
    setButtonText(secondCheckBox, ResourceBundle.getBundle(decodeString(-10812, 6759)).getString(
        decodeString(-10796, -18350)));
    checkBoxPanel.add(secondCheckBox,
        new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            0, null, null, null));
    thirdCheckBox = new JCheckBox();
    setButtonText(thirdCheckBox, ResourceBundle.getBundle(decodeString(-10812, 6759)).getString(
        decodeString(-10811, 23502)));
    checkBoxPanel.add(thirdCheckBox,
        new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            0, null, null, null));
    fourthCheckBox = new JCheckBox();
    setButtonText(fourthCheckBox, ResourceBundle.getBundle(decodeString(-10812, 6759)).getString(
        decodeString(-10804, -21027)));
    checkBoxPanel.add(fourthCheckBox,
        new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            0, null, null, null));
  }

  /** @noinspection ALL */
  public JComponent getRootPanel() {
    return rootPanel;
  }

  /**
   * Strips ampersand markers from text and sets the result on the label. "&&" yields a literal
   * ampersand. The first "&X" makes X the displayed mnemonic at its position in the stripped text,
   * and a trailing lone ampersand is dropped. For example, "Save &As" becomes "Save As" with
   * mnemonic 'A' at index 5.
   */
  private void setLabelText(JLabel comp, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        // Skips the marker. If the marker was the last character, nothing more is appended.
        i++;
        if (i == text.length()) {
          break;
        }
        // Only the first single marker sets the mnemonic. A later "&X" still drops the ampersand
        // but leaves X as plain text.
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          // The index is taken before appending, so it points at where the mnemonic character
          // lands in the stripped result.
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    comp.setText(result.toString());
    if (haveMnemonic) {
      comp.setDisplayedMnemonic(mnemonic);
      comp.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * Parses ampersand markers exactly as setLabelText does, but sets the result on a button through
   * setMnemonic instead of setDisplayedMnemonic.
   */
  private void setButtonText(AbstractButton comp, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) {
          break;
        }
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    comp.setText(result.toString());
    if (haveMnemonic) {
      comp.setMnemonic(mnemonic);
      comp.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * Replaces the static array shared by all instances. The static initializer uses it to start
   * cols at null.
   */
  public static void setCols(int[] cols) {
    GenerateConfigDialog.cols = cols;
  }

  public static int[] getCols() {
    return cols;
  }

  // Unpacks the two packed string blocks into the table read by decodeString.
  static {
    // The count of 23 must match stringCache and the largest index decodeString computes from an
    // id.
    String[] table = new String[23];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    setCols(null);
    // The first part's length is the character value 9. Each later part's length is read from the
    // single character that follows the previous part.
    char partLength = '\t';
    int position = -1;
    int key = 20;
    boolean lastBlock = false;
    while (true) {
      // Moves past the length character, or from -1 to 0 on the first part, so the substring
      // starts at the part's first character.
      position++;
      char[] chars = packed.substring(position, position + partLength).toCharArray();
      int i = 0;
      do {
        int mask;
        // Each character is XORed with the block key combined with one of seven masks, chosen by
        // the character's index modulo 7. The masks repeat every seven characters.
        switch (i % 7) {
          case 0:
            mask = 61;
            break;
          case 1:
            mask = 52;
            break;
          case 2:
            mask = 20;
            break;
          case 3:
            mask = 10;
            break;
          case 4:
            mask = 62;
            break;
          case 5:
            mask = 75;
            break;
          default:
            mask = 93;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      // Parts are stored in reading order across both blocks, so the first block fills the lower
      // table indexes and the second block continues from there.
      table[count++] = new String(chars).intern();
      // While more packed text remains, the next character is taken as the following part's length
      // and the loop continues.
      if ((position += partLength) < packedLength) {
        partLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // After the first block ends, the loop restarts on the second block with a different key and
      // a first part length of 32.
      packed = "";
      packedLength = ""
          .length();
      partLength = ' ';
      position = -1;
      key = 82;
      lastBlock = true;
    }
    // The tables are published before the LOOKUP_KEY assignments below, because decodeString reads
    // both arrays.
    stringTable = table;
    stringCache = new String[23];
    LOOKUP_KEY_2 = decodeString(-10816, 30854);
    LOOKUP_KEY_1 = decodeString(-10803, -26870);
    LOOKUP_KEY_4 = decodeString(-10798, -10189);
    LOOKUP_KEY_3 = decodeString(-10814, 22364);
    reflectiveMethod = null;
  }

  // Returns the string for the given id, decoding and caching it on first use.
  private static String decodeString(int id, int seed) {
    // Maps an id to a table index by XOR with a constant and keeping the low 16 bits. For example,
    // id -10816 is 0xFFFFD5C0, which XOR 0xFFFFD5C4 gives index 4.
    int index = (id ^ 0xffffd5c4) & 0xffff;
    if (stringCache[index] == null) {
      char[] chars = stringTable[index].toCharArray();
      int shift;
      // The low byte of the stored part's first character selects a shift from a fixed 256-entry
      // table. The shift then offsets both starting keys.
      switch (chars[0] & 0xff) {
        case 0: shift = 98; break;
        case 1: shift = 103; break;
        case 2: shift = 40; break;
        case 3: shift = 190; break;
        case 4: shift = 97; break;
        case 5: shift = 208; break;
        case 6: shift = 6; break;
        case 7: shift = 74; break;
        case 8: shift = 219; break;
        case 9: shift = 161; break;
        case 10: shift = 218; break;
        case 11: shift = 203; break;
        case 12: shift = 13; break;
        case 13: shift = 1; break;
        case 14: shift = 192; break;
        case 15: shift = 234; break;
        case 16: shift = 20; break;
        case 17: shift = 197; break;
        case 18: shift = 229; break;
        case 19: shift = 10; break;
        case 20: shift = 245; break;
        case 21: shift = 81; break;
        case 22: shift = 111; break;
        case 23: shift = 130; break;
        case 24: shift = 182; break;
        case 25: shift = 52; break;
        case 26: shift = 19; break;
        case 27: shift = 235; break;
        case 28: shift = 236; break;
        case 29: shift = 54; break;
        case 30: shift = 206; break;
        case 31: shift = 110; break;
        case 32: shift = 144; break;
        case 33: shift = 60; break;
        case 34: shift = 76; break;
        case 35: shift = 109; break;
        case 36: shift = 249; break;
        case 37: shift = 100; break;
        case 38: shift = 174; break;
        case 39: shift = 89; break;
        case 40: shift = 82; break;
        case 41: shift = 213; break;
        case 42: shift = 136; break;
        case 43: shift = 75; break;
        case 44: shift = 204; break;
        case 45: shift = 95; break;
        case 46: shift = 209; break;
        case 47: shift = 23; break;
        case 48: shift = 114; break;
        case 49: shift = 244; break;
        case 50: shift = 172; break;
        case 51: shift = 108; break;
        case 52: shift = 92; break;
        case 53: shift = 152; break;
        case 54: shift = 112; break;
        case 55: shift = 138; break;
        case 56: shift = 119; break;
        case 57: shift = 67; break;
        case 58: shift = 217; break;
        case 59: shift = 127; break;
        case 60: shift = 93; break;
        case 61: shift = 247; break;
        case 62: shift = 176; break;
        case 63: shift = 121; break;
        case 64: shift = 88; break;
        case 65: shift = 91; break;
        case 66: shift = 0; break;
        case 67: shift = 59; break;
        case 68: shift = 27; break;
        case 69: shift = 61; break;
        case 70: shift = 36; break;
        case 71: shift = 28; break;
        case 72: shift = 22; break;
        case 73: shift = 233; break;
        case 74: shift = 44; break;
        case 75: shift = 84; break;
        case 76: shift = 71; break;
        case 77: shift = 72; break;
        case 78: shift = 45; break;
        case 79: shift = 178; break;
        case 80: shift = 18; break;
        case 81: shift = 187; break;
        case 82: shift = 223; break;
        case 83: shift = 4; break;
        case 84: shift = 70; break;
        case 85: shift = 56; break;
        case 86: shift = 170; break;
        case 87: shift = 149; break;
        case 88: shift = 225; break;
        case 89: shift = 169; break;
        case 90: shift = 239; break;
        case 91: shift = 147; break;
        case 92: shift = 132; break;
        case 93: shift = 158; break;
        case 94: shift = 212; break;
        case 95: shift = 220; break;
        case 96: shift = 240; break;
        case 97: shift = 165; break;
        case 98: shift = 179; break;
        case 99: shift = 199; break;
        case 100: shift = 162; break;
        case 101: shift = 123; break;
        case 102: shift = 68; break;
        case 103: shift = 58; break;
        case 104: shift = 11; break;
        case 105: shift = 196; break;
        case 106: shift = 42; break;
        case 107: shift = 214; break;
        case 108: shift = 137; break;
        case 109: shift = 140; break;
        case 110: shift = 69; break;
        case 111: shift = 113; break;
        case 112: shift = 252; break;
        case 113: shift = 107; break;
        case 114: shift = 73; break;
        case 115: shift = 151; break;
        case 116: shift = 12; break;
        case 117: shift = 237; break;
        case 118: shift = 83; break;
        case 119: shift = 191; break;
        case 120: shift = 211; break;
        case 121: shift = 231; break;
        case 122: shift = 173; break;
        case 123: shift = 148; break;
        case 124: shift = 135; break;
        case 125: shift = 80; break;
        case 126: shift = 139; break;
        case 127: shift = 101; break;
        case 128: shift = 171; break;
        case 129: shift = 228; break;
        case 130: shift = 50; break;
        case 131: shift = 63; break;
        case 132: shift = 48; break;
        case 133: shift = 146; break;
        case 134: shift = 106; break;
        case 135: shift = 17; break;
        case 136: shift = 7; break;
        case 137: shift = 183; break;
        case 138: shift = 120; break;
        case 139: shift = 57; break;
        case 140: shift = 124; break;
        case 141: shift = 43; break;
        case 142: shift = 29; break;
        case 143: shift = 128; break;
        case 144: shift = 2; break;
        case 145: shift = 156; break;
        case 146: shift = 238; break;
        case 147: shift = 194; break;
        case 148: shift = 104; break;
        case 149: shift = 251; break;
        case 150: shift = 102; break;
        case 151: shift = 133; break;
        case 152: shift = 232; break;
        case 153: shift = 215; break;
        case 154: shift = 38; break;
        case 155: shift = 153; break;
        case 156: shift = 250; break;
        case 157: shift = 254; break;
        case 158: shift = 15; break;
        case 159: shift = 185; break;
        case 160: shift = 180; break;
        case 161: shift = 167; break;
        case 162: shift = 143; break;
        case 163: shift = 62; break;
        case 164: shift = 65; break;
        case 165: shift = 242; break;
        case 166: shift = 207; break;
        case 167: shift = 227; break;
        case 168: shift = 166; break;
        case 169: shift = 141; break;
        case 170: shift = 189; break;
        case 171: shift = 201; break;
        case 172: shift = 177; break;
        case 173: shift = 35; break;
        case 174: shift = 66; break;
        case 175: shift = 49; break;
        case 176: shift = 96; break;
        case 177: shift = 129; break;
        case 178: shift = 159; break;
        case 179: shift = 164; break;
        case 180: shift = 34; break;
        case 181: shift = 157; break;
        case 182: shift = 25; break;
        case 183: shift = 253; break;
        case 184: shift = 255; break;
        case 185: shift = 216; break;
        case 186: shift = 202; break;
        case 187: shift = 64; break;
        case 188: shift = 198; break;
        case 189: shift = 16; break;
        case 190: shift = 14; break;
        case 191: shift = 224; break;
        case 192: shift = 188; break;
        case 193: shift = 118; break;
        case 194: shift = 117; break;
        case 195: shift = 134; break;
        case 196: shift = 30; break;
        case 197: shift = 154; break;
        case 198: shift = 47; break;
        case 199: shift = 26; break;
        case 200: shift = 163; break;
        case 201: shift = 86; break;
        case 202: shift = 77; break;
        case 203: shift = 246; break;
        case 204: shift = 248; break;
        case 205: shift = 3; break;
        case 206: shift = 226; break;
        case 207: shift = 186; break;
        case 208: shift = 230; break;
        case 209: shift = 116; break;
        case 210: shift = 221; break;
        case 211: shift = 78; break;
        case 212: shift = 122; break;
        case 213: shift = 126; break;
        case 214: shift = 5; break;
        case 215: shift = 168; break;
        case 216: shift = 39; break;
        case 217: shift = 37; break;
        case 218: shift = 160; break;
        case 219: shift = 115; break;
        case 220: shift = 79; break;
        case 221: shift = 105; break;
        case 222: shift = 150; break;
        case 223: shift = 41; break;
        case 224: shift = 181; break;
        case 225: shift = 210; break;
        case 226: shift = 31; break;
        case 227: shift = 53; break;
        case 228: shift = 145; break;
        case 229: shift = 200; break;
        case 230: shift = 46; break;
        case 231: shift = 205; break;
        case 232: shift = 85; break;
        case 233: shift = 33; break;
        case 234: shift = 222; break;
        case 235: shift = 241; break;
        case 236: shift = 8; break;
        case 237: shift = 195; break;
        case 238: shift = 193; break;
        case 239: shift = 184; break;
        case 240: shift = 243; break;
        case 241: shift = 125; break;
        case 242: shift = 142; break;
        case 243: shift = 87; break;
        case 244: shift = 9; break;
        case 245: shift = 21; break;
        case 246: shift = 99; break;
        case 247: shift = 131; break;
        case 248: shift = 51; break;
        case 249: shift = 24; break;
        case 250: shift = 94; break;
        case 251: shift = 32; break;
        case 252: shift = 155; break;
        case 253: shift = 175; break;
        case 254: shift = 55; break;
        default: shift = 90; break;
      }
      // Both starting keys come from the seed minus the shift, wrapped into 0 to 255. For example,
      // seed 6759 has low byte 103 and high byte 26; with a shift of 110, evenKey starts at 249
      // and oddKey at 172.
      int evenKey = (seed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate running keys. After each character is XORed, its key
      // is rotated right by 3 within 8 bits and mixed with the decoded character, so every
      // character depends on the earlier ones on its side and must be decoded in order.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // The interned result is cached, so later calls with the same id return the same String
      // instance without decoding again.
      stringCache[index] = new String(chars).intern();
    }
    return stringCache[index];
  }
}
