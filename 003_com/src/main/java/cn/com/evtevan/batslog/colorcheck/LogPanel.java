/*
 * LogPanel builds a two-pane Swing view for one LogEntry: the entry's items go into a LogListPanel
 * on the left, and the entry's content goes into a language-aware editor on the right. The
 * constructor first builds the widget tree in initComponents, then fills the two holder panels,
 * and last swaps the Swing split pane for the IDE splitter. Text labels come from a static string
 * table that is unpacked once at class load and turned into readable strings on demand by
 * decodeString, which caches each result. The equals and hashCode methods compare and hash all
 * seven fields, but both first read a shared array from ColorCheckBox, and their path depends on
 * whether that array is null.
 */
package cn.com.evtevan.batslog.colorcheck;

import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.ui.GuiUtils;
import com.intellij.ui.LanguageTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

import cn.com.evtevan.batslog.model.LogEntry;
import cn.com.evtevan.batslog.util.ProjectFoldState;
import kotlin.TypeCastException;

/**
 * One instance owns one widget tree; getComponent and getRootPanel both hand out the same
 * top-level panel for embedding in a tool window or dialog.
 */
public class LogPanel {
    /**
     * Top of the widget tree built by initComponents; the constructor later passes it to the IDE
     * splitter helper.
     */
    private JPanel rootPanel;
    /**
     * BorderLayout holder for the list panel's component, placed in the left half of the split
     * pane.
     */
    private JPanel leftPanel;
    /**
     * BorderLayout holder for the editor, shown as the viewport of the right-hand scroll pane.
     */
    private JPanel contentPanel;

    private Project project;
    /**
     * Built from the entry's items in the constructor; refresh is forwarded to it.
     */
    private LogListPanel listPanel;

    /**
     * The constructor does not assign this, so it stays null until setModel is called, even though
     * a LogEntry is passed in.
     */
    private LogEntry model;
    /**
     * Editor created by ProjectFoldState.createEditor from the entry's content; its language is
     * looked up by an ID that decodeString returns.
     */
    private LanguageTextField editor;


    public LogPanel(Project project, LogEntry entry) {
        // Must run first, because leftPanel and contentPanel are only created inside
        // initComponents; adding children before this would hit null fields.
        initComponents();

        this.project = project;
        // The list panel gets only the entry's item collection, not the whole entry.
        this.listPanel = new LogListPanel(project, entry.getItems());

        // With BorderLayout, add without a constraint puts the component in the center, so the
        // list fills the left holder.
        leftPanel.add(listPanel.getComponent());

        // Language.findLanguageByID returns null for an ID the IDE does not know; what
        // createEditor then does is decided inside ProjectFoldState.
        editor = ProjectFoldState.createEditor(Language.findLanguageByID(decodeString(-8163, 27904)), project, entry.getContent());
        // The editor fills the center of contentPanel, which is itself the scroll pane's viewport.
        contentPanel.add(editor);

        // Runs after both halves are filled, so the splitter that replaces the JSplitPane under
        // rootPanel takes over the already-populated left and right components.
        GuiUtils.replaceJSplitPaneWithIDEASplitter(rootPanel);
    }

    /**
     * Only the list side is reloaded; the editor text set at construction is left as it is.
     */
    public void refresh() {
        listPanel.refresh();
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public JPanel getLeftPanel() {
        return leftPanel;
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public Project getProject() {
        return project;
    }

    public LogListPanel getListPanel() {
        return listPanel;
    }

    public LogEntry getModel() {
        return model;
    }

    public LanguageTextField getEditor() {
        return editor;
    }

    /**
     * Replacing a panel reference does not move any child components or reattach the new panel
     * anywhere; getComponent simply returns whatever was stored last.
     */
    public void setRootPanel(JPanel rootPanel) {
        this.rootPanel = rootPanel;
    }

    public void setLeftPanel(JPanel leftPanel) {
        this.leftPanel = leftPanel;
    }

    public void setContentPanel(JPanel contentPanel) {
        this.contentPanel = contentPanel;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setListPanel(LogListPanel listPanel) {
        this.listPanel = listPanel;
    }

    /**
     * Only the field changes; the list panel and editor are not rebuilt from the new entry.
     */
    public void setModel(LogEntry model) {
        this.model = model;
    }

    public void setEditor(LanguageTextField editor) {
        this.editor = editor;
    }

    /**
     * When the shared array from ColorCheckBox is null, this is a field-by-field comparison in the
     * order root, left, content, project, list, model, editor, with null-safe checks on each
     * field. When the array is non-null, the identity and type guards are skipped and the result
     * comes from the single equals call at the end of the panel section.
     */
    @Override
    public boolean equals(Object o) {
        DomainObject[] objects = ColorCheckBox.getDomainObjects();
        // A reference to the same object short-circuits to true, but only on the null-array path.
        if (objects == null && o == this) {
            return true;
        }
        // A non-LogPanel argument, null included, yields false here before the cast below.
        if (objects == null && !(o instanceof LogPanel)) {
            return false;
        }

        // Starts self at other; on the null-array path it is moved to this once canEqual passes.
        LogPanel other = (LogPanel) o;
        LogPanel self = other;
        if (objects == null) {
            // Asks the other object whether it accepts this class, so a subclass that overrides
            // canEqual can refuse and keep equality symmetric.
            if (!other.canEqual(this)) {
                return false;
            }
            self = this;
        }

        // current holds this side's value for each panel step and otherPanel holds the other
        // side's; each pair is compared before current moves on to the next panel.
        JPanel current = self.getRootPanel();
        JPanel otherPanel = other.getRootPanel();
        if (objects == null) {
            // The null-safe test reads: if this side is null the other must be null too, otherwise
            // the two must be equal by equals.
            if (current == null ? otherPanel != null : !current.equals(otherPanel)) {
                return false;
            }
            current = this.getLeftPanel();
        }

        otherPanel = other.getLeftPanel();
        if (objects == null) {
            if (current == null ? otherPanel != null : !current.equals(otherPanel)) {
                return false;
            }
            current = this.getContentPanel();
        }

        otherPanel = other.getContentPanel();
        // The non-null-array path ends here with one equals call, so it never reaches the project,
        // list, model or editor checks.
        if (objects != null) {
            return current.equals(otherPanel);
        }
        if (current == null ? otherPanel != null : !current.equals(otherPanel)) {
            return false;
        }

        // From here on only the null-array path runs; each remaining field uses the same null-safe
        // comparison.
        Project thisProject = this.getProject();
        Project otherProject = other.getProject();
        if (thisProject == null ? otherProject != null : !thisProject.equals(otherProject)) {
            return false;
        }

        LogListPanel thisList = this.getListPanel();
        LogListPanel otherList = other.getListPanel();
        if (thisList == null ? otherList != null : !thisList.equals(otherList)) {
            return false;
        }

        LogEntry thisModel = this.getModel();
        LogEntry otherModel = other.getModel();
        if (thisModel == null ? otherModel != null : !thisModel.equals(otherModel)) {
            return false;
        }

        LanguageTextField thisEditor = this.getEditor();
        LanguageTextField otherEditor = other.getEditor();
        // Last field: the result is true only if both editors are null or they are equal by
        // equals.
        return thisEditor == null ? otherEditor == null : thisEditor.equals(otherEditor);
    }

    /**
     * Returns true for any LogPanel, subclasses included; equals calls it on the other object to
     * keep the check symmetric.
     */
    protected boolean canEqual(Object other) {
        if (other instanceof LogPanel) {
            return true;
        }

        return false;
    }


    /**
     * Uses the multiply-by-59, add-field-hash scheme, with 43 standing in for a null field when
     * the shared array is null. Example: with the array null and the first two fields null, result
     * goes 1 to 1*59+43 = 102, then 102*59+43 = 6061. Later steps may overflow and wrap, which is
     * allowed for int hashes.
     */
    @Override
    public int hashCode() {
        // Read once at the start, so all seven field steps below take the same branch even if the
        // array is changed partway through.
        DomainObject[] objects = ColorCheckBox.getDomainObjects();
        int result = 1;
        JPanel root = this.getRootPanel();
        // When the array is non-null, the field's own hashCode is called even if the field is
        // null.
        result = result * 59 + (objects == null && root == null ? 43 : root.hashCode());
        JPanel left = this.getLeftPanel();
        result = result * 59 + (objects == null && left == null ? 43 : left.hashCode());
        JPanel content = this.getContentPanel();
        result = result * 59 + (objects == null && content == null ? 43 : content.hashCode());
        Project thisProject = this.getProject();
        result = result * 59 + (objects == null && thisProject == null ? 43 : thisProject.hashCode());
        LogListPanel list = this.getListPanel();
        result = result * 59 + (objects == null && list == null ? 43 : list.hashCode());
        LogEntry thisModel = this.getModel();
        result = result * 59 + (objects == null && thisModel == null ? 43 : thisModel.hashCode());
        LanguageTextField thisEditor = this.getEditor();
        result = result * 59 + (objects == null && thisEditor == null ? 43 : thisEditor.hashCode());
        // As a side effect, stores a new four-slot array through ColorCheckBox.setDomainObjects
        // when DomainObject.b() returns null. If getDomainObjects returns the stored array, later
        // equals and hashCode calls take the non-null branches.
        if (DomainObject.b() == null) {
            ColorCheckBox.setDomainObjects(new DomainObject[4]);
        }

        return result;
    }

    /**
     * Joins a decoded label before each of the seven getter values, in field order; a null field
     * prints as "null" through string concatenation.
     */
    @Override
    public String toString() {
        // The trailing empty string adds nothing to the result; each decodeString call reads the
        // cache after its first use.
        return decodeString(-8162, 11612) + this.getRootPanel() + decodeString(-8166, 12627) + this.getLeftPanel() + decodeString(-8165, 10127) + this.getContentPanel() + decodeString(-8161, -1987) + this.getProject() + decodeString(-8164, -8170) + this.getListPanel() + decodeString(-8168, -20) + this.getModel() + decodeString(-8167, -2911) + this.getEditor() + "";
    }


    /**
     * Builds the widget tree in the form used by the GUI designer: rootPanel, then panel1, then a
     * JSplitPane whose left side holds leftPanel and whose right side holds a scroll pane around
     * contentPanel. It must run before any code that touches leftPanel or contentPanel.
     */
    private void initComponents() {
        rootPanel = new JPanel();
        // A 1x1 grid with zero insets and -1 gaps, which tells the layout to use its default
        // spacing.
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Width is left unbounded at Integer.MAX_VALUE, while height is capped at 200; together
        // with the 200 minimum height, the root panel is pinned to 200 pixels tall.
        rootPanel.setMaximumSize(new Dimension(2147483647, 200));
        rootPanel.setMinimumSize(new Dimension(66, 200));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Minimum, preferred and maximum heights are all 200 with width -1 (unset), so panel1
        // stays 200 high and can shrink or grow only in width.
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(-1, 200), new Dimension(-1, 200), new Dimension(-1, 200)));
        // A plain JSplitPane here; the constructor replaces it with the IDE splitter once both
        // sides are filled.
        final JSplitPane splitPane1 = new JSplitPane();
        panel1.add(splitPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(200, 200), null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // panel2 is the left half; leftPanel sits inside it with the same fixed 200-pixel height
        // constraints.
        splitPane1.setLeftComponent(panel2);
        leftPanel = new JPanel();
        // BorderLayout is used so that the single component added by the constructor fills the
        // whole panel.
        leftPanel.setLayout(new BorderLayout(0, 0));
        panel2.add(leftPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(-1, 200), new Dimension(-1, 200), new Dimension(-1, 200)));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The right half is the only cell whose size policy includes WANT_GROW, so it takes extra
        // space in the layout.
        splitPane1.setRightComponent(panel3);
        final JScrollPane scrollPane1 = new JScrollPane();
        panel3.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        // A titled border built on an empty border with a null title draws no line and no text.
        scrollPane1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout(0, 0));
        // contentPanel becomes the scroll pane's view, so content larger than the visible area
        // scrolls instead of stretching the fixed-height layout.
        scrollPane1.setViewportView(contentPanel);
        contentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    }

    /**
     * Returns the same object as getRootPanel, including any panel stored later through
     * setRootPanel.
     */
    public JComponent getComponent() {
        return rootPanel;
    }


    /**
     * Hands back its argument unchanged; it neither throws nor wraps the exception.
     */
    private static TypeCastException rethrow(TypeCastException x) {
        return x;
    }


    /**
     * Filled once by the static block below with eight interned strings that are not yet readable;
     * decodeString uses them as input.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled cache, parallel to encodedStrings by index; a null slot means that index has
     * not been decoded yet.
     */
    private static final String[] decodedStrings;

    // Unpacks the encoded string table from two packed blocks.
    static {
        // Eight slots, so the two blocks together must yield at most eight segments.
        String[] strings = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first segment's length is fixed at 20; every later length in the same block is read
        // from the character that follows the previous segment.
        int segmentLength = 20;
        int position = -1;
        int key = 104;
        boolean secondBlock = false;
        // Each pass cuts one segment from the current block, XORs it, and stores it. The loop ends
        // after the second block runs out of data.
        while (true) {
            position++;
            // position is pre-incremented, so the length character in front of each segment is
            // skipped and the substring starts just after it.
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven fixed values by character position, and each
                // character is XORed with the block key combined with that mask. The same key
                // therefore gives a different XOR value at positions 0 through 6, and the cycle
                // repeats from position 7.
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                // The char cast keeps the XOR result within 16 bits.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded text share one instance, and count advances so
            // segments fill the array in order across both blocks.
            strings[count++] = new String(chars).intern();

            // After this step, position points at the length character of the next segment, or at
            // or past the end of the block.
            position += segmentLength;
            if (position < packedLength) {
                // The next segment's length is the numeric value of this character, not a digit
                // parsed from it.
                segmentLength = packed.charAt(position);
                continue;
            }
            // The block switch below runs only once; the second exhaustion ends the loop.
            if (secondBlock) {
                break;
            }
            // Resets the state for the second block: new data, a first segment length of 4,
            // position back to -1 so the next pre-increment lands on 0, and a different XOR key.
            packed = "";
            packedLength = "".length();
            segmentLength = 4;
            position = -1;
            key = 78;
            secondBlock = true;
        }
        // Assigned after the loop so the final fields are set exactly once, and decodedStrings
        // starts with all slots null.
        encodedStrings = strings;
        decodedStrings = new String[8];
    }

    /**
     * Turns a table entry into its readable string. k1 selects the entry and k2 seeds the two byte
     * keys. The result is cached by index only, so whichever k2 comes with the first call for an
     * index fixes the cached text for every later call with that index.
     */
    private static String decodeString(int k1, int k2) {
        // XORing with the constant and masking to 16 bits yields a non-negative index; an index of
        // eight or more would fall outside both arrays and throw ArrayIndexOutOfBoundsException.
        final int keyIndex = (k1 ^ 0xffffe01b) & 0xffff;

        // Unsynchronized check-then-set: two threads can both decode the same index, but each
        // stores its own interned result in the same slot.
        if (decodedStrings[keyIndex] == null) {
            char[] c = encodedStrings[keyIndex].toCharArray();

            int k3;
            // The low 8 bits of the still-encoded first character pick k3 from a fixed 256-way
            // table, so this choice is made before any character is changed.
            switch (c[0] & 0xff) {
                case 0x0:
                    k3 = 98;
                    break;
                case 0x1:
                    k3 = 53;
                    break;
                case 0x2:
                    k3 = 147;
                    break;
                case 0x3:
                    k3 = 70;
                    break;
                case 0x4:
                    k3 = 106;
                    break;
                case 0x5:
                    k3 = 130;
                    break;
                case 0x6:
                    k3 = 229;
                    break;
                case 0x7:
                    k3 = 93;
                    break;
                case 0x8:
                    k3 = 64;
                    break;
                case 0x9:
                    k3 = 126;
                    break;
                case 0xa:
                    k3 = 220;
                    break;
                case 0xb:
                    k3 = 120;
                    break;
                case 0xc:
                    k3 = 168;
                    break;
                case 0xd:
                    k3 = 157;
                    break;
                case 0xe:
                    k3 = 27;
                    break;
                case 0xf:
                    k3 = 206;
                    break;
                case 0x10:
                    k3 = 6;
                    break;
                case 0x11:
                    k3 = 233;
                    break;
                case 0x12:
                    k3 = 45;
                    break;
                case 0x13:
                    k3 = 5;
                    break;
                case 0x14:
                    k3 = 13;
                    break;
                case 0x15:
                    k3 = 143;
                    break;
                case 0x16:
                    k3 = 171;
                    break;
                case 0x17:
                    k3 = 119;
                    break;
                case 0x18:
                    k3 = 123;
                    break;
                case 0x19:
                    k3 = 122;
                    break;
                case 0x1a:
                    k3 = 56;
                    break;
                case 0x1b:
                    k3 = 137;
                    break;
                case 0x1c:
                    k3 = 246;
                    break;
                case 0x1d:
                    k3 = 71;
                    break;
                case 0x1e:
                    k3 = 36;
                    break;
                case 0x1f:
                    k3 = 207;
                    break;
                case 0x20:
                    k3 = 167;
                    break;
                case 0x21:
                    k3 = 179;
                    break;
                case 0x22:
                    k3 = 199;
                    break;
                case 0x23:
                    k3 = 136;
                    break;
                case 0x24:
                    k3 = 83;
                    break;
                case 0x25:
                    k3 = 240;
                    break;
                case 0x26:
                    k3 = 149;
                    break;
                case 0x27:
                    k3 = 121;
                    break;
                case 0x28:
                    k3 = 186;
                    break;
                case 0x29:
                    k3 = 57;
                    break;
                case 0x2a:
                    k3 = 242;
                    break;
                case 0x2b:
                    k3 = 8;
                    break;
                case 0x2c:
                    k3 = 113;
                    break;
                case 0x2d:
                    k3 = 129;
                    break;
                case 0x2e:
                    k3 = 54;
                    break;
                case 0x2f:
                    k3 = 84;
                    break;
                case 0x30:
                    k3 = 213;
                    break;
                case 0x31:
                    k3 = 250;
                    break;
                case 0x32:
                    k3 = 134;
                    break;
                case 0x33:
                    k3 = 174;
                    break;
                case 0x34:
                    k3 = 216;
                    break;
                case 0x35:
                    k3 = 47;
                    break;
                case 0x36:
                    k3 = 68;
                    break;
                case 0x37:
                    k3 = 251;
                    break;
                case 0x38:
                    k3 = 40;
                    break;
                case 0x39:
                    k3 = 96;
                    break;
                case 0x3a:
                    k3 = 19;
                    break;
                case 0x3b:
                    k3 = 222;
                    break;
                case 0x3c:
                    k3 = 226;
                    break;
                case 0x3d:
                    k3 = 77;
                    break;
                case 0x3e:
                    k3 = 86;
                    break;
                case 0x3f:
                    k3 = 160;
                    break;
                case 0x40:
                    k3 = 177;
                    break;
                case 0x41:
                    k3 = 74;
                    break;
                case 0x42:
                    k3 = 44;
                    break;
                case 0x43:
                    k3 = 109;
                    break;
                case 0x44:
                    k3 = 156;
                    break;
                case 0x45:
                    k3 = 125;
                    break;
                case 0x46:
                    k3 = 34;
                    break;
                case 0x47:
                    k3 = 252;
                    break;
                case 0x48:
                    k3 = 116;
                    break;
                case 0x49:
                    k3 = 142;
                    break;
                case 0x4a:
                    k3 = 248;
                    break;
                case 0x4b:
                    k3 = 32;
                    break;
                case 0x4c:
                    k3 = 58;
                    break;
                case 0x4d:
                    k3 = 164;
                    break;
                case 0x4e:
                    k3 = 7;
                    break;
                case 0x4f:
                    k3 = 18;
                    break;
                case 0x50:
                    k3 = 194;
                    break;
                case 0x51:
                    k3 = 215;
                    break;
                case 0x52:
                    k3 = 189;
                    break;
                case 0x53:
                    k3 = 151;
                    break;
                case 0x54:
                    k3 = 46;
                    break;
                case 0x55:
                    k3 = 94;
                    break;
                case 0x56:
                    k3 = 76;
                    break;
                case 0x57:
                    k3 = 223;
                    break;
                case 0x58:
                    k3 = 39;
                    break;
                case 0x59:
                    k3 = 103;
                    break;
                case 0x5a:
                    k3 = 25;
                    break;
                case 0x5b:
                    k3 = 124;
                    break;
                case 0x5c:
                    k3 = 92;
                    break;
                case 0x5d:
                    k3 = 227;
                    break;
                case 0x5e:
                    k3 = 41;
                    break;
                case 0x5f:
                    k3 = 178;
                    break;
                case 0x60:
                    k3 = 165;
                    break;
                case 0x61:
                    k3 = 104;
                    break;
                case 0x62:
                    k3 = 2;
                    break;
                case 0x63:
                    k3 = 208;
                    break;
                case 0x64:
                    k3 = 80;
                    break;
                case 0x65:
                    k3 = 62;
                    break;
                case 0x66:
                    k3 = 209;
                    break;
                case 0x67:
                    k3 = 139;
                    break;
                case 0x68:
                    k3 = 114;
                    break;
                case 0x69:
                    k3 = 255;
                    break;
                case 0x6a:
                    k3 = 78;
                    break;
                case 0x6b:
                    k3 = 85;
                    break;
                case 0x6c:
                    k3 = 33;
                    break;
                case 0x6d:
                    k3 = 42;
                    break;
                case 0x6e:
                    k3 = 173;
                    break;
                case 0x6f:
                    k3 = 97;
                    break;
                case 0x70:
                    k3 = 108;
                    break;
                case 0x71:
                    k3 = 110;
                    break;
                case 0x72:
                    k3 = 192;
                    break;
                case 0x73:
                    k3 = 221;
                    break;
                case 0x74:
                    k3 = 154;
                    break;
                case 0x75:
                    k3 = 37;
                    break;
                case 0x76:
                    k3 = 150;
                    break;
                case 0x77:
                    k3 = 101;
                    break;
                case 0x78:
                    k3 = 234;
                    break;
                case 0x79:
                    k3 = 95;
                    break;
                case 0x7a:
                    k3 = 144;
                    break;
                case 0x7b:
                    k3 = 23;
                    break;
                case 0x7c:
                    k3 = 75;
                    break;
                case 0x7d:
                    k3 = 30;
                    break;
                case 0x7e:
                    k3 = 238;
                    break;
                case 0x7f:
                    k3 = 159;
                    break;
                case 0x80:
                    k3 = 218;
                    break;
                case 0x81:
                    k3 = 169;
                    break;
                case 0x82:
                    k3 = 0;
                    break;
                case 0x83:
                    k3 = 31;
                    break;
                case 0x84:
                    k3 = 43;
                    break;
                case 0x85:
                    k3 = 140;
                    break;
                case 0x86:
                    k3 = 166;
                    break;
                case 0x87:
                    k3 = 146;
                    break;
                case 0x88:
                    k3 = 193;
                    break;
                case 0x89:
                    k3 = 52;
                    break;
                case 0x8a:
                    k3 = 176;
                    break;
                case 0x8b:
                    k3 = 153;
                    break;
                case 0x8c:
                    k3 = 1;
                    break;
                case 0x8d:
                    k3 = 72;
                    break;
                case 0x8e:
                    k3 = 48;
                    break;
                case 0x8f:
                    k3 = 201;
                    break;
                case 0x90:
                    k3 = 38;
                    break;
                case 0x91:
                    k3 = 141;
                    break;
                case 0x92:
                    k3 = 214;
                    break;
                case 0x93:
                    k3 = 202;
                    break;
                case 0x94:
                    k3 = 88;
                    break;
                case 0x95:
                    k3 = 35;
                    break;
                case 0x96:
                    k3 = 4;
                    break;
                case 0x97:
                    k3 = 11;
                    break;
                case 0x98:
                    k3 = 59;
                    break;
                case 0x99:
                    k3 = 9;
                    break;
                case 0x9a:
                    k3 = 99;
                    break;
                case 0x9b:
                    k3 = 118;
                    break;
                case 0x9c:
                    k3 = 15;
                    break;
                case 0x9d:
                    k3 = 183;
                    break;
                case 0x9e:
                    k3 = 100;
                    break;
                case 0x9f:
                    k3 = 127;
                    break;
                case 0xa0:
                    k3 = 111;
                    break;
                case 0xa1:
                    k3 = 69;
                    break;
                case 0xa2:
                    k3 = 236;
                    break;
                case 0xa3:
                    k3 = 210;
                    break;
                case 0xa4:
                    k3 = 195;
                    break;
                case 0xa5:
                    k3 = 79;
                    break;
                case 0xa6:
                    k3 = 67;
                    break;
                case 0xa7:
                    k3 = 244;
                    break;
                case 0xa8:
                    k3 = 182;
                    break;
                case 0xa9:
                    k3 = 162;
                    break;
                case 0xaa:
                    k3 = 28;
                    break;
                case 0xab:
                    k3 = 112;
                    break;
                case 0xac:
                    k3 = 161;
                    break;
                case 0xad:
                    k3 = 152;
                    break;
                case 0xae:
                    k3 = 219;
                    break;
                case 0xaf:
                    k3 = 249;
                    break;
                case 0xb0:
                    k3 = 89;
                    break;
                case 0xb1:
                    k3 = 66;
                    break;
                case 0xb2:
                    k3 = 21;
                    break;
                case 0xb3:
                    k3 = 170;
                    break;
                case 0xb4:
                    k3 = 14;
                    break;
                case 0xb5:
                    k3 = 197;
                    break;
                case 0xb6:
                    k3 = 225;
                    break;
                case 0xb7:
                    k3 = 16;
                    break;
                case 0xb8:
                    k3 = 224;
                    break;
                case 0xb9:
                    k3 = 65;
                    break;
                case 0xba:
                    k3 = 232;
                    break;
                case 0xbb:
                    k3 = 63;
                    break;
                case 0xbc:
                    k3 = 115;
                    break;
                case 0xbd:
                    k3 = 212;
                    break;
                case 0xbe:
                    k3 = 188;
                    break;
                case 0xbf:
                    k3 = 254;
                    break;
                case 0xc0:
                    k3 = 217;
                    break;
                case 0xc1:
                    k3 = 60;
                    break;
                case 0xc2:
                    k3 = 185;
                    break;
                case 0xc3:
                    k3 = 190;
                    break;
                case 0xc4:
                    k3 = 107;
                    break;
                case 0xc5:
                    k3 = 253;
                    break;
                case 0xc6:
                    k3 = 196;
                    break;
                case 0xc7:
                    k3 = 22;
                    break;
                case 0xc8:
                    k3 = 10;
                    break;
                case 0xc9:
                    k3 = 181;
                    break;
                case 0xca:
                    k3 = 138;
                    break;
                case 0xcb:
                    k3 = 81;
                    break;
                case 0xcc:
                    k3 = 148;
                    break;
                case 0xcd:
                    k3 = 102;
                    break;
                case 0xce:
                    k3 = 26;
                    break;
                case 0xcf:
                    k3 = 191;
                    break;
                case 0xd0:
                    k3 = 241;
                    break;
                case 0xd1:
                    k3 = 239;
                    break;
                case 0xd2:
                    k3 = 55;
                    break;
                case 0xd3:
                    k3 = 235;
                    break;
                case 0xd4:
                    k3 = 198;
                    break;
                case 0xd5:
                    k3 = 90;
                    break;
                case 0xd6:
                    k3 = 245;
                    break;
                case 0xd7:
                    k3 = 24;
                    break;
                case 0xd8:
                    k3 = 180;
                    break;
                case 0xd9:
                    k3 = 91;
                    break;
                case 0xda:
                    k3 = 131;
                    break;
                case 0xdb:
                    k3 = 51;
                    break;
                case 0xdc:
                    k3 = 204;
                    break;
                case 0xdd:
                    k3 = 155;
                    break;
                case 0xde:
                    k3 = 211;
                    break;
                case 0xdf:
                    k3 = 17;
                    break;
                case 0xe0:
                    k3 = 50;
                    break;
                case 0xe1:
                    k3 = 29;
                    break;
                case 0xe2:
                    k3 = 247;
                    break;
                case 0xe3:
                    k3 = 61;
                    break;
                case 0xe4:
                    k3 = 117;
                    break;
                case 0xe5:
                    k3 = 163;
                    break;
                case 0xe6:
                    k3 = 158;
                    break;
                case 0xe7:
                    k3 = 237;
                    break;
                case 0xe8:
                    k3 = 205;
                    break;
                case 0xe9:
                    k3 = 230;
                    break;
                case 0xea:
                    k3 = 184;
                    break;
                case 0xeb:
                    k3 = 12;
                    break;
                case 0xec:
                    k3 = 175;
                    break;
                case 0xed:
                    k3 = 132;
                    break;
                case 0xee:
                    k3 = 200;
                    break;
                case 0xef:
                    k3 = 87;
                    break;
                case 0xf0:
                    k3 = 73;
                    break;
                case 0xf1:
                    k3 = 3;
                    break;
                case 0xf2:
                    k3 = 145;
                    break;
                case 0xf3:
                    k3 = 243;
                    break;
                case 0xf4:
                    k3 = 172;
                    break;
                case 0xf5:
                    k3 = 49;
                    break;
                case 0xf6:
                    k3 = 82;
                    break;
                case 0xf7:
                    k3 = 135;
                    break;
                case 0xf8:
                    k3 = 128;
                    break;
                case 0xf9:
                    k3 = 231;
                    break;
                case 0xfa:
                    k3 = 20;
                    break;
                case 0xfb:
                    k3 = 228;
                    break;
                case 0xfc:
                    k3 = 187;
                    break;
                case 0xfd:
                    k3 = 105;
                    break;
                case 0xfe:
                    k3 = 133;
                    break;
                // Catches the only value left, 0xff, because the masked selector can only be 0
                // through 255.
                default:
                    k3 = 203;
                    break;
            }

            // The original k2 is kept as seed, because k2 itself is reused below as the running
            // even-position key.
            final int seed = k2;
            // Low byte of the seed minus k3, wrapped into 0 to 255. Example: a low byte of 10 with
            // k3 = 20 gives -10, which becomes 246.
            k2 = (seed & 0xff) - k3;
            if (k2 < 0) {
                k2 = k2 + 256;
            }
            // The high byte of the seed's low 16 bits, minus k3 and wrapped the same way, becomes
            // the odd-position key; bits above 16 are ignored.
            int k4 = ((seed & 0xffff) >>> 8) - k3;
            if (k4 < 0) {
                k4 = k4 + 256;
            }
            // Even and odd positions use separate key chains, each seeded from one byte of the
            // seed.
            for (int i = 0; i < c.length; i++) {
                if ((i % 2) == 0) {
                    c[i] ^= k2;
                    // Each key is then updated by an 8-bit rotate right by 3, XORed with the
                    // character just decoded. Every character therefore depends on all earlier
                    // characters at the same parity, and one wrong seed byte affects the whole
                    // chain.
                    k2 = ((k2 >>> 3 | k2 << 5) ^ c[i]) & 0xff;
                } else {
                    c[i] ^= k4;
                    k4 = ((k4 >>> 3 | k4 << 5) ^ c[i]) & 0xff;
                }
            }
            // Interned and cached, so every later call for this index returns the same String
            // instance without repeating the work.
            decodedStrings[keyIndex] = new String(c).intern();
        }
        // Either the value just stored or the one cached by an earlier call; k2 does not affect
        // this lookup.
        return decodedStrings[keyIndex];
    }
}
