/*
 * Builds a small Swing row holding a check box, a ColorSettings button and a trailing spacer, laid
 * out in a one-row, three-column grid, and reports the chosen color only while the box is ticked.
 * The constructor stores its arguments, then calls initComponents, which first creates the
 * ColorSettings button from those same fields and then builds the panel around it. Only after that
 * does it attach the check-box listener and the caller's tooltip. The static block and the three
 * static helpers build and lazily decode a string table that supplies the resource-bundle lookups
 * and the button text.
 */
package cn.com.evtevan.batslog.colorcheck;

import cn.com.evtevan.batslog.ui.ColorSettings;
import cn.com.evtevan.batslog.ui.ValueCallback;

import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;

@Data
public class ColorCheckBox {

    /**
     * Created once in initSettings before the panel is built. It is the same object that is added
     * to the panel as the grid's middle button.
     */
    private ColorSettings settings;

    /**
     * There is no setter, so the box created in initComponents is the only one the panel and the
     * listener ever see.
     */
    @Setter(AccessLevel.NONE)
    private JCheckBox checkBox;

    private Project project;
    /**
     * Holds the color even while the box is unticked. Callers that want the effective color should
     * use getColor, which returns null in that case.
     */
    private Color color;
    private JPanel panel;
    /**
     * Passed unchanged, together with startPosition, to the ColorSettings constructor. This class
     * does no arithmetic on either value.
     */
    private int startPosition;
    private int endPosition;
    

    private ValueCallback<Color> colorCallback;

    /**
     * Package-private rather than private. If it is null at construction, the action listener also
     * stops updating the selected field.
     */
    ValueCallback<Boolean> checkedCallback;

    private String tooltip;

    /**
     * Mirrors the box only through setChecked and through the listener when checkedCallback is
     * set. updateCheckBox and the initial setSelected(true) in initComponents leave it unchanged,
     * so it starts false while the box shows ticked.
     */
    @Setter(AccessLevel.NONE)
    private boolean selected;

    /**
     * Both arrays hold 15 entries and share an index: entry i of the second array caches the
     * decoded form of entry i of the first, and stays null until decryptString first asks for it.
     */
    private static final String[] ENCRYPTED_STRINGS;
    private static final String[] DECRYPTED_STRINGS;

    // Unpacks the encoded string table: two packed blocks of length-prefixed chunks.
    static {
        String[] strings = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Each chunk is read at position+1, and the char that follows it gives the length of the
        // next chunk. The first chunk's length is set here because no length char precedes it.
        int chunkLength = 10;
        int position = -1;
        int key = 85;
        boolean lastBlock = false;
        // Runs over two blocks, each with its own starting chunk length and XOR key. After the
        // first block is used up, lastBlock is set and the variables are reset for the second
        // block; the loop breaks when the second block is used up.
        while (true) {
            position++;
            strings[count++] = unpack(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < packedLength) {
                // The char's numeric value becomes the next chunk length. The loop then continues
                // without incrementing count, so every chunk fills the next slot of strings.
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = 31;
            position = -1;
            key = 18;
        }
        ENCRYPTED_STRINGS = strings;
        DECRYPTED_STRINGS = new String[15];
    }

    /**
     * The argument str becomes both the stored tooltip and the visible tooltip. initComponents
     * must run before the listener is added, because it is the method that creates checkBox.
     */
    public ColorCheckBox(Project project, Color color, int startPosition, int endPosition, String str, ValueCallback<Color> colorCallback, ValueCallback<Boolean> checkedCallback) {
        this.project = project;
        this.color = color;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.colorCallback = colorCallback;
        this.checkedCallback = checkedCallback;
        this.tooltip = str;
        initComponents();
        // The listener is registered on the box's action events. The callback is checked for null
        // at event time, so a null callback only skips the update and the call.
        checkBox.addActionListener(e -> {
            if (checkedCallback != null) {
                selected = checkBox.isSelected();
                // The new tick state is passed to the callback's a method after the selected field
                // has been updated, so that field already matches the box when a runs.
                checkedCallback.a(checkBox.isSelected());
            }
        });
        // Replaces the resource-bundle tooltip set inside initComponents. The caller's text is the
        // one the box ends up showing.
        checkBox.setToolTipText(str);
    }

    /**
     * Reads the live box state rather than the selected field. An unticked box therefore yields
     * null even if setChecked(true) was the last call.
     */
    public Color getColor() {
        if (!checkBox.isSelected()) {
            return null;
        }
        return color;
    }

    /**
     * Gives the settings button the same project, color, range and color callback as this
     * instance. Later setter calls on those fields do not reach the button.
     */
    private void initSettings() {
        this.settings = new ColorSettings(project, color, startPosition, endPosition, this.colorCallback);
    }

    /**
     * Updates both the field and the box. Calling setSelected on the box does not fire
     * ActionListeners, so checkedCallback is not called here.
     */
    public void setChecked(boolean selected) {
        this.selected = selected;
        this.checkBox.setSelected(selected);
    }

    /**
     * Changes only the box, leaving the selected field and the callback untouched.
     */
    public void updateCheckBox(boolean selected) {
        this.checkBox.setSelected(selected);
    }

    private void initComponents() {
        // Must come first, because the settings object is added to the panel further down as
        // button1.
        initSettings();
        panel = new JPanel();

        // One row and three columns with zero insets: the check box goes in column 0, the settings
        // button in column 1 and the spacer in column 2.
        panel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Caps the whole row at 40 by 20 pixels, and the minimum size lets the panel shrink to 1
        // by 1.
        panel.setMaximumSize(new Dimension(40, 20));
        panel.setMinimumSize(new Dimension(1, 1));

        //---- checkBox ----
        checkBox = new JCheckBox();
        // Empty label and text leave only the tick indicator, so the button beside it carries any
        // visible text.
        checkBox.setLabel("");
        checkBox.setSelected(true);
        checkBox.setText("");
        // Both the bundle name and the key come from the decoded table. This tooltip lasts only
        // until the constructor overwrites it with the caller's text.
        checkBox.setToolTipText(ResourceBundle.getBundle(decryptString(31908, -15399)).getString(decryptString(31907, -18959)));
        // FIXED vertical size keeps the box at its preferred height. The horizontal policy lets it
        // shrink or grow with the column.
        panel.add(checkBox, new GridConstraints(0, 0, 1, 1,
            GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED,
            null, null, null));

        //---- spacer1 ----
        panel.add(new Spacer(), new GridConstraints(0, 2, 1, 1,
            GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            null, null, null));

        //---- button1 ----
        AbstractButton button1 = settings;
        // The button's caption also comes from the decoded table. Because the spacer in column 2
        // has WANT_GROW, extra width goes to that spacer rather than to this button.
        button1.setText(decryptString(31915, 14382));
        panel.add(button1, new GridConstraints(0, 1, 1, 1,
            GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED,
            null, null, null));
    }

    /**
     * Returns the panel built once in initComponents, which is the component callers embed in
     * their own layouts.
     */
    public JComponent getComponent() {
        return panel;
    }

    // Decodes one chunk of the packed string table with a position-dependent XOR mask.
    private static String unpack(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask repeats every seven characters, so characters at index 0, 7 and 14 share
            // mask 101.
            switch (index % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 19;
                    break;
            }
            // Combines the block key with the position mask. XOR is its own inverse, so applying
            // the same key and mask again would restore the original char.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interning makes equal decoded chunks share one String instance.
        return new String(chars).intern();
    }

    // Lazily decodes a string of the table and caches the result.
    private static String decryptString(int id, int seed) {
        // Keeps 16 bits of the XOR result. The id must map into 0–14, or the array access throws
        // ArrayIndexOutOfBoundsException.
        int index = (id ^ 0x7caa) & 0xffff;
        // Decoding happens only on the first request for an index. Later calls return the cached
        // string, and because decoding is deterministic a repeated decode would store the same
        // value.
        if (DECRYPTED_STRINGS[index] == null) {
            char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
            // The first stored char, masked to a byte, selects an offset through the substitution
            // table. That offset is subtracted from both starting keys.
            int offset = substitutionByte(chars[0] & 0xff);
            // The low byte of seed minus the offset, wrapped into 0–255. For example, with a low
            // byte of 10 and an offset of 30 the result is −20, which becomes 236.
            int evenKey = (seed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Uses bits 8–15 of seed, wrapped the same way. Even and odd positions therefore start
            // from independent keys.
            int oddKey = ((seed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd indices each advance their own key, so changing one char affects only
            // later chars of the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // (k >>> 3 | k << 5) & 0xff rotates the 8-bit key right by three; for k = 1
                    // that gives 32. It is then mixed with the char just decoded, so each key
                    // depends on the decoded text so far.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Stores the interned result, so every later call for this index returns the same
            // instance.
            DECRYPTED_STRINGS[index] = new String(chars).intern();
        }
        return DECRYPTED_STRINGS[index];
    }

    // Byte substitution used to derive the start keys of a string.
    private static int substitutionByte(int value) {
        // The argument comes from chars[0] & 0xff, so it always lies in 0–255. Cases 0–254 are
        // listed explicitly and 255 reaches the default.
        switch (value) {
            case 0: return 184;
            case 1: return 73;
            case 2: return 75;
            case 3: return 114;
            case 4: return 4;
            case 5: return 7;
            case 6: return 137;
            case 7: return 56;
            case 8: return 14;
            case 9: return 227;
            case 10: return 10;
            case 11: return 201;
            case 12: return 113;
            case 13: return 6;
            case 14: return 119;
            case 15: return 19;
            case 16: return 180;
            case 17: return 246;
            case 18: return 147;
            case 19: return 15;
            case 20: return 88;
            case 21: return 236;
            case 22: return 144;
            case 23: return 204;
            case 24: return 90;
            case 25: return 240;
            case 26: return 138;
            case 27: return 149;
            case 28: return 219;
            case 29: return 123;
            case 30: return 25;
            case 31: return 54;
            case 32: return 85;
            case 33: return 203;
            case 34: return 255;
            case 35: return 132;
            case 36: return 23;
            case 37: return 164;
            case 38: return 211;
            case 39: return 205;
            case 40: return 178;
            case 41: return 84;
            case 42: return 163;
            case 43: return 145;
            case 44: return 44;
            case 45: return 216;
            case 46: return 174;
            case 47: return 46;
            case 48: return 152;
            case 49: return 181;
            case 50: return 82;
            case 51: return 98;
            case 52: return 162;
            case 53: return 33;
            case 54: return 125;
            case 55: return 208;
            case 56: return 101;
            case 57: return 74;
            case 58: return 11;
            case 59: return 92;
            case 60: return 34;
            case 61: return 210;
            case 62: return 226;
            case 63: return 81;
            case 64: return 197;
            case 65: return 242;
            case 66: return 160;
            case 67: return 172;
            case 68: return 158;
            case 69: return 235;
            case 70: return 130;
            case 71: return 124;
            case 72: return 112;
            case 73: return 9;
            case 74: return 36;
            case 75: return 135;
            case 76: return 207;
            case 77: return 224;
            case 78: return 24;
            case 79: return 169;
            case 80: return 179;
            case 81: return 127;
            case 82: return 107;
            case 83: return 0;
            case 84: return 175;
            case 85: return 79;
            case 86: return 129;
            case 87: return 97;
            case 88: return 131;
            case 89: return 134;
            case 90: return 61;
            case 91: return 102;
            case 92: return 194;
            case 93: return 140;
            case 94: return 193;
            case 95: return 20;
            case 96: return 253;
            case 97: return 151;
            case 98: return 168;
            case 99: return 28;
            case 100: return 230;
            case 101: return 1;
            case 102: return 191;
            case 103: return 189;
            case 104: return 59;
            case 105: return 49;
            case 106: return 72;
            case 107: return 185;
            case 108: return 87;
            case 109: return 192;
            case 110: return 133;
            case 111: return 86;
            case 112: return 238;
            case 113: return 139;
            case 114: return 45;
            case 115: return 231;
            case 116: return 221;
            case 117: return 239;
            case 118: return 32;
            case 119: return 67;
            case 120: return 65;
            case 121: return 228;
            case 122: return 105;
            case 123: return 223;
            case 124: return 42;
            case 125: return 252;
            case 126: return 176;
            case 127: return 117;
            case 128: return 222;
            case 129: return 225;
            case 130: return 115;
            case 131: return 155;
            case 132: return 95;
            case 133: return 245;
            case 134: return 150;
            case 135: return 187;
            case 136: return 173;
            case 137: return 30;
            case 138: return 66;
            case 139: return 53;
            case 140: return 57;
            case 141: return 63;
            case 142: return 41;
            case 143: return 106;
            case 144: return 165;
            case 145: return 43;
            case 146: return 159;
            case 147: return 244;
            case 148: return 48;
            case 149: return 156;
            case 150: return 254;
            case 151: return 40;
            case 152: return 68;
            case 153: return 104;
            case 154: return 251;
            case 155: return 50;
            case 156: return 103;
            case 157: return 109;
            case 158: return 183;
            case 159: return 120;
            case 160: return 22;
            case 161: return 31;
            case 162: return 154;
            case 163: return 94;
            case 164: return 35;
            case 165: return 8;
            case 166: return 5;
            case 167: return 78;
            case 168: return 2;
            case 169: return 83;
            case 170: return 190;
            case 171: return 161;
            case 172: return 116;
            case 173: return 182;
            case 174: return 237;
            case 175: return 170;
            case 176: return 58;
            case 177: return 200;
            case 178: return 249;
            case 179: return 146;
            case 180: return 37;
            case 181: return 47;
            case 182: return 217;
            case 183: return 243;
            case 184: return 60;
            case 185: return 29;
            case 186: return 209;
            case 187: return 218;
            case 188: return 148;
            case 189: return 202;
            case 190: return 100;
            case 191: return 234;
            case 192: return 248;
            case 193: return 38;
            case 194: return 142;
            case 195: return 13;
            case 196: return 26;
            case 197: return 27;
            case 198: return 232;
            case 199: return 21;
            case 200: return 213;
            case 201: return 77;
            case 202: return 157;
            case 203: return 39;
            case 204: return 93;
            case 205: return 206;
            case 206: return 12;
            case 207: return 16;
            case 208: return 111;
            case 209: return 18;
            case 210: return 64;
            case 211: return 143;
            case 212: return 188;
            case 213: return 76;
            case 214: return 71;
            case 215: return 220;
            case 216: return 99;
            case 217: return 233;
            case 218: return 52;
            case 219: return 153;
            case 220: return 136;
            case 221: return 198;
            case 222: return 250;
            case 223: return 241;
            case 224: return 110;
            case 225: return 51;
            case 226: return 89;
            case 227: return 118;
            case 228: return 80;
            case 229: return 3;
            case 230: return 141;
            case 231: return 91;
            case 232: return 70;
            case 233: return 62;
            case 234: return 195;
            case 235: return 167;
            case 236: return 199;
            case 237: return 177;
            case 238: return 212;
            case 239: return 121;
            case 240: return 186;
            case 241: return 96;
            case 242: return 215;
            case 243: return 247;
            case 244: return 55;
            case 245: return 122;
            case 246: return 108;
            case 247: return 171;
            case 248: return 17;
            case 249: return 128;
            case 250: return 214;
            case 251: return 166;
            case 252: return 229;
            case 253: return 196;
            case 254: return 69;
            // Any value outside 0–254, which given the masking at the call site can only be 255,
            // maps to 126.
            default: return 126;
        }
    }
}
