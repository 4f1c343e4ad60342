package com.lorveno.codegenerator.support;

import com.lorveno.codegenerator.completion3.TextUtils;
import com.lorveno.codegenerator.profile.ProfileHolder;
import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.TypeMapper;
import com.lorveno.codegenerator.myconfigurable.TypeMapperGroup;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.util.DasUtil;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.Messages;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public class TypeMapperConfigurable implements Configurable {

   private JPanel rootPanel;

   private JComboBox<String> groupComboBox;

   private JButton addGroupButton;

   private JTable mappingTable;

   private JButton moveUpButton;

   private JButton removeRowButton;

   private JButton deleteGroupButton;

   public JCheckBox useTypeMapperCheckBox;

   public ComboBox tableComboBox;

   public JButton addTableButton;

   public JButton copyGroupButton;

   public JButton deleteTableButton;

   private boolean initialized;

   private TypeMapperTableModel tableModel;

   private String currentGroupName;

   Map<String, TypeMapperGroup> typeMapperGroups;

   private Profile profile;

   public TypeMapperConfigurable() {
      super();

      initComponents();
      int seedValue = getSeed();

      profile = ProfileHolder.getProfile();

      // initialize data
      typeMapperGroups = DeepCopyUtil.copyFields(
         profile.getTypeMapperGroupMap(), new InitGroupMapper(this));
      currentGroupName = profile.getCurrTypeMapperGroupName();

      // add a mapping row
      moveUpButton.addActionListener(e -> tableModel.addTypeMapper(
         new TypeMapper(decryptString(15575, -10131), decryptString(15565, -24449))));

      // remove
      removeRowButton.addActionListener(e -> {
         int[] selectedRows = mappingTable.getSelectedRows();
         if (selectedRows == null || selectedRows.length == 0) {
            return;
         }

         boolean yes = MessageDialogBuilder.yesNo(decryptString(15566, 16994), decryptString(15576, 13469)).isYes();
         if (!yes) {
            return;
         }

         for (int i = selectedRows.length - 1; i >= 0; i--) {
            tableModel.removeRow(selectedRows[i]);
         }
      });

      // group selection change
      groupComboBox.addActionListener(e -> {
         if (!initialized) {
            return;
         }

         String selectedGroup = (String) groupComboBox.getSelectedItem();
         if (selectedGroup == null || currentGroupName.equals(selectedGroup)) {
            return;
         }

         currentGroupName = selectedGroup;
         refreshView();
      });

      // create group
      addGroupButton.addActionListener(e -> {
         String input = Messages.showInputDialog(decryptString(15581, 11779), decryptString(15580, 656),
                                                 Messages.getQuestionIcon(), currentGroupName + decryptString(15574, -23804), new GroupNameValidator(this));

         if (input == null) {
            return;
         }

         TypeMapperGroup typeMapperGroup = DeepCopyUtil.deepCopy(typeMapperGroups.get(currentGroupName));
         typeMapperGroup.setName(input);
         typeMapperGroups.put(input, typeMapperGroup);
         currentGroupName = input;
         refreshView();
      });

      deleteGroupButton.addActionListener(e -> {
         boolean delete = MessageDialogBuilder.yesNo(decryptString(15566, 16994), decryptString(15577, -2597) +
                                                                                  groupComboBox.getSelectedItem() + "").isYes();

         if (!delete) {
            return;
         }

         if (decryptString(15568, -4214).equals(currentGroupName)) {
            Messages.showWarningDialog(decryptString(15578, 21598), decryptString(15566, 16994));
            return;
         }

         typeMapperGroups.remove(currentGroupName);
         currentGroupName = decryptString(15568, -4214);
         refreshView();
      });

      copyGroupButton.addActionListener(new DeleteGroupListener(this));
      deleteTableButton.addActionListener(new CopyGroupListener(this));
      addTableButton.addActionListener(new AddTableListener(this));
      initTable();
      if (seedValue == 0) {
         DomainObject.setMarker(decryptString(15572, 640));
      }
   }

   private void initTable() {
      tableModel = new TypeMapperTableModel();
      mappingTable.setModel(tableModel);
      refreshView();
   }

   final void refreshView() {
      initialized = false;

      groupComboBox.removeAllItems();
      typeMapperGroups.keySet().forEach(groupComboBox::addItem);
      groupComboBox.setSelectedItem(currentGroupName);

      TypeMapperGroup typeMapperGroup = typeMapperGroups.get(currentGroupName);
      tableModel.setTypeMappers(typeMapperGroup.getElementList());

      useTypeMapperCheckBox.setSelected(profile.getUseTypeMapper());

      initialized = true;
   }

   @Nls
   @Override
   public String getDisplayName() {
      return decryptString(15582, 8228);
   }

   @Nullable
   @Override
   public JComponent createComponent() {
      Project currentProject = CurrentProjectResolver.getCurrentProject();
      int seedValue = getSeed();
      List<String> tableIds = new ArrayList<>();
      List<DbDataSource> allDataSources = DbPsiFacade.getInstance(currentProject).getDataSources();
      if (!TextUtils.isEmpty(allDataSources)) {
         allDataSources.forEach(p -> DasUtil.getTables(p).forEach(table -> tableIds.add(table.toString())));
      }
      tableComboBox.setSwingPopup(false);

      for (String tableId : tableIds) {
         tableComboBox.addItem(tableId);
      }
      if (DomainObject.getMarker() == null) {
         seedValue++;
         setSeed(seedValue);
      }
      return rootPanel;
   }

   @Override
   public boolean isModified() {
      boolean equal = typeMapperGroups.equals(profile.getTypeMapperGroupMap());
      if (!equal) {
         return true;
      }
      equal = currentGroupName.equals(profile.getCurrTypeMapperGroupName());
      if (!equal) {
         return true;
      }

      equal = useTypeMapperCheckBox.isSelected();
      return equal != profile.getUseTypeMapper();
   }

   @Override
   public void apply() {
      profile.setCurrTypeMapperGroupName(currentGroupName);
      profile.setTypeMapperGroupMap(DeepCopyUtil.copyFields(
         typeMapperGroups, new SaveGroupMapper(this)));
      profile.setUseTypeMapper(useTypeMapperCheckBox.isSelected());
   }

   @Override
   public void reset() {
      typeMapperGroups = DeepCopyUtil.copyFields(profile.getTypeMapperGroupMap(), new LoadGroupMapper(this));
      currentGroupName = profile.getCurrTypeMapperGroupName();
      initTable();
   }

   /**
    * Builds the form's component tree.
    */
   private void initComponents() {
      rootPanel = new JPanel();
      rootPanel.setLayout(new GridLayoutManager(4, 7, new Insets(0, 0, 0, 0), -1, -1, false, false));

      //---- label1 ----
      JLabel label1 = new JLabel();
      setLabelText(label1, ResourceBundle.getBundle(decryptString(15562, 21732)).getString(decryptString(15570, -615)));
      rootPanel.add(label1, new GridConstraints(2, 0, 1, 1,
         GridConstraints.ANCHOR_WEST,
         GridConstraints.FILL_NONE,
         GridConstraints.SIZEPOLICY_FIXED,
         GridConstraints.SIZEPOLICY_FIXED,
         null, null, null));

      //======== scrollPane1 ========
      JScrollPane scrollPane1 = new JScrollPane();
      rootPanel.add(scrollPane1, new GridConstraints(3, 0, 1, 6,
         GridConstraints.ANCHOR_CENTER,
         GridConstraints.FILL_BOTH,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
         null, null, null));
      mappingTable = new JTable();
      scrollPane1.setViewportView(mappingTable);

      rootPanel.add(new Spacer(), new GridConstraints(2, 5, 1, 1,
         GridConstraints.ANCHOR_CENTER,
         GridConstraints.FILL_HORIZONTAL,
         GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
         GridConstraints.SIZEPOLICY_CAN_SHRINK,
         null, null, null));

      //---- groupComboBox ----
      groupComboBox = new JComboBox<>();
      groupComboBox.setEnabled(true);
      rootPanel.add(groupComboBox, new GridConstraints(2, 1, 1, 1,
         GridConstraints.ANCHOR_CENTER,
         GridConstraints.FILL_HORIZONTAL,
         GridConstraints.SIZEPOLICY_CAN_GROW,
         GridConstraints.SIZEPOLICY_FIXED,
         null, new Dimension(150, -1), null));

      //---- addGroupButton ----
      addGroupButton = new JButton();
      addGroupButton.setIcon(new ImageIcon(getClass().getResource(decryptString(15573, -19094))));
      addGroupButton.setToolTipText(ResourceBundle.getBundle(decryptString(15563, 13951)).getString(decryptString(15561, 22969)));
      rootPanel.add(addGroupButton, new GridConstraints(2, 3, 1, 1,
         GridConstraints.ANCHOR_CENTER,
         GridConstraints.FILL_HORIZONTAL,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         GridConstraints.SIZEPOLICY_FIXED,
         null, null, null));

      //======== panel1 ========
      JPanel panel1 = new JPanel();
      panel1.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
      rootPanel.add(panel1, new GridConstraints(3, 6, 1, 1,
         GridConstraints.ANCHOR_CENTER,
         GridConstraints.FILL_BOTH,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         null, null, null));

      //---- moveUpButton ----
      moveUpButton = new JButton();
      moveUpButton.setIcon(new ImageIcon(getClass().getResource(decryptString(15567, 4403))));
      panel1.add(moveUpButton, new GridConstraints(0, 0, 1, 1,
         GridConstraints.ANCHOR_CENTER,
         GridConstraints.FILL_HORIZONTAL,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         GridConstraints.SIZEPOLICY_FIXED,
         null, null, null));

      //---- removeRowButton ----
      removeRowButton = new JButton();
      removeRowButton.setIcon(new ImageIcon(getClass().getResource(decryptString(15560, 13623))));
      panel1.add(removeRowButton, new GridConstraints(1, 0, 1, 1,
         GridConstraints.ANCHOR_CENTER,
         GridConstraints.FILL_HORIZONTAL,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         GridConstraints.SIZEPOLICY_FIXED,
         null, null, null));
      panel1.add(new Spacer(), new GridConstraints(2, 0, 1, 1,
         GridConstraints.ANCHOR_CENTER,
         GridConstraints.FILL_VERTICAL,
         GridConstraints.SIZEPOLICY_CAN_SHRINK,
         GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
         null, null, null));

      //---- deleteGroupButton ----
      deleteGroupButton = new JButton();
      deleteGroupButton.setIcon(new ImageIcon(getClass().getResource(decryptString(15560, 13623))));
      rootPanel.add(deleteGroupButton, new GridConstraints(2, 4, 1, 1,
         GridConstraints.ANCHOR_CENTER,
         GridConstraints.FILL_HORIZONTAL,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         GridConstraints.SIZEPOLICY_FIXED,
         null, null, null));

      //---- useTypeMapperCheckBox ----
      useTypeMapperCheckBox = new JCheckBox();
      setButtonText(useTypeMapperCheckBox, ResourceBundle.getBundle(decryptString(15562, 21732)).getString(decryptString(15569, -12192)));
      rootPanel.add(useTypeMapperCheckBox, new GridConstraints(1, 0, 1, 1,
         GridConstraints.ANCHOR_WEST,
         GridConstraints.FILL_NONE,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         GridConstraints.SIZEPOLICY_FIXED,
         null, null, null));

      //======== panel2 ========
      JPanel panel2 = new JPanel();
      panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
      rootPanel.add(panel2, new GridConstraints(0, 0, 1, 5,
         GridConstraints.ANCHOR_CENTER,
         GridConstraints.FILL_BOTH,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         null, null, null));

      //======== panel3 ========
      JPanel panel3 = new JPanel();
      panel3.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
      panel2.add(panel3, new GridConstraints(0, 0, 1, 1,
         GridConstraints.ANCHOR_CENTER,
         GridConstraints.FILL_BOTH,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         null, null, null));

      //---- label2 ----
      JLabel label2 = new JLabel();
      label2.setText(decryptString(15571, -13784));
      panel3.add(label2, new GridConstraints(0, 0, 1, 1,
         GridConstraints.ANCHOR_WEST,
         GridConstraints.FILL_NONE,
         GridConstraints.SIZEPOLICY_FIXED,
         GridConstraints.SIZEPOLICY_FIXED,
         null, null, null));

      //---- tableComboBox ----
      tableComboBox = new ComboBox();
      panel3.add(tableComboBox, new GridConstraints(0, 1, 1, 1,
         GridConstraints.ANCHOR_WEST,
         GridConstraints.FILL_HORIZONTAL,
         GridConstraints.SIZEPOLICY_CAN_GROW,
         GridConstraints.SIZEPOLICY_FIXED,
         null, null, null));

      //---- addTableButton ----
      addTableButton = new JButton();
      addTableButton.setText(decryptString(15579, -15666));
      panel3.add(addTableButton, new GridConstraints(0, 2, 1, 1,
         GridConstraints.ANCHOR_WEST,
         GridConstraints.FILL_NONE,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         GridConstraints.SIZEPOLICY_FIXED,
         null, null, null));

      //---- copyGroupButton ----
      copyGroupButton = new JButton();
      copyGroupButton.setText(decryptString(15564, 22464));
      rootPanel.add(copyGroupButton, new GridConstraints(1, 1, 1, 1,
         GridConstraints.ANCHOR_CENTER,
         GridConstraints.FILL_HORIZONTAL,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         GridConstraints.SIZEPOLICY_FIXED,
         null, null, null));

      //---- deleteTableButton ----
      deleteTableButton = new JButton();
      deleteTableButton.setText(decryptString(15583, -15449));
      rootPanel.add(deleteTableButton, new GridConstraints(1, 3, 1, 1,
         GridConstraints.ANCHOR_CENTER,
         GridConstraints.FILL_HORIZONTAL,
         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
         GridConstraints.SIZEPOLICY_FIXED,
         null, null, null));

      label1.setLabelFor(groupComboBox);
   }

   public JComponent getRootPanel() {
      return rootPanel;
   }

   /**
    * Sets the text, treating '&' as the mnemonic prefix ("&&" stands for a literal '&').
    */
   private void setLabelText(JLabel label, String text) {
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
      label.setText(result.toString());
      if (haveMnemonic) {
         label.setDisplayedMnemonic(mnemonic);
         label.setDisplayedMnemonicIndex(mnemonicIndex);
      }
   }

   private void setButtonText(AbstractButton button, String text) {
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
      button.setText(result.toString());
      if (haveMnemonic) {
         button.setMnemonic(mnemonic);
         button.setDisplayedMnemonicIndex(mnemonicIndex);
      }
   }

   private static int seed = 70;

   public static void setSeed(int i) {
      seed = i;
   }

   public static int getSeed() {
      return seed;
   }

   public static int flagValue() {
      return getSeed() == 0 ? 92 : 0;
   }

   private static Method reflectMethod = null;

   private static final String[] stringTable;

   private static final String[] decryptCache;

   static {
      String[] decoded = new String[24];
      int strNum = 0;
      String encryptedData = "";
      int dataLen = "".length();
      char length = '\u000b';
      int idx = -1;
      outer:
      while (true) {
         int seedKey = 96;
         idx++;
         String chunk = encryptedData.substring(idx, idx + length);
         int marker = -1;
         while (true) {
            char[] charArray = chunk.toCharArray();
            int index = 0;
            do {
               int mask;
               switch (index % 7) {
                  case 0:
                     mask = 46;
                     break;
                  case 1:
                     mask = 12;
                     break;
                  case 2:
                     mask = 45;
                     break;
                  case 3:
                     mask = 38;
                     break;
                  case 4:
                     mask = 8;
                     break;
                  case 5:
                     mask = 103;
                     break;
                  default:
                     mask = 101;
                     break;
               }
               charArray[index] = (char) (charArray[index] ^ (seedKey ^ mask));
               index++;
            } while (index < charArray.length);
            String result = new String(charArray).intern();
            switch (marker) {
               case 0:
                  decoded[strNum++] = result;
                  if ((idx += length) < dataLen) {
                     length = encryptedData.charAt(idx);
                     break;
                  }
                  stringTable = decoded;
                  decryptCache = new String[24];
                  break outer;
               default:
                  decoded[strNum++] = result;
                  if ((idx += length) < dataLen) {
                     length = encryptedData.charAt(idx);
                     continue outer;
                  }
                  encryptedData = "";
                  dataLen = "".length();
                  length = '\u0012';
                  idx = -1;
                  break;
            }
            seedKey = 53;
            idx++;
            chunk = encryptedData.substring(idx, idx + length);
            marker = 0;
         }
      }
   }

   private static String decryptString(int num, int seed) {
      int seedKey = (num ^ 0x3cde) & 0xFFFF;
      if (decryptCache[seedKey] == null) {
         char[] array = stringTable[seedKey].toCharArray();
         int seedKeyModified = 0x77;
         switch (array[0] & 0xFF) {
            case 0:
               seedKeyModified = 151;
               break;
            case 1:
               seedKeyModified = 36;
               break;
            case 2:
               seedKeyModified = 64;
               break;
            case 3:
               seedKeyModified = 222;
               break;
            case 4:
               seedKeyModified = 198;
               break;
            case 5:
               seedKeyModified = 101;
               break;
            case 6:
               seedKeyModified = 65;
               break;
            case 7:
               seedKeyModified = 246;
               break;
            case 8:
               seedKeyModified = 120;
               break;
            case 9:
               seedKeyModified = 228;
               break;
            case 10:
               seedKeyModified = 28;
               break;
            case 11:
               seedKeyModified = 56;
               break;
            case 12:
               seedKeyModified = 25;
               break;
            case 13:
               seedKeyModified = 79;
               break;
            case 14:
               seedKeyModified = 111;
               break;
            case 15:
               seedKeyModified = 143;
               break;
            case 16:
               seedKeyModified = 11;
               break;
            case 17:
               seedKeyModified = 69;
               break;
            case 18:
               seedKeyModified = 83;
               break;
            case 19:
               seedKeyModified = 140;
               break;
            case 20:
               seedKeyModified = 106;
               break;
            case 21:
               seedKeyModified = 178;
               break;
            case 22:
               seedKeyModified = 252;
               break;
            case 23:
               seedKeyModified = 133;
               break;
            case 24:
               seedKeyModified = 204;
               break;
            case 25:
               seedKeyModified = 124;
               break;
            case 26:
               seedKeyModified = 182;
               break;
            case 27:
               seedKeyModified = 238;
               break;
            case 28:
               seedKeyModified = 41;
               break;
            case 29:
               seedKeyModified = 250;
               break;
            case 30:
               seedKeyModified = 123;
               break;
            case 31:
               seedKeyModified = 10;
               break;
            case 32:
               seedKeyModified = 3;
               break;
            case 33:
               seedKeyModified = 164;
               break;
            case 34:
               seedKeyModified = 98;
               break;
            case 35:
               seedKeyModified = 92;
               break;
            case 36:
               seedKeyModified = 4;
               break;
            case 37:
               seedKeyModified = 13;
               break;
            case 38:
               seedKeyModified = 171;
               break;
            case 39:
               seedKeyModified = 127;
               break;
            case 40:
               seedKeyModified = 233;
               break;
            case 41:
               seedKeyModified = 93;
               break;
            case 42:
               seedKeyModified = 118;
               break;
            case 43:
               seedKeyModified = 186;
               break;
            case 44:
               seedKeyModified = 184;
               break;
            case 45:
               seedKeyModified = 19;
               break;
            case 46:
               seedKeyModified = 17;
               break;
            case 47:
               seedKeyModified = 12;
               break;
            case 48:
               seedKeyModified = 177;
               break;
            case 49:
               seedKeyModified = 141;
               break;
            case 50:
               seedKeyModified = 227;
               break;
            case 51:
               seedKeyModified = 209;
               break;
            case 52:
               seedKeyModified = 130;
               break;
            case 53:
               seedKeyModified = 32;
               break;
            case 54:
               seedKeyModified = 77;
               break;
            case 55:
               seedKeyModified = 142;
               break;
            case 56:
               seedKeyModified = 162;
               break;
            case 57:
               seedKeyModified = 156;
               break;
            case 58:
               seedKeyModified = 2;
               break;
            case 59:
               seedKeyModified = 103;
               break;
            case 60:
               seedKeyModified = 183;
               break;
            case 61:
               seedKeyModified = 20;
               break;
            case 62:
               seedKeyModified = 43;
               break;
            case 63:
               seedKeyModified = 74;
               break;
            case 64:
               seedKeyModified = 99;
               break;
            case 65:
               seedKeyModified = 30;
               break;
            case 66:
               seedKeyModified = 205;
               break;
            case 67:
               seedKeyModified = 108;
               break;
            case 68:
               seedKeyModified = 245;
               break;
            case 69:
               seedKeyModified = 144;
               break;
            case 70:
               seedKeyModified = 187;
               break;
            case 71:
               seedKeyModified = 27;
               break;
            case 72:
               seedKeyModified = 90;
               break;
            case 73:
               seedKeyModified = 18;
               break;
            case 74:
               seedKeyModified = 39;
               break;
            case 75:
               seedKeyModified = 34;
               break;
            case 76:
               seedKeyModified = 230;
               break;
            case 77:
               seedKeyModified = 153;
               break;
            case 78:
               seedKeyModified = 131;
               break;
            case 79:
               seedKeyModified = 146;
               break;
            case 80:
               seedKeyModified = 154;
               break;
            case 81:
               seedKeyModified = 243;
               break;
            case 82:
               seedKeyModified = 112;
               break;
            case 83:
               seedKeyModified = 14;
               break;
            case 84:
               seedKeyModified = 188;
               break;
            case 85:
               seedKeyModified = 201;
               break;
            case 86:
               seedKeyModified = 22;
               break;
            case 87:
               seedKeyModified = 59;
               break;
            case 88:
               seedKeyModified = 145;
               break;
            case 89:
               seedKeyModified = 78;
               break;
            case 90:
               seedKeyModified = 66;
               break;
            case 91:
               seedKeyModified = 185;
               break;
            case 92:
               seedKeyModified = 166;
               break;
            case 93:
               seedKeyModified = 60;
               break;
            case 94:
               seedKeyModified = 226;
               break;
            case 95:
               seedKeyModified = 9;
               break;
            case 96:
               seedKeyModified = 102;
               break;
            case 97:
               seedKeyModified = 67;
               break;
            case 98:
               seedKeyModified = 81;
               break;
            case 99:
               seedKeyModified = 165;
               break;
            case 100:
               seedKeyModified = 212;
               break;
            case 101:
               seedKeyModified = 221;
               break;
            case 102:
               seedKeyModified = 175;
               break;
            case 103:
               seedKeyModified = 203;
               break;
            case 104:
               seedKeyModified = 125;
               break;
            case 105:
               seedKeyModified = 97;
               break;
            case 106:
               seedKeyModified = 115;
               break;
            case 107:
               seedKeyModified = 45;
               break;
            case 108:
               seedKeyModified = 220;
               break;
            case 109:
               seedKeyModified = 237;
               break;
            case 110:
               seedKeyModified = 224;
               break;
            case 111:
               seedKeyModified = 94;
               break;
            case 112:
               seedKeyModified = 167;
               break;
            case 113:
               seedKeyModified = 85;
               break;
            case 114:
               seedKeyModified = 40;
               break;
            case 115:
               seedKeyModified = 202;
               break;
            case 116:
               seedKeyModified = 70;
               break;
            case 117:
               seedKeyModified = 240;
               break;
            case 118:
               seedKeyModified = 211;
               break;
            case 119:
               seedKeyModified = 161;
               break;
            case 120:
               seedKeyModified = 196;
               break;
            case 121:
               seedKeyModified = 179;
               break;
            case 122:
               seedKeyModified = 232;
               break;
            case 123:
               seedKeyModified = 197;
               break;
            case 124:
               seedKeyModified = 247;
               break;
            case 125:
               seedKeyModified = 1;
               break;
            case 126:
               seedKeyModified = 109;
               break;
            case 127:
               seedKeyModified = 193;
               break;
            case 128:
               seedKeyModified = 6;
               break;
            case 129:
               seedKeyModified = 116;
               break;
            case 130:
               seedKeyModified = 132;
               break;
            case 131:
               seedKeyModified = 149;
               break;
            case 132:
               seedKeyModified = 21;
               break;
            case 133:
               seedKeyModified = 76;
               break;
            case 134:
               seedKeyModified = 5;
               break;
            case 135:
               seedKeyModified = 190;
               break;
            case 136:
               seedKeyModified = 55;
               break;
            case 137:
               seedKeyModified = 51;
               break;
            case 138:
               seedKeyModified = 57;
               break;
            case 139:
               seedKeyModified = 150;
               break;
            case 140:
               seedKeyModified = 236;
               break;
            case 141:
               seedKeyModified = 163;
               break;
            case 142:
               seedKeyModified = 249;
               break;
            case 143:
               seedKeyModified = 139;
               break;
            case 144:
               seedKeyModified = 16;
               break;
            case 145:
               seedKeyModified = 216;
               break;
            case 146:
               seedKeyModified = 192;
               break;
            case 147:
               seedKeyModified = 210;
               break;
            case 148:
               seedKeyModified = 71;
               break;
            case 149:
               seedKeyModified = 135;
               break;
            case 150:
               seedKeyModified = 207;
               break;
            case 151:
               seedKeyModified = 33;
               break;
            case 152:
               seedKeyModified = 49;
               break;
            case 153:
               seedKeyModified = 44;
               break;
            case 154:
               seedKeyModified = 189;
               break;
            case 155:
               seedKeyModified = 84;
               break;
            case 156:
               seedKeyModified = 58;
               break;
            case 157:
               seedKeyModified = 89;
               break;
            case 158:
               seedKeyModified = 96;
               break;
            case 159:
               seedKeyModified = 158;
               break;
            case 160:
               seedKeyModified = 199;
               break;
            case 161:
               seedKeyModified = 134;
               break;
            case 162:
               seedKeyModified = 24;
               break;
            case 163:
               seedKeyModified = 215;
               break;
            case 164:
               seedKeyModified = 170;
               break;
            case 165:
               seedKeyModified = 225;
               break;
            case 166:
               seedKeyModified = 239;
               break;
            case 167:
               seedKeyModified = 95;
               break;
            case 168:
               seedKeyModified = 217;
               break;
            case 169:
               seedKeyModified = 29;
               break;
            case 170:
               seedKeyModified = 218;
               break;
            case 171:
               seedKeyModified = 137;
               break;
            case 172:
               seedKeyModified = 191;
               break;
            case 173:
               seedKeyModified = 174;
               break;
            case 174:
               seedKeyModified = 68;
               break;
            case 175:
               seedKeyModified = 75;
               break;
            case 176:
               seedKeyModified = 46;
               break;
            case 177:
               seedKeyModified = 148;
               break;
            case 178:
               seedKeyModified = 231;
               break;
            case 179:
               seedKeyModified = 223;
               break;
            case 180:
               seedKeyModified = 147;
               break;
            case 181:
               seedKeyModified = 194;
               break;
            case 182:
               seedKeyModified = 195;
               break;
            case 183:
               seedKeyModified = 155;
               break;
            case 184:
               seedKeyModified = 8;
               break;
            case 185:
               seedKeyModified = 31;
               break;
            case 186:
               seedKeyModified = 200;
               break;
            case 187:
               seedKeyModified = 91;
               break;
            case 188:
               seedKeyModified = 0;
               break;
            case 189:
               seedKeyModified = 54;
               break;
            case 190:
               seedKeyModified = 26;
               break;
            case 191:
               seedKeyModified = 128;
               break;
            case 192:
               seedKeyModified = 72;
               break;
            case 193:
               seedKeyModified = 157;
               break;
            case 194:
               seedKeyModified = 61;
               break;
            case 195:
               seedKeyModified = 129;
               break;
            case 196:
               seedKeyModified = 234;
               break;
            case 197:
               seedKeyModified = 88;
               break;
            case 198:
               seedKeyModified = 229;
               break;
            case 199:
               seedKeyModified = 105;
               break;
            case 200:
               seedKeyModified = 136;
               break;
            case 201:
               seedKeyModified = 117;
               break;
            case 202:
               seedKeyModified = 100;
               break;
            case 203:
               seedKeyModified = 113;
               break;
            case 204:
               seedKeyModified = 50;
               break;
            case 205:
               seedKeyModified = 126;
               break;
            case 206:
               seedKeyModified = 122;
               break;
            case 207:
               seedKeyModified = 42;
               break;
            case 208:
               seedKeyModified = 53;
               break;
            case 209:
               seedKeyModified = 62;
               break;
            case 210:
               seedKeyModified = 48;
               break;
            case 211:
               seedKeyModified = 214;
               break;
            case 212:
               seedKeyModified = 253;
               break;
            case 213:
               seedKeyModified = 152;
               break;
            case 214:
               seedKeyModified = 35;
               break;
            case 215:
               seedKeyModified = 206;
               break;
            case 216:
               seedKeyModified = 7;
               break;
            case 217:
               seedKeyModified = 213;
               break;
            case 218:
               seedKeyModified = 107;
               break;
            case 219:
               seedKeyModified = 114;
               break;
            case 220:
               seedKeyModified = 248;
               break;
            case 221:
               seedKeyModified = 235;
               break;
            case 222:
               seedKeyModified = 181;
               break;
            case 223:
               seedKeyModified = 87;
               break;
            case 224:
               seedKeyModified = 208;
               break;
            case 225:
               seedKeyModified = 169;
               break;
            case 226:
               seedKeyModified = 86;
               break;
            case 227:
               seedKeyModified = 251;
               break;
            case 228:
               seedKeyModified = 23;
               break;
            case 229:
               seedKeyModified = 159;
               break;
            case 230:
               seedKeyModified = 255;
               break;
            case 231:
               seedKeyModified = 242;
               break;
            case 232:
               seedKeyModified = 176;
               break;
            case 233:
               seedKeyModified = 63;
               break;
            case 234:
               seedKeyModified = 160;
               break;
            case 235:
               seedKeyModified = 241;
               break;
            case 236:
               seedKeyModified = 37;
               break;
            case 237:
               seedKeyModified = 244;
               break;
            case 238:
               seedKeyModified = 15;
               break;
            case 239:
               seedKeyModified = 52;
               break;
            case 240:
               seedKeyModified = 168;
               break;
            case 241:
               seedKeyModified = 82;
               break;
            case 242:
               seedKeyModified = 138;
               break;
            case 243:
               seedKeyModified = 104;
               break;
            case 244:
               seedKeyModified = 180;
               break;
            case 245:
               seedKeyModified = 110;
               break;
            case 246:
               seedKeyModified = 173;
               break;
            case 247:
               seedKeyModified = 80;
               break;
            case 248:
               seedKeyModified = 172;
               break;
            case 249:
               seedKeyModified = 47;
               break;
            case 250:
               seedKeyModified = 38;
               break;
            case 251:
               seedKeyModified = 73;
               break;
            case 252:
               seedKeyModified = 254;
               break;
            case 253:
               seedKeyModified = 219;
               break;
            case 254:
               seedKeyModified = 121;
               break;
            default:
               break;
         }
         //noinspection UnnecessaryLocalVariable
         int keyLow = seedKeyModified;
         int lowCount = (seed & 0xff) - keyLow;
         if (lowCount < 0) {
            lowCount += 256;
         }
         int highCount = ((seed & 0xffff) >>> 8) - keyLow;
         if (highCount < 0) {
            highCount += 256;
         }
         for (int idx = 0; idx < array.length; idx++) {
            int modSelector = idx % 2;
            if (modSelector == 0) {
               array[idx] = (char) (array[idx] ^ lowCount);
               lowCount = ((lowCount >>> 3 | lowCount << 5) ^ array[idx]) & 0xff;
            } else {
               array[idx] = (char) (array[idx] ^ highCount);
               highCount = ((highCount >>> 3 | highCount << 5) ^ array[idx]) & 0xff;
            }
         }
         decryptCache[seedKey] = new String(array).intern();
      }
      return decryptCache[seedKey];
   }
}
