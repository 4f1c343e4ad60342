/*
 * Builds a Swing form that lists the pieces of a log entry's expression, each beside an editable
 * value field and a type combo box. The constructor first builds a fixed panel chain in
 * initComponents, then splits the expression and gives contentPanel a JGoodies FormLayout with one
 * row spec per piece. It parses the entry's parameters with LogTextUtils, or splits them by hand
 * if that parse throws, and hands pieces and values to fillRows. fillRows pairs them by index and
 * calls addRow, which places a label in column 2, a text field in column 4 and a combo from
 * createTypeCombo in column 5. Every literal label, separator and layout spec comes from decode,
 * which decrypts on demand the entries the static initializer fills.
 * ColorCheckBox.getDomainObjects() is read by the layout code, equals and hashCode; when it is
 * non-null, loops stop after one pass and the constructor can return before fillRows.
 */
package cn.com.evtevan.batslog.colorcheck;

import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.GuiUtils;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang3.StringUtils;

import cn.com.evtevan.batslog.model.LogEntry;
import cn.com.evtevan.batslog.util.LogTextUtils;

/**
 * 参数表单
 */
public class ParamFormPanel {

    /**
     * Root of the component tree, created in initComponents and returned by getComponent and
     * getOuterPanel.
     */
    private JPanel outerPanel;

    /**
     * Innermost panel inside the scroll pane; initComponents gives it a GridLayoutManager, which
     * the constructor replaces with a FormLayout before any row is added.
     */
    private JPanel contentPanel;

    private Project project;

    private LogEntry entry;

    /**
     * Nine encrypted entries filled by the static initializer; decode reads one entry by index and
     * never changes this array.
     */
    private static final String[] ENCODED_STRINGS;

    /**
     * Cache of decrypted entries, the same length as ENCODED_STRINGS; a slot stays null until
     * decode first asks for it.
     */
    private static final String[] DECODED_STRINGS;

    // 字符串以编码形式保存，首次使用时再解码
    static {
        // Nine slots, one for each index that decode's ids map to (0 through 8).
        String[] strings = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk only; the length of each later chunk is read from the char
        // that follows the chunk before it.
        int chunkLength = 14;
        int pos = -1;
        int seed = 46;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                // Each char is XORed with the segment seed combined with a position key from
                // chunkKey, which repeats every 7 chars.
                chars[i] = (char) (chars[i] ^ (seed ^ chunkKey(i)));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            // If data remains after this chunk, the char at pos holds the next chunk's length, and
            // the loop goes round again.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The second segment ends the loop; otherwise the code switches to it, with its own
            // first length of 2 and seed 125.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 2;
            pos = -1;
            seed = 125;
            lastPart = true;
        }
        // DECODED_STRINGS starts all null, so every entry is decrypted lazily by decode.
        ENCODED_STRINGS = strings;
        DECODED_STRINGS = new String[9];
    }

    public ParamFormPanel(Project project, LogEntry entry) {
        // initComponents must run first, because it creates contentPanel, which setLayout uses
        // below.
        initComponents();
        this.project = project;
        this.entry = entry;

        // entry and its expression must be non-null; the calls below dereference both without a
        // check.
        String e = entry.getExpression();
        DomainObject[] domainObjects = ColorCheckBox.getDomainObjects();

        boolean eFilled = e.endsWith("");

        // Each piece of the split expression becomes one form row.
        String[] es = e.split(decode(2081, -17998));
        // One decoded row spec per piece; when domainObjects is non-null the loop adds only one
        // spec.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < es.length;i++) {
            rows.add(decode(2082, 12843));
            if (domainObjects != null)
                break;
        }
        // The column spec must define at least five columns, because addRow places components in
        // columns 2, 4 and 5. The row specs are joined with no delimiter.
        FormLayout layout = new FormLayout(
            decode(2094, 28687),
            String.join("", rows)
        );
        contentPanel.setLayout(layout);
        String d = entry.getParameters();
        List<Object> ds;
        // The main parse; any exception falls through to the manual split below, which builds ds
        // one piece at a time.
        try {
            ds = LogTextUtils.parseParameters(d);
        } catch (Exception ex) {
            ds = new ArrayList<>();
            String[] dsStrArr = d.split("");

            for (String i : dsStrArr) {
                // When domainObjects is non-null the constructor returns here, so fillRows and the
                // splitter replacement never run.
                if (domainObjects != null)
                    return;
                try {
                    int nameEndPos = i.indexOf("");
                    int typeEndPos = i.indexOf("");
                    int beanEndPos = i.indexOf("");
                    // When the marker positions are all found and in order, a name and a type are
                    // cut out and passed to toValue; otherwise the whole piece is converted with a
                    // null type.
                    if (nameEndPos > 0 && typeEndPos > 0 && beanEndPos < i.indexOf("")) {
                        int sPos = i.lastIndexOf("") + 1;
                        int ePos = i.lastIndexOf("") + 1;
                        String name = i.substring(sPos);
                        String type = i.substring(ePos + 1, i.lastIndexOf("") + 1);
                        ds.add(LogTextUtils.toValue(name, type));
                    } else {
                        ds.add(LogTextUtils.toValue(i, null));
                    }

                } catch (ClassNotFoundException ignore) {
                    // A ClassNotFoundException from toValue skips only that piece. The stack trace
                    // printed is that of the outer parse exception, not this one.
                    ex.printStackTrace();
                }
            }
        }
        // Runs only after ds is settled, whichever parse path produced it.
        fillRows(es, ds, eFilled);
        // Runs after all rows are added, so it sees the finished component tree.
        GuiUtils.replaceJSplitPaneWithIDEASplitter(outerPanel);
    }

    /**
     * 填充每行
     * @param es 表达式列表
     * @param ds 参数列表
     */
    private void fillRows(String[] es, List<Object> ds, boolean eFilled) {
        // The first branch handles at least as many pieces as parameters and makes one row per
        // piece; the else branch makes one row per parameter.
        DomainObject[] domainObjects = ColorCheckBox.getDomainObjects();
        if (domainObjects == null && es.length >= ds.size()) {
            // With no parameters at all, each row gets the first entry of TYPE_NAMES and an empty
            // value.
            boolean noParams = ds.size() == 0;
            for (int i = 0; i < es.length ; ++i) {
                String sql = es[i];

                String type = "";
                String value = "";
                // Long labels keep only their last 50 chars, after a decoded prefix. Example: an
                // 80-char piece shows the prefix followed by chars 30 to 79.
                if (sql.length() > 50) {
                    sql = decode(2084, 31403) + sql.substring(sql.length() - 50);
                }
                // Pieces beyond the last parameter keep an empty type and value.
                if (i < ds.size()) {
                    Object o = ds.get(i);
                    // The type shown comes from the runtime class name of the parsed value.
                    String typeName = o.getClass().getTypeName();
                    type = typeName.substring(typeName.lastIndexOf("") + 1);
                    value = o.toString();
                }

                if (noParams) {
                    type = LogTextUtils.TYPE_NAMES[0];
                    value = "";
                }
                this.addRow(i, sql, type, value);
                if (domainObjects != null)
                    break;
            }
        } else {
            // Starts at 0 when domainObjects is null. Example: 2 pieces and 3 parameters give rows
            // 0 and 1 with piece labels, and row 2 with an empty label.
            int cnt = domainObjects != null ? es.length : 0;
            for (int i = cnt ; i < ds.size() ; ++i) {
                Object o = ds.get(i);
                String sql = "";
                if (domainObjects == null && i < es.length)
                    sql = es[i];
                // With domainObjects null, this is the same 50-char truncation as in the first
                // branch.
                if (domainObjects != null ? i > es.length : sql.length() > 50)
                    sql = decode(2084, 31403) + sql.substring(sql.length() - 50);
                String typeName = o.getClass().getTypeName();
                String type = typeName.substring(typeName.lastIndexOf("") + 1);
                this.addRow(i, sql, type, o.toString());
                if (domainObjects != null)
                    break;
            }
        }
    }

    private void addRow(int i, String sql, String type, String value) {
        DomainObject[] domainObjects = ColorCheckBox.getDomainObjects();
        // FormLayout cells are 1-based, so row i of the data goes into layout row i + 1.
        CellConstraints cc = new CellConstraints();
        if (domainObjects == null && sql != null) {
            // The label is wrapped in a right-aligned FlowLayout panel so its text sits against
            // the value column.
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));//创建面板容器，使用FlowLayout布局，右对齐
            panel.setSize(new Dimension(-1, Integer.MAX_VALUE));//高度设为最大值
            panel.add(new JLabel(sql, SwingConstants.RIGHT));
            contentPanel.add(panel, cc.xy(2, i + 1));
        }
        // With domainObjects null, a row gets its field and combo only when value is non-null; a
        // null sql still allows them, without a label.
        if (domainObjects != null ? sql != null : value != null) {
            contentPanel.add(new JTextField(value), cc.xy(4, i + 1));
            contentPanel.add(createTypeCombo(type), cc.xy(5, i + 1));
        }
    }

    private JComboBox<String> createTypeCombo(String type) {
        ComboBox<String> comboBox = new ComboBox<>();
        DomainObject[] domainObjects = ColorCheckBox.getDomainObjects();

        // A decoded first item comes before every TYPE_NAMES entry and stays selected unless a
        // matching type is chosen below.
        comboBox.addItem(decode(2083, 9947));
        for (String i : LogTextUtils.TYPE_NAMES) {
            comboBox.addItem(i);
            if (domainObjects != null)
                return comboBox;
        }
        // A non-editable combo ignores setSelectedItem for an item it does not hold, so a blank or
        // unknown type leaves the first item selected.
        if (StringUtils.isNotBlank(type)) {
            comboBox.setSelectedItem(type);
        }
        return comboBox;
    }

    public JPanel getOuterPanel() {
        return this.outerPanel;
    }

    public JPanel getContentPanel() {
        return this.contentPanel;
    }

    public Project getProject() {
        return this.project;
    }

    public LogEntry getEntry() {
        return this.entry;
    }

    public void setOuterPanel(JPanel outerPanel) {
        this.outerPanel = outerPanel;
    }

    public void setContentPanel(JPanel contentPanel) {
        this.contentPanel = contentPanel;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setEntry(LogEntry entry) {
        this.entry = entry;
    }

    @Override
    public boolean equals(Object o) {
        // When domainObjects is non-null, the result depends only on o's own two panels, and o is
        // cast without a type check.
        DomainObject[] domainObjects = ColorCheckBox.getDomainObjects();
        if (domainObjects != null) {
            ParamFormPanel other = (ParamFormPanel) o;
            return other.getOuterPanel().equals(other.getContentPanel());
        }
        if (o == this)
            return true;
        if (!(o instanceof ParamFormPanel))
            return false;
        // The usual field-by-field comparison, in the order outerPanel, contentPanel, project,
        // entry; two null fields count as equal.
        ParamFormPanel other = (ParamFormPanel) o;
        // Asking the other object's canEqual keeps equals symmetric if a subclass overrides
        // canEqual to narrow what it accepts.
        if (!other.canEqual(this))
            return false;
        Object this$outerPanel = getOuterPanel();
        Object other$outerPanel = other.getOuterPanel();
        if (this$outerPanel == null ? other$outerPanel != null : !this$outerPanel.equals(other$outerPanel))
            return false;
        Object this$contentPanel = getContentPanel();
        Object other$contentPanel = other.getContentPanel();
        if (this$contentPanel == null ? other$contentPanel != null : !this$contentPanel.equals(other$contentPanel))
            return false;
        Object this$project = getProject();
        Object other$project = other.getProject();
        if (this$project == null ? other$project != null : !this$project.equals(other$project))
            return false;
        Object this$entry = getEntry();
        Object other$entry = other.getEntry();
        return this$entry == null ? other$entry == null : this$entry.equals(other$entry);
    }

    /**
     * Subclasses that add state can override this to refuse equality with plain ParamFormPanel
     * instances.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ParamFormPanel;
    }

    @Override
    public int hashCode() {
        // With domainObjects null, the hash is built from the same four fields equals compares, so
        // equal objects hash alike.
        DomainObject[] domainObjects = ColorCheckBox.getDomainObjects();
        // Start 1, multiply by 59 per field, and add 43 for a null field. Example: all four null
        // gives 102, 6061, 357642, then 21100921.
        int result = 1;
        Object $outerPanel = getOuterPanel();
        result = result * 59 + (domainObjects == null && $outerPanel == null ? 43 : $outerPanel.hashCode());
        Object $contentPanel = getContentPanel();
        result = result * 59 + (domainObjects == null && $contentPanel == null ? 43 : $contentPanel.hashCode());
        Object $project = getProject();
        result = result * 59 + (domainObjects == null && $project == null ? 43 : $project.hashCode());
        Object $entry = getEntry();
        return result * 59 + (domainObjects == null && $entry == null ? 43 : $entry.hashCode());
    }

    @Override
    public String toString() {
        // Alternates four decoded labels (slots 6, 1, 3 and 0) with the four field values.
        return decode(2080, 30892) + getOuterPanel() +
            decode(2087, 20669) + getContentPanel() +
            decode(2085, -20200) + getProject() + decode(2086, -25006) + getEntry() + "";
    }

    private void initComponents() {
        // Builds the chain outerPanel, an inner panel with a 5-pixel top inset, a scroll pane, a
        // viewport panel, and contentPanel. Each panel uses a 1x1 GridLayoutManager.
        final JPanel panel1 = new JPanel();
        outerPanel = panel1;
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Empty titled borders with null titles draw nothing visible.
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(5, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JScrollPane scrollPane1 = new JScrollPane();
        // Only the scroll pane's constraints add WANT_GROW, so it takes any extra space the outer
        // panels get.
        panel2.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        scrollPane1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        scrollPane1.setViewportView(panel3);
        final JPanel panel4 = new JPanel();
        // contentPanel is the scroll pane's content, so a form with many rows scrolls instead of
        // growing the dialog.
        contentPanel = panel4;
        panel4.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel3.add(panel4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    }

    /** @noinspection ALL */
    public JComponent getComponent() {
        // Returns the same root panel as getOuterPanel.
        return outerPanel;
    }

    /**
     * Position key for the static initializer: index % 7 picks one of seven values, so the key
     * repeats every 7 chars. Callers pass only non-negative indexes.
     */
    private static int chunkKey(int index) {
        switch (index % 7) {
            case 0: return 84;
            case 1: return 37;
            case 2: return 52;
            case 3: return 85;
            case 4: return 15;
            case 5: return 21;
            default: return 101;
        }
    }

    private static String decode(int id, int seed) {
        // XOR with 0x826 turns each id into a slot. Example: 2081 is 0x821, and 0x821 ^ 0x826 = 7;
        // the ids used here give slots 0 through 8.
        int index = (id ^ 0x826) & 0xffff;
        if (DECODED_STRINGS[index] == null) {
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            // The low byte of the encrypted entry's first char picks a key through
            // substitutionKey.
            int key = substitutionKey(chars[0] & 0xff);
            // The even-position key is the seed's low byte minus that key, wrapped into 0 to 255.
            // Example: a low byte of 50 and a key of 200 give -150, then 106.
            int evenKey = (seed & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key comes the same way from the seed's second byte.
            int oddKey = ((seed & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // The key rotates right by 3 within 8 bits and is XORed with the char just
                    // decrypted, so each char changes the key for the next char of the same
                    // parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Cached and interned, so later calls with the same id return the same String object
            // without decrypting again.
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }

    /**
     * Maps one byte to a key byte; inputs 0 to 254 have their own cases, and 255 or any other
     * value gives 0. decode masks its argument to 0 to 255 before calling.
     */
    private static int substitutionKey(int value) {
        switch (value) {
            case 0: return 114;
            case 1: return 167;
            case 2: return 213;
            case 3: return 95;
            case 4: return 234;
            case 5: return 88;
            case 6: return 27;
            case 7: return 240;
            case 8: return 165;
            case 9: return 194;
            case 10: return 111;
            case 11: return 139;
            case 12: return 195;
            case 13: return 14;
            case 14: return 186;
            case 15: return 12;
            case 16: return 105;
            case 17: return 101;
            case 18: return 127;
            case 19: return 172;
            case 20: return 144;
            case 21: return 151;
            case 22: return 214;
            case 23: return 9;
            case 24: return 23;
            case 25: return 90;
            case 26: return 173;
            case 27: return 187;
            case 28: return 216;
            case 29: return 150;
            case 30: return 19;
            case 31: return 96;
            case 32: return 10;
            case 33: return 121;
            case 34: return 93;
            case 35: return 217;
            case 36: return 248;
            case 37: return 91;
            case 38: return 138;
            case 39: return 201;
            case 40: return 92;
            case 41: return 33;
            case 42: return 7;
            case 43: return 100;
            case 44: return 34;
            case 45: return 158;
            case 46: return 149;
            case 47: return 123;
            case 48: return 28;
            case 49: return 37;
            case 50: return 2;
            case 51: return 110;
            case 52: return 157;
            case 53: return 154;
            case 54: return 61;
            case 55: return 73;
            case 56: return 190;
            case 57: return 97;
            case 58: return 24;
            case 59: return 238;
            case 60: return 82;
            case 61: return 72;
            case 62: return 131;
            case 63: return 39;
            case 64: return 117;
            case 65: return 137;
            case 66: return 228;
            case 67: return 62;
            case 68: return 46;
            case 69: return 102;
            case 70: return 136;
            case 71: return 113;
            case 72: return 116;
            case 73: return 211;
            case 74: return 20;
            case 75: return 106;
            case 76: return 70;
            case 77: return 74;
            case 78: return 155;
            case 79: return 232;
            case 80: return 255;
            case 81: return 55;
            case 82: return 125;
            case 83: return 152;
            case 84: return 160;
            case 85: return 75;
            case 86: return 3;
            case 87: return 183;
            case 88: return 134;
            case 89: return 229;
            case 90: return 67;
            case 91: return 197;
            case 92: return 182;
            case 93: return 25;
            case 94: return 36;
            case 95: return 18;
            case 96: return 17;
            case 97: return 68;
            case 98: return 6;
            case 99: return 205;
            case 100: return 176;
            case 101: return 164;
            case 102: return 133;
            case 103: return 225;
            case 104: return 166;
            case 105: return 84;
            case 106: return 159;
            case 107: return 231;
            case 108: return 129;
            case 109: return 119;
            case 110: return 94;
            case 111: return 5;
            case 112: return 30;
            case 113: return 254;
            case 114: return 146;
            case 115: return 145;
            case 116: return 104;
            case 117: return 185;
            case 118: return 168;
            case 119: return 143;
            case 120: return 89;
            case 121: return 58;
            case 122: return 13;
            case 123: return 120;
            case 124: return 153;
            case 125: return 103;
            case 126: return 85;
            case 127: return 191;
            case 128: return 63;
            case 129: return 51;
            case 130: return 235;
            case 131: return 221;
            case 132: return 181;
            case 133: return 218;
            case 134: return 50;
            case 135: return 241;
            case 136: return 253;
            case 137: return 124;
            case 138: return 177;
            case 139: return 222;
            case 140: return 239;
            case 141: return 179;
            case 142: return 1;
            case 143: return 242;
            case 144: return 140;
            case 145: return 230;
            case 146: return 226;
            case 147: return 53;
            case 148: return 236;
            case 149: return 47;
            case 150: return 227;
            case 151: return 112;
            case 152: return 161;
            case 153: return 77;
            case 154: return 42;
            case 155: return 180;
            case 156: return 76;
            case 157: return 189;
            case 158: return 224;
            case 159: return 83;
            case 160: return 247;
            case 161: return 192;
            case 162: return 200;
            case 163: return 86;
            case 164: return 141;
            case 165: return 38;
            case 166: return 170;
            case 167: return 243;
            case 168: return 107;
            case 169: return 15;
            case 170: return 41;
            case 171: return 22;
            case 172: return 57;
            case 173: return 108;
            case 174: return 52;
            case 175: return 212;
            case 176: return 244;
            case 177: return 162;
            case 178: return 79;
            case 179: return 132;
            case 180: return 184;
            case 181: return 249;
            case 182: return 202;
            case 183: return 206;
            case 184: return 59;
            case 185: return 21;
            case 186: return 65;
            case 187: return 156;
            case 188: return 35;
            case 189: return 122;
            case 190: return 233;
            case 191: return 215;
            case 192: return 11;
            case 193: return 188;
            case 194: return 147;
            case 195: return 207;
            case 196: return 210;
            case 197: return 31;
            case 198: return 148;
            case 199: return 193;
            case 200: return 98;
            case 201: return 45;
            case 202: return 223;
            case 203: return 44;
            case 204: return 209;
            case 205: return 54;
            case 206: return 40;
            case 207: return 169;
            case 208: return 199;
            case 209: return 4;
            case 210: return 171;
            case 211: return 66;
            case 212: return 219;
            case 213: return 109;
            case 214: return 135;
            case 215: return 8;
            case 216: return 32;
            case 217: return 196;
            case 218: return 251;
            case 219: return 198;
            case 220: return 174;
            case 221: return 60;
            case 222: return 64;
            case 223: return 16;
            case 224: return 175;
            case 225: return 128;
            case 226: return 252;
            case 227: return 48;
            case 228: return 80;
            case 229: return 43;
            case 230: return 81;
            case 231: return 246;
            case 232: return 204;
            case 233: return 99;
            case 234: return 142;
            case 235: return 237;
            case 236: return 49;
            case 237: return 178;
            case 238: return 56;
            case 239: return 71;
            case 240: return 245;
            case 241: return 163;
            case 242: return 203;
            case 243: return 26;
            case 244: return 87;
            case 245: return 126;
            case 246: return 78;
            case 247: return 220;
            case 248: return 115;
            case 249: return 130;
            case 250: return 208;
            case 251: return 69;
            case 252: return 29;
            case 253: return 250;
            case 254: return 118;
            default: return 0;
        }
    }

}
