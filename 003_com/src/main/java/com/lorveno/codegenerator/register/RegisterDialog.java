/*
 * Runs the registration dialog where the user enters either a key that is checked online or an
 * offline key that is checked against machine ids, then stores the result in the ProfileHolder
 * singleton and refreshes the status row. The constructor builds the Swing form in initComponents,
 * attaches listener objects that each receive this dialog, fills the status row through
 * updateStatus, and calls init last so DialogWrapper can fetch the finished center panel. On
 * confirm, doValidate rejects an empty key for the selected tab, and doOKAction takes the offline
 * or the online path depending on which tab is showing. Most literal texts and resource keys come
 * from decodeString, which builds each entry of a static 45-slot table once, caches it and reuses
 * it.
 */
package com.lorveno.codegenerator.register;

import com.lorveno.codegenerator.startup.ActiveProfileProvider;
import com.lorveno.codegenerator.startup.ProfileRegistry;
import com.lorveno.codegenerator.completion3.DateFormatter;
import com.lorveno.codegenerator.completion3.MachineInfo;
import com.lorveno.codegenerator.completion3.StatusMessages;
import com.lorveno.codegenerator.completion3.ThemeRefresher;
import com.lorveno.codegenerator.license.LicenseService;
import com.lorveno.codegenerator.license.ProxySettings;
import com.lorveno.codegenerator.remote.LocalCheckRequest;
import com.lorveno.codegenerator.license.online.VerifyRequest;
import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.lorveno.codegenerator.profile.ProfileHolder;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the form's components as fields. Several fields are package-private or public, so classes
 * other than this one can reach them. Each listener object built in the constructor is given this
 * instance.
 */
public class RegisterDialog extends DialogWrapper {
    /**
     * Read-only field that the constructor fills with MachineInfo.getMachineId(). The offline
     * branch of doOKAction also checks the entered key against whatever text this field holds.
     */
    JTextField machineIdField;
    /**
     * Second text field in the machine-id block of the second tab. After it is created, nothing in
     * this class reads or writes its text.
     */
    JTextField jTextField1;
    /**
     * Key entry area on the second tab (trailPanel). doValidate and the offline branch of
     * doOKAction both read it.
     */
    private JTextArea offlineKeyArea;
    private JButton applyButton;
    private JPanel mainPanel;
    /**
     * The selected tab decides which key area is validated and which path doOKAction takes. The
     * first tab is offlinePanel and the second is trailPanel, in the order initComponents adds
     * them.
     */
    private JTabbedPane tabbedPane;
    /**
     * Key entry area on the first tab (offlinePanel). It gets the initial focus and supplies the
     * trimmed key for the online VerifyRequest.
     */
    private JTextArea inputArea;
    private LinkLabel buyLinkLabel;
    /**
     * First tab. Despite its name, it holds inputArea and the proxy checkbox, which feed the
     * online verify path.
     */
    private JPanel offlinePanel;
    /**
     * Second tab. It holds machineIdField, the apply and verify buttons, and offlineKeyArea, which
     * feeds the local offline-key check.
     */
    private JPanel trailPanel;
    private JButton purchaseButton;
    /**
     * When ticked at confirm time, the proxy settings from ProfileRegistry are attached to the
     * VerifyRequest. When not ticked, the request carries null proxy settings.
     */
    JCheckBox offlineCheckBox;
    private JPanel jPanel4;
    /**
     * Status line at the top of the dialog. updateStatus makes it read-only and fills it with
     * either the expiry date in green or a message in red.
     */
    private JTextField statusField;
    private JButton copyButton;
    /**
     * Row in the main panel that shows the profile code. updateStatus shows it only while the
     * current profile is active. It is not the inner panel of the same local name in
     * initComponents.
     */
    public JPanel jPanel5;
    /**
     * Shows the profile code, shortened to 35 characters when the code is exactly 36 characters
     * long.
     */
    public JTextField jTextField0;
    public LinkLabel linkLabel;
    public JButton verifyButton;
    /**
     * Label placed next to the verify button on the second tab. It is created with empty text.
     */
    public JLabel jLabel;
    public LinkLabel trailLinkLabel;
    public JLabel jLabel1;
    /**
     * May be null. It is stored so that every Messages dialog raised by doOKAction uses it as its
     * parent project.
     */
    @Nullable
    Project project;
    /**
     * Only ever assigned null in this class.
     */
    private static Method cachedMethod;
    /**
     * Static state that every mutating method consults. The static initializer sets it to null,
     * and most branches below are written for that null case.
     */
    private static String sharedText;
    /**
     * Holds the 45 raw entries that decodeString reads by index.
     */
    private static final String[] encryptedStrings;
    /**
     * Lazy cache parallel to encryptedStrings. A slot stays null until decodeString first computes
     * it.
     */
    private static final String[] decodedStrings;

    static {
        // Builds up to 45 raw entries, in order, from a packed string in which each chunk is
        // followed by a char giving the length of the next chunk. The first chunk length is given
        // inline as 17.
        String[] decoded = new String[45];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Resets the shared text before anything else in the class can read it.
        setSharedText(null);
        char chunkLength = '\u0011';
        int position = -1;
        outer:
        while (true) {
            int seed = 24;
            position++;
            // Cuts the current chunk out of the packed string. position was advanced past its
            // length char first.
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int previousStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int remaining = charCount;
                char[] buffer = chars;
                int key = seed;
                int done;
                if (charCount <= 1) {
                    done = 0;
                } else {
                    done = 1;
                }
                while (true) {
                    if (done != 0) {
                        int limit = remaining;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        remaining = limit;
                        if (limit <= charIndex) {
                            String value = new String(buffer).intern();
                            int remainingCopy = remaining;
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    // Moves past the chunk just stored, then reads the following
                                    // char as the next chunk's length. Decoding continues while
                                    // input remains.
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    // Reached in the second stage once its input is used up. It
                                    // publishes the collected entries and an empty cache of the
                                    // same size 45, then leaves the whole loop.
                                    encryptedStrings = decoded;
                                    decodedStrings = new String[45];
                                    cachedMethod = null;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    // The first stage is used up, so the loop is set up for a
                                    // second packed input with chunk length 23. The lines after
                                    // the switch then restart the loop with seed 87 and stage 0.
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0017';
                                    position = -1;
                                    break;
                            }
                            seed = 87;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        done = 0;
                        continue;
                    }
                    int mask = key;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int outMask = mask;
                        char original = target[targetIndex];
                        int salt;
                        // Picks a salt from a fixed cycle of seven values by character position.
                        // For example, positions 0, 7 and 14 all use the first salt.
                        switch (charIndex % 7) {
                            case 0:
                                salt = 91;
                                break;
                            case 1:
                                salt = 31;
                                break;
                            case 2:
                                salt = 87;
                                break;
                            case 3:
                                salt = 102;
                                break;
                            case 4:
                                salt = 86;
                                break;
                            case 5:
                                salt = 26;
                                break;
                            default:
                                salt = 43;
                                break;
                        }
                        // Each character is XOR-ed with the running key combined with the
                        // positional salt. The result overwrites the chunk's own buffer.
                        out[outIndex] = (char) (original ^ (outMask ^ salt));
                        charIndex++;
                        if (key != 0) {
                            done = 1;
                            break;
                        }
                        mask = key;
                        target = buffer;
                        targetIndex = key;
                    }
                }
            }
        }
    }

    public RegisterDialog(@Nullable Project nullableProject) {
        // The second argument lets this dialog act as the parent of other dialogs, such as the
        // message boxes shown from doOKAction.
        super(nullableProject, true);

        project = nullableProject;

        // Must run before any listener is attached or text is set, because it creates every
        // component field these calls use.
        initComponents();
        // Puts this machine's id in the read-only field. The offline check later also tries the
        // text of this field.
        machineIdField.setText(MachineInfo.getMachineId());
        String shared = getSharedText();

        // Each listener gets this dialog so it can reach the fields and methods above.
        applyButton.addActionListener(new ApplyActionListener(this));
        buyLinkLabel.setListener(new BuyLinkListener(this), null);

        purchaseButton.addActionListener(new PurchaseActionListener(this));

        // Fills the status row before the dialog is first shown, using the current profile from
        // ProfileRegistry.
        updateStatus();

        copyButton.addActionListener(new CopyActionListener(this));
        verifyButton.addActionListener(new VerifyActionListener(this, nullableProject));
        linkLabel.setListener(new LinkLabelListener(this), null);

        trailLinkLabel.setListener(new TrailLinkListener(this), null);
        // Opens on the first tab, so inputArea, the preferred focus, is on screen when the dialog
        // appears.
        tabbedPane.setSelectedIndex(0);
        // The same message key serves as both the window title and the OK button text.
        setTitle(StatusMessages.message(decodeString(-5786, -30543)));

        setOKButtonText(StatusMessages.message(decodeString(-5786, -30543)));
        setCancelButtonText(StatusMessages.message(decodeString(-5783, 14240)));
        // DialogWrapper builds its window here and calls createCenterPanel. It must therefore come
        // after initComponents and all the text setup above.
        init();
        if (shared != null) {
            DomainObject.mark(decodeString(-5764, -20648));
        }
    }

    /**
     * Refreshes the status field and the code row from the current profile. It is called at
     * construction and again after each successful registration in doOKAction.
     */
    final void updateStatus() {
        String shared = getSharedText();
        // Reads the profile fresh on each call, so the row reflects any change that doOKAction
        // just stored through ProfileHolder.
        ActiveProfileProvider profile = ProfileRegistry.getCurrentProfile();
        statusField.setEditable(false);
        if (shared == null) {
            // An active profile shows its formatted expiry date and its code, both in green (RGB
            // 46, 204, 113), and returns early so the code row stays visible.
            if (profile.isActive()) {
                statusField.setForeground(new Color(46, 204, 113));
                statusField.setText(DateFormatter.format(profile.getExpireDate()));
                jPanel5.setVisible(true);
                String machineCode = profile.getCode();
                // 36 characters are shortened to 35 around the middle
                if (machineCode.length() == 36) {
                    // abbreviateMiddle keeps exactly 35 characters: with a marker of length m, it
                    // keeps ceil((35-m)/2) leading and floor((35-m)/2) trailing characters. For m
                    // = 3, that is 16 + 3 + 16. Codes of any other length are shown unchanged.
                    machineCode = StringUtils.abbreviateMiddle(machineCode, decodeString(-5803, -5907), 35);
                }
                jTextField0.setText(machineCode);
                jTextField0.setForeground(new Color(46, 204, 113));
                return;
            }
            // An inactive profile gets a red status message instead of a date.
            statusField.setForeground(Color.RED);
            statusField.setText(StatusMessages.message(decodeString(-5795, -30411)));
        }
        // Reached for an inactive profile, and also whenever the shared text is set. In both cases
        // the code row is hidden.
        jPanel5.setVisible(false);
    }

    /**
     * Returns the panel that initComponents built. DialogWrapper asks for it during init().
     */
    @Override
    protected
    @Nullable
    JComponent createCenterPanel() {
        return mainPanel;
    }

    /**
     * The first tab's key area receives focus when the dialog opens.
     */
    @Override
    public
    @Nullable
    JComponent getPreferredFocusedComponent() {
        return inputArea;
    }

    /**
     * Returns null to accept the input, or a ValidationInfo carrying a message when the selected
     * tab's key area is blank or only whitespace. The other tab's area is not checked.
     */
    @Override
    protected
    @Nullable
    ValidationInfo doValidate() {
        String shared = getSharedText();
        Component selected = tabbedPane.getSelectedComponent();
        JPanel checkedPanel = trailPanel;
        if (shared == null) {
            // On the second tab, a blank offline key is rejected before any other check.
            if (selected == trailPanel && StringUtils.isBlank(offlineKeyArea.getText())) {
                return new ValidationInfo(decodeString(-5796, 12188));
            }
            // From here on, the check targets the first tab. Its blank inputArea is rejected with
            // the same message.
            checkedPanel = offlinePanel;
        }
        if (selected != checkedPanel || !StringUtils.isBlank(inputArea.getText())) {
            return null;
        }
        return new ValidationInfo(decodeString(-5796, 12188));
    }

    /**
     * Registers the key from the visible tab. The second tab runs a local check of offlineKeyArea
     * against three machine ids; the first tab sends inputArea to LicenseService.verify. Every
     * outcome is reported in a Messages dialog, and this method never closes the dialog itself.
     */
    @Override
    protected void doOKAction() {
        String shared = getSharedText();
        Component selected = tabbedPane.getSelectedComponent();
        // The second tab takes the local offline-key path.
        if (selected == trailPanel) {
            // A blank key returns silently. doValidate normally reports that case already.
            if (!StringUtils.isNotBlank(offlineKeyArea.getText())) {
                return;
            }
            // The request carries the trimmed key, a fixed source tag and this machine's id. Only
            // the machine id changes between the three checks below.
            LocalCheckRequest localCheckRequest = new LocalCheckRequest();
            String text = offlineKeyArea.getText().trim();
            localCheckRequest.setKey(text);
            localCheckRequest.setSource(decodeString(-5775, -28222));
            String machineId = MachineInfo.getMachineId();
            localCheckRequest.setMachineId(machineId);
            // Keys recorded as invalid in ProfileHolder are refused up front, with an error dialog
            // and no call to LicenseService.
            Set invalidOffLineKey = ProfileHolder.getInstance().getInvalidOffLineKey();
            boolean contains = invalidOffLineKey.contains(text);
            if (shared == null && contains) {
                Messages.showErrorDialog(project, decodeString(-5774, 21278), decodeString(-5778, -9217));
                return;
            }
            try {
                // For the null shared text, this runs the real check with the MachineInfo id, and
                // any exception from it falls to the catch below.
                boolean valid = shared != null ? contains : LicenseService.checkOfflineKey(localCheckRequest);
                // the key is also accepted for the alternative machine id or the id shown in the dialog
                localCheckRequest.setMachineId(MachineInfo.getAlternativeMachineId());
                // Reuses the same request object, so the machine id must be reset before each
                // check. Its last value is the field's text.
                boolean validForAlternativeId = LicenseService.checkOfflineKey(localCheckRequest);
                localCheckRequest.setMachineId(machineIdField.getText());
                boolean validForFieldId = LicenseService.checkOfflineKey(localCheckRequest);
                // Any one of the three ids passing is enough. The profile is then marked valid and
                // taken out of the free version, a success message is shown, and the theme and
                // status row are refreshed.
                if (shared == null && (valid || validForAlternativeId || validForFieldId)) {
                    ProfileHolder.getInstance().setValid(true);
                    ProfileHolder.getInstance().setUseFreeVersion(false);
                    Messages.showInfoMessage(project, decodeString(-5761, 28344), decodeString(-5804, -29592));
                    ThemeRefresher.refresh();
                    updateStatus();
                } else {
                    // The error text joins the entered key and this machine's id, so the user can
                    // see which pair was rejected.
                    Messages.showErrorDialog(project,
                            decodeString(-5789, -29791) + text + decodeString(-5781, 6410) + machineId + decodeString(-5773, -6409),
                            decodeString(-5778, -9217));
                }
            } catch (Exception e) {
                // Any exception from the checks is shown with its full stack trace appended to the
                // message, rather than rethrown.
                Messages.showErrorDialog(project, decodeString(-5771, 20680) + ExceptionUtils.getStackTrace(e), decodeString(-5778, -9217));
            }
            // The offline tab ends here for the null shared text. The online code below only runs
            // for the first tab.
            if (shared == null) {
                return;
            }
        }
        ProxySettings proxySettings = null;
        // Proxy settings are attached only when the checkbox is ticked; otherwise the request's
        // proxy settings stay null.
        if (offlineCheckBox.isSelected()) {
            proxySettings = ProfileRegistry.getProxySettings();
        }
        VerifyRequest verifyRequest = new VerifyRequest();
        // The key is trimmed before use, so surrounding whitespace does not affect the prefix test
        // or the comparison with the stored trail key.
        String key = inputArea.getText().trim();
        verifyRequest.setKey(key);
        verifyRequest.setMachineId(MachineInfo.getMachineId());
        // The system information sent with the request is read from a JVM system property whose
        // name comes from decodeString.
        verifyRequest.setSystemInfo(System.getProperty(decodeString(-5762, -18263)));
        // The running IDE's build number, as a string, is sent along with the key.
        verifyRequest.setIdeBuild(ApplicationInfo.getInstance().getBuild().asString());
        verifyRequest.setExtra("");
        verifyRequest.setProxySettings(proxySettings);
        verifyRequest.setSource(decodeString(-5775, -28222));
        // A key with the fixed decoded prefix counts as a trail key. That decides whether it is
        // recorded in ProfileHolder after success.
        boolean isTrailKey = key.startsWith(decodeString(-5784, 21806));
        if (shared == null) {
            // once a trail key was used, only that same trail key is accepted again
            if (isTrailKey && ProfileHolder.getInstance().getAlreadyTrail()
                    && !key.equals(ProfileHolder.getInstance().getTrailKey())) {
                Messages.showErrorDialog(project, StatusMessages.message(decodeString(-5772, 24648)), decodeString(-5768, 3179));
                return;
            }
            // The outcome is read back from the request object itself, through isSuccess and
            // getErrorMessage.
            LicenseService.verify(verifyRequest);
            if (!verifyRequest.isSuccess()) {
                // A failure shows the server's error message followed by a second, informational
                // message, and leaves the profile untouched.
                Messages.showErrorDialog(project, decodeString(-5788, -23317) + verifyRequest.getErrorMessage(), decodeString(-5768, 3179));
                Messages.showInfoMessage(project, decodeString(-5767, 2849), decodeString(-5808, -8886));
                return;
            }
            // Recomputes the same prefix test on the same key, so the value cannot differ from the
            // one computed above.
            isTrailKey = key.startsWith(decodeString(-5784, 21806));
        }
        // Records that a trail key was used, and which one. Later attempts with a different trail
        // key are then refused by the check above.
        if (isTrailKey) {
            ProfileHolder.getInstance().setAlreadyTrail(true);
            ProfileHolder.getInstance().setTrailKey(key);
        }
        // Success on the online path marks the profile valid and not free, shows a success
        // message, and refreshes the theme and status row, the same as the offline path.
        ProfileHolder.getInstance().setValid(true);
        ProfileHolder.getInstance().setUseFreeVersion(false);
        Messages.showInfoMessage(project, StatusMessages.message(decodeString(-5770, -27580)), decodeString(-5765, -21397));
        ThemeRefresher.refresh();
        updateStatus();
    }

    /**
     * Builds the whole form by hand with the IntelliJ GridLayoutManager. The main panel holds a
     * 6x2 grid: status in row 0, the code row in row 1, a label and link in row 2, the copy row in
     * row 3 and the tabbed pane in row 4. Translated texts all come from one resource bundle.
     */
    private void initComponents() {
        JPanel mainPanel31 = new JPanel();
        this.mainPanel = mainPanel31;
        // Arguments are rows, columns, margins, horizontal and vertical gaps (-1 means default),
        // and two flags for equal sizing. Here that is 3 rows and 1 column.
        mainPanel31.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JPanel mainPanel22 = new JPanel();
        mainPanel22.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // GridConstraints arguments are row, column, row span, column span, anchor, fill,
        // horizontal and vertical size policy, then minimum, preferred and maximum size. Here 0 is
        // centre anchor, 3 is fill both, and 3 is can shrink plus can grow.
        mainPanel31.add(mainPanel22, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JTabbedPane tabbedPane1 = new JTabbedPane();
        this.tabbedPane = tabbedPane1;
        // Spans both columns of row 4, with a preferred size of 200x200 so both tabs have room for
        // their text areas.
        mainPanel22.add(tabbedPane1, new GridConstraints(4, 0, 1, 2, 0, 3, 3, 3, null, new Dimension(200, 200), null));
        JPanel offlinePanel1 = new JPanel();
        this.offlinePanel = offlinePanel1;
        offlinePanel1.setLayout(new GridLayoutManager(5, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Added first, so it becomes tab index 0, which the constructor selects.
        tabbedPane1.addTab(ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5766, -29144)), null, offlinePanel1, null);
        JTextArea inputArea1 = new JTextArea();
        this.inputArea = inputArea1;
        // Size policy 6 (can grow plus want grow) lets the key area take extra space in both
        // directions. It spans all three columns.
        offlinePanel1.add(inputArea1, new GridConstraints(2, 0, 1, 3, 0, 3, 6, 6, null, new Dimension(150, 50), null));
        JCheckBox offlineCheckBox1 = new JCheckBox();
        this.offlineCheckBox = offlineCheckBox1;
        offlineCheckBox1.setSelected(false);
        // Button and label texts pass through the helpers below, so an ampersand in a bundle text
        // marks the mnemonic and does not appear in the text.
        setButtonTextWithMnemonic(offlineCheckBox1, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5794, -15791)));
        // Anchor 8 is west and fill 0 is none, so the checkbox keeps its natural size at the left
        // edge.
        offlinePanel1.add(offlineCheckBox1, new GridConstraints(3, 0, 1, 2, 8, 0, 3, 0, null, null, null));
        JLabel jLabel2 = new JLabel();
        setLabelTextWithMnemonic(jLabel2, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5797, -19125)));
        offlinePanel1.add(jLabel2, new GridConstraints(1, 0, 1, 2, 8, 0, 0, 0, null, null, null));
        JPanel jPanel3 = new JPanel();
        jPanel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        offlinePanel1.add(jPanel3, new GridConstraints(0, 0, 1, 3, 0, 3, 3, 3, null, null, null));
        JLabel jLabel3 = new JLabel();
        setLabelTextWithMnemonic(jLabel3, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5807, -13513)));
        jPanel3.add(jLabel3, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        LinkLabel buyLinkLabel1 = new LinkLabel();
        this.buyLinkLabel = buyLinkLabel1;
        setLabelTextWithMnemonic(buyLinkLabel1, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5776, -24688)));
        jPanel3.add(buyLinkLabel1, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        JPanel jPanel2 = new JPanel();
        jPanel2.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        offlinePanel1.add(jPanel2, new GridConstraints(4, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JButton purchaseButton1 = new JButton();
        this.purchaseButton = purchaseButton1;
        setButtonTextWithMnemonic(purchaseButton1, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5777, -12536)));
        jPanel2.add(purchaseButton1, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        // The spacer in column 2 wants to grow, which pushes the purchase button and trail link to
        // the left.
        jPanel2.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        LinkLabel trailLinkLabel1 = new LinkLabel();
        this.trailLinkLabel = trailLinkLabel1;
        setLabelTextWithMnemonic(trailLinkLabel1, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5801, -24525)));
        jPanel2.add(trailLinkLabel1, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 3, null, null, null));
        JPanel jPanel6 = new JPanel();
        this.trailPanel = jPanel6;
        jPanel6.setLayout(new GridLayoutManager(6, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Added second, so this panel is tab index 1.
        tabbedPane1.addTab(ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5769, -31700)), null, jPanel6, null);
        JLabel jLabel4 = new JLabel();
        setLabelTextWithMnemonic(jLabel4, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5790, -1333)));
        jPanel6.add(jLabel4, new GridConstraints(0, 0, 1, 3, 8, 0, 0, 0, null, null, null));
        // This local panel shadows the field of the same name. It holds the machine-id block
        // inside the second tab. The field is assigned the main-panel code row further down.
        JPanel jPanel5 = new JPanel();
        jPanel5.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        jPanel6.add(jPanel5, new GridConstraints(1, 0, 1, 3, 0, 3, 3, 3, null, null, null));
        JLabel jLabel5 = new JLabel();
        setLabelTextWithMnemonic(jLabel5, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5779, 10530)));
        jPanel5.add(jLabel5, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField machineIdField1 = new JTextField();
        this.machineIdField = machineIdField1;
        // The machine id is display-only. The constructor sets its text after this method returns.
        machineIdField1.setEditable(false);
        jPanel5.add(machineIdField1, new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JLabel jLabel6 = new JLabel();
        setLabelTextWithMnemonic(jLabel6, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5802, 8830)));
        jPanel5.add(jLabel6, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField jTextField01 = new JTextField();
        this.jTextField1 = jTextField01;
        jPanel5.add(jTextField01, new GridConstraints(1, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JPanel jPanel1 = new JPanel();
        jPanel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        jPanel6.add(jPanel1, new GridConstraints(2, 0, 1, 3, 0, 3, 3, 3, null, null, null));
        JButton applyButton1 = new JButton();
        this.applyButton = applyButton1;
        // Set directly, so no ampersand parsing happens for this button's text.
        applyButton1.setText(decodeString(-5806, -29695));
        jPanel1.add(applyButton1, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null));
        jPanel1.add(new Spacer(), new GridConstraints(0, 0, 1, 1, 0, 1, 6, 1, null, null, null));
        JLabel jLabel7 = new JLabel();
        setLabelTextWithMnemonic(jLabel7, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5763, 13869)));
        jPanel6.add(jLabel7, new GridConstraints(4, 0, 1, 3, 8, 0, 0, 0, null, null, null));
        JTextArea offlineKeyArea1 = new JTextArea();
        this.offlineKeyArea = offlineKeyArea1;
        jPanel6.add(offlineKeyArea1, new GridConstraints(5, 0, 1, 3, 0, 3, 6, 6, null, new Dimension(150, 50), null));
        JButton verifyButton1 = new JButton();
        this.verifyButton = verifyButton1;
        setButtonTextWithMnemonic(verifyButton1, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5791, -13754)));
        jPanel6.add(verifyButton1, new GridConstraints(3, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        // The spacer in column 2 absorbs extra width, keeping the verify button and the empty
        // label on the left.
        jPanel6.add(new Spacer(), new GridConstraints(3, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        JLabel jLabel8 = new JLabel();
        this.jLabel = jLabel8;
        jLabel8.setText("");
        jPanel6.add(jLabel8, new GridConstraints(3, 1, 1, 1, 8, 0, 0, 0, null, null, null));
        JPanel jPanel4 = new JPanel();
        this.jPanel4 = jPanel4;
        jPanel4.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Status row at the top of the main grid, anchored north (1) with horizontal fill (1) and
        // a preferred size of 308x44.
        mainPanel22.add(jPanel4, new GridConstraints(0, 0, 1, 2, 1, 1, 3, 3, null, new Dimension(308, 44), null));
        JTextField statusField1 = new JTextField();
        this.statusField = statusField1;
        jPanel4.add(statusField1, new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JLabel jLabel9 = new JLabel();
        setLabelTextWithMnemonic(jLabel9, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5785, -14211)));
        jPanel4.add(jLabel9, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JPanel jPanel42 = new JPanel();
        jPanel42.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel22.add(jPanel42, new GridConstraints(3, 0, 1, 2, 0, 3, 3, 3, null, new Dimension(24, 31), null));
        JButton copyButton1 = new JButton();
        this.copyButton = copyButton1;
        setButtonTextWithMnemonic(copyButton1, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5782, -10866)));
        // Anchor 4 is east, so the copy button sits at the right of its row.
        jPanel42.add(copyButton1, new GridConstraints(0, 1, 1, 1, 4, 0, 3, 0, null, null, null));
        JLabel jLabel10 = new JLabel();
        setLabelTextWithMnemonic(jLabel10, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5792, -27661)));
        jPanel42.add(jLabel10, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JPanel jPanel52 = new JPanel();
        // This is the panel that updateStatus shows or hides.
        this.jPanel5 = jPanel52;
        jPanel52.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel22.add(jPanel52, new GridConstraints(1, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        JLabel jLabel11 = new JLabel();
        setLabelTextWithMnemonic(jLabel11, ResourceBundle.getBundle(decodeString(-5793, -12320)).getString(decodeString(-5805, 28807)));
        jPanel52.add(jLabel11, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField jTextField02 = new JTextField();
        this.jTextField0 = jTextField02;
        jPanel52.add(jTextField02, new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JLabel jLabel12 = new JLabel();
        // Set directly, so no mnemonic is parsed from this label's text.
        jLabel12.setText(decodeString(-5787, -5393));
        mainPanel22.add(jLabel12, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        LinkLabel jLabel13 = new LinkLabel();
        this.linkLabel = jLabel13;
        ((JLabel) jLabel13).setText(decodeString(-5780, -22747));
        // Fill 2 is vertical only, so the link stretches in height but not in width.
        mainPanel22.add(jLabel13, new GridConstraints(2, 1, 1, 1, 8, 2, 3, 3, null, null, null));
    }

    /**
     * Exposes the same panel that createCenterPanel returns. It is null until initComponents has
     * run.
     */
    public JComponent getMainComponent() {
        return mainPanel;
    }

    /**
     * Sets a label's text from a string in which one ampersand marks the mnemonic and a doubled
     * ampersand stands for a literal one. For example, "Sa&ve" shows "Save" with mnemonic 'v' at
     * index 2, and "A&&B" shows "A&B" with no mnemonic.
     */
    private void setLabelTextWithMnemonic(JLabel jLabel, String text) {
        StringBuffer result = new StringBuffer();
        String shared = getSharedText();
        boolean mnemonicHit = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        // while the shared text is set, the text is not parsed for a mnemonic
        if (shared != null) {
            if (text.length() > 0) {
                if (text.charAt(0) == 0) {
                    return;
                }
                jLabel.setDisplayedMnemonic(mnemonic);
            } else {
                jLabel.setText(result.toString());
            }
            jLabel.setDisplayedMnemonicIndex(mnemonicIndex);
            return;
        }
        // Walks the text once, copying characters to result and consuming each ampersand.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                // A trailing ampersand has nothing after it, so it is dropped and the walk ends.
                if (i == text.length()) {
                    break;
                }
                // Only the first marked character becomes the mnemonic. A later "&X" just yields
                // "X", and "&&" yields "&".
                if (!mnemonicHit && text.charAt(i) != '&') {
                    mnemonicHit = true;
                    mnemonic = text.charAt(i);
                    // The index is taken before the character is appended, so it points at that
                    // character in the displayed text, not in the raw string.
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        // The label text is always replaced. Mnemonic and index are set only if a marked character
        // was found, so a text with no marker leaves the label's existing mnemonic as it was.
        jLabel.setText(result.toString());
        if (mnemonicHit) {
            jLabel.setDisplayedMnemonic(mnemonic);
            jLabel.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Same ampersand rules as setLabelTextWithMnemonic, applied to a button or checkbox through
     * AbstractButton's own mnemonic methods.
     */
    private void setButtonTextWithMnemonic(AbstractButton abstractButton, String text) {
        StringBuffer result = new StringBuffer();
        int i = 0;
        String shared = getSharedText();
        boolean mnemonicHit = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        // while the shared text is set, the text is not parsed for a mnemonic
        if (shared != null) {
            if (text.length() > 0) {
                if (text.charAt(0) == 0) {
                    return;
                }
                abstractButton.setMnemonic(mnemonic);
            } else {
                abstractButton.setText(result.toString());
            }
            abstractButton.setDisplayedMnemonicIndex(mnemonicIndex);
            return;
        }
        // Uses the index declared above instead of a loop-local one. The parsing is otherwise
        // identical to the label version.
        for (; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) {
                    break;
                }
                if (!mnemonicHit && text.charAt(i) != '&') {
                    mnemonicHit = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        // As with labels, an absent marker changes only the text and leaves any earlier mnemonic
        // on the button.
        abstractButton.setText(result.toString());
        if (mnemonicHit) {
            abstractButton.setMnemonic(mnemonic);
            abstractButton.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Changes the static state that updateStatus, doValidate, doOKAction and both mnemonic helpers
     * branch on. Every open dialog sees the change.
     */
    public static void setSharedText(String text) {
        sharedText = text;
    }

    public static String getSharedText() {
        return sharedText;
    }

    /**
     * Returns the table entry selected by id, building it on first use from encryptedStrings and
     * seed and caching it. Later calls with the same id return the cached string, whatever seed
     * they pass.
     */
    private static String decodeString(int id, int seed) {
        // XOR with 0xffffe977, keeping 16 bits, maps each id to a table slot. For example, -5786
        // is 0xFFFFE966, and 0xE966 ^ 0xE977 = 0x11, slot 17; -5808 gives slot 39. The ids used
        // here land in 0 to 44.
        int index = (id ^ 0xffffe977) & 0xffff;

        // Computes an entry only once. The slot is filled with an interned string, so identical
        // entries share one instance.
        if (decodedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int key;
            // The low byte of the entry's first character picks a starting key from this fixed
            // 256-case table.
            switch (chars[0] & 0xff) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 184;
                    break;
                case 4:
                    key = 54;
                    break;
                case 5:
                    key = 172;
                    break;
                case 6:
                    key = 87;
                    break;
                case 7:
                    key = 28;
                    break;
                case 8:
                    key = 61;
                    break;
                case 9:
                    key = 52;
                    break;
                case 10:
                    key = 77;
                    break;
                case 11:
                    key = 130;
                    break;
                case 12:
                    key = 246;
                    break;
                case 13:
                    key = 226;
                    break;
                case 14:
                    key = 32;
                    break;
                case 15:
                    key = 133;
                    break;
                case 16:
                    key = 219;
                    break;
                case 17:
                    key = 8;
                    break;
                case 18:
                    key = 101;
                    break;
                case 19:
                    key = 98;
                    break;
                case 20:
                    key = 63;
                    break;
                case 21:
                    key = 186;
                    break;
                case 22:
                    key = 179;
                    break;
                case 23:
                    key = 202;
                    break;
                case 24:
                    key = 241;
                    break;
                case 25:
                    key = 9;
                    break;
                case 26:
                    key = 14;
                    break;
                case 27:
                    key = 166;
                    break;
                case 28:
                    key = 33;
                    break;
                case 29:
                    key = 217;
                    break;
                case 30:
                    key = 113;
                    break;
                case 31:
                    key = 209;
                    break;
                case 32:
                    key = 41;
                    break;
                case 33:
                    key = 46;
                    break;
                case 34:
                    key = 79;
                    break;
                case 35:
                    key = 91;
                    break;
                case 36:
                    key = 86;
                    break;
                case 37:
                    key = 227;
                    break;
                case 38:
                    key = 203;
                    break;
                case 39:
                    key = 159;
                    break;
                case 40:
                    key = 224;
                    break;
                case 41:
                    key = 138;
                    break;
                case 42:
                    key = 151;
                    break;
                case 43:
                    key = 150;
                    break;
                case 44:
                    key = 105;
                    break;
                case 45:
                    key = 55;
                    break;
                case 46:
                    key = 242;
                    break;
                case 47:
                    key = 62;
                    break;
                case 48:
                    key = 191;
                    break;
                case 49:
                    key = 169;
                    break;
                case 50:
                    key = 134;
                    break;
                case 51:
                    key = 165;
                    break;
                case 52:
                    key = 106;
                    break;
                case 53:
                    key = 223;
                    break;
                case 54:
                    key = 72;
                    break;
                case 55:
                    key = 3;
                    break;
                case 56:
                    key = 156;
                    break;
                case 57:
                    key = 152;
                    break;
                case 58:
                    key = 111;
                    break;
                case 59:
                    key = 21;
                    break;
                case 60:
                    key = 116;
                    break;
                case 61:
                    key = 183;
                    break;
                case 62:
                    key = 153;
                    break;
                case 63:
                    key = 213;
                    break;
                case 64:
                    key = 188;
                    break;
                case 65:
                    key = 199;
                    break;
                case 66:
                    key = 0;
                    break;
                case 67:
                    key = 254;
                    break;
                case 68:
                    key = 59;
                    break;
                case 69:
                    key = 237;
                    break;
                case 70:
                    key = 187;
                    break;
                case 71:
                    key = 103;
                    break;
                case 72:
                    key = 43;
                    break;
                case 73:
                    key = 201;
                    break;
                case 74:
                    key = 45;
                    break;
                case 75:
                    key = 228;
                    break;
                case 76:
                    key = 173;
                    break;
                case 77:
                    key = 67;
                    break;
                case 78:
                    key = 104;
                    break;
                case 79:
                    key = 40;
                    break;
                case 80:
                    key = 249;
                    break;
                case 81:
                    key = 137;
                    break;
                case 82:
                    key = 221;
                    break;
                case 83:
                    key = 211;
                    break;
                case 84:
                    key = 162;
                    break;
                case 85:
                    key = 174;
                    break;
                case 86:
                    key = 49;
                    break;
                case 87:
                    key = 53;
                    break;
                case 88:
                    key = 64;
                    break;
                case 89:
                    key = 17;
                    break;
                case 90:
                    key = 247;
                    break;
                case 91:
                    key = 35;
                    break;
                case 92:
                    key = 18;
                    break;
                case 93:
                    key = 215;
                    break;
                case 94:
                    key = 185;
                    break;
                case 95:
                    key = 205;
                    break;
                case 96:
                    key = 69;
                    break;
                case 97:
                    key = 126;
                    break;
                case 98:
                    key = 181;
                    break;
                case 99:
                    key = 204;
                    break;
                case 100:
                    key = 102;
                    break;
                case 101:
                    key = 218;
                    break;
                case 102:
                    key = 123;
                    break;
                case 103:
                    key = 37;
                    break;
                case 104:
                    key = 23;
                    break;
                case 105:
                    key = 110;
                    break;
                case 106:
                    key = 136;
                    break;
                case 107:
                    key = 120;
                    break;
                case 108:
                    key = 11;
                    break;
                case 109:
                    key = 109;
                    break;
                case 110:
                    key = 76;
                    break;
                case 111:
                    key = 140;
                    break;
                case 112:
                    key = 131;
                    break;
                case 113:
                    key = 235;
                    break;
                case 114:
                    key = 75;
                    break;
                case 115:
                    key = 161;
                    break;
                case 116:
                    key = 163;
                    break;
                case 117:
                    key = 13;
                    break;
                case 118:
                    key = 60;
                    break;
                case 119:
                    key = 214;
                    break;
                case 120:
                    key = 240;
                    break;
                case 121:
                    key = 143;
                    break;
                case 122:
                    key = 94;
                    break;
                case 123:
                    key = 5;
                    break;
                case 124:
                    key = 222;
                    break;
                case 125:
                    key = 34;
                    break;
                case 126:
                    key = 168;
                    break;
                case 127:
                    key = 58;
                    break;
                case 128:
                    key = 212;
                    break;
                case 129:
                    key = 208;
                    break;
                case 130:
                    key = 248;
                    break;
                case 131:
                    key = 20;
                    break;
                case 132:
                    key = 47;
                    break;
                case 133:
                    key = 85;
                    break;
                case 134:
                    key = 73;
                    break;
                case 135:
                    key = 112;
                    break;
                case 136:
                    key = 158;
                    break;
                case 137:
                    key = 129;
                    break;
                case 138:
                    key = 250;
                    break;
                case 139:
                    key = 142;
                    break;
                case 140:
                    key = 71;
                    break;
                case 141:
                    key = 182;
                    break;
                case 142:
                    key = 175;
                    break;
                case 143:
                    key = 178;
                    break;
                case 144:
                    key = 2;
                    break;
                case 145:
                    key = 210;
                    break;
                case 146:
                    key = 127;
                    break;
                case 147:
                    key = 155;
                    break;
                case 148:
                    key = 48;
                    break;
                case 149:
                    key = 180;
                    break;
                case 150:
                    key = 177;
                    break;
                case 151:
                    key = 97;
                    break;
                case 152:
                    key = 149;
                    break;
                case 153:
                    key = 83;
                    break;
                case 154:
                    key = 19;
                    break;
                case 155:
                    key = 230;
                    break;
                case 156:
                    key = 194;
                    break;
                case 157:
                    key = 95;
                    break;
                case 158:
                    key = 51;
                    break;
                case 159:
                    key = 176;
                    break;
                case 160:
                    key = 144;
                    break;
                case 161:
                    key = 195;
                    break;
                case 162:
                    key = 220;
                    break;
                case 163:
                    key = 42;
                    break;
                case 164:
                    key = 93;
                    break;
                case 165:
                    key = 206;
                    break;
                case 166:
                    key = 26;
                    break;
                case 167:
                    key = 193;
                    break;
                case 168:
                    key = 68;
                    break;
                case 169:
                    key = 70;
                    break;
                case 170:
                    key = 198;
                    break;
                case 171:
                    key = 29;
                    break;
                case 172:
                    key = 108;
                    break;
                case 173:
                    key = 132;
                    break;
                case 174:
                    key = 141;
                    break;
                case 175:
                    key = 92;
                    break;
                case 176:
                    key = 10;
                    break;
                case 177:
                    key = 243;
                    break;
                case 178:
                    key = 15;
                    break;
                case 179:
                    key = 139;
                    break;
                case 180:
                    key = 36;
                    break;
                case 181:
                    key = 22;
                    break;
                case 182:
                    key = 114;
                    break;
                case 183:
                    key = 107;
                    break;
                case 184:
                    key = 7;
                    break;
                case 185:
                    key = 238;
                    break;
                case 186:
                    key = 245;
                    break;
                case 187:
                    key = 216;
                    break;
                case 188:
                    key = 84;
                    break;
                case 189:
                    key = 27;
                    break;
                case 190:
                    key = 115;
                    break;
                case 191:
                    key = 234;
                    break;
                case 192:
                    key = 74;
                    break;
                case 193:
                    key = 56;
                    break;
                case 194:
                    key = 189;
                    break;
                case 195:
                    key = 57;
                    break;
                case 196:
                    key = 1;
                    break;
                case 197:
                    key = 96;
                    break;
                case 198:
                    key = 119;
                    break;
                case 199:
                    key = 146;
                    break;
                case 200:
                    key = 200;
                    break;
                case 201:
                    key = 121;
                    break;
                case 202:
                    key = 196;
                    break;
                case 203:
                    key = 16;
                    break;
                case 204:
                    key = 192;
                    break;
                case 205:
                    key = 90;
                    break;
                case 206:
                    key = 231;
                    break;
                case 207:
                    key = 122;
                    break;
                case 208:
                    key = 170;
                    break;
                case 209:
                    key = 12;
                    break;
                case 210:
                    key = 255;
                    break;
                case 211:
                    key = 124;
                    break;
                case 212:
                    key = 148;
                    break;
                case 213:
                    key = 207;
                    break;
                case 214:
                    key = 190;
                    break;
                case 215:
                    key = 4;
                    break;
                case 216:
                    key = 154;
                    break;
                case 217:
                    key = 197;
                    break;
                case 218:
                    key = 80;
                    break;
                case 219:
                    key = 81;
                    break;
                case 220:
                    key = 30;
                    break;
                case 221:
                    key = 39;
                    break;
                case 222:
                    key = 233;
                    break;
                case 223:
                    key = 251;
                    break;
                case 224:
                    key = 99;
                    break;
                case 225:
                    key = 135;
                    break;
                case 226:
                    key = 244;
                    break;
                case 227:
                    key = 252;
                    break;
                case 228:
                    key = 157;
                    break;
                case 229:
                    key = 38;
                    break;
                case 230:
                    key = 118;
                    break;
                case 231:
                    key = 89;
                    break;
                case 232:
                    key = 147;
                    break;
                case 233:
                    key = 65;
                    break;
                case 234:
                    key = 167;
                    break;
                case 235:
                    key = 171;
                    break;
                case 236:
                    key = 229;
                    break;
                case 237:
                    key = 88;
                    break;
                case 238:
                    key = 239;
                    break;
                case 239:
                    key = 117;
                    break;
                case 240:
                    key = 225;
                    break;
                case 241:
                    key = 24;
                    break;
                case 242:
                    key = 6;
                    break;
                case 243:
                    key = 25;
                    break;
                case 244:
                    key = 125;
                    break;
                case 245:
                    key = 160;
                    break;
                case 246:
                    key = 232;
                    break;
                case 247:
                    key = 145;
                    break;
                case 248:
                    key = 128;
                    break;
                case 249:
                    key = 78;
                    break;
                case 250:
                    key = 50;
                    break;
                case 251:
                    key = 253;
                    break;
                case 252:
                    key = 31;
                    break;
                case 253:
                    key = 164;
                    break;
                case 254:
                    key = 100;
                    break;
                default:
                    key = 236;
                    break;
            }
            // The low byte of seed minus the table key, wrapped into 0 to 255. For example, seed
            // -30543 is 0xFFFF88B1, so with a table key of 82 the low byte 177 gives 95.
            int lowKey = (seed & 0xff) - key;
            if (lowKey < 0) {
                lowKey += 256;
            }
            // Same as lowKey, but using the second byte of seed. For seed -30543 that byte is 0x88
            // = 136, so with a table key of 82 it gives 54.
            int highKey = ((seed & 0xffff) >>> 8) - key;
            if (highKey < 0) {
                highKey += 256;
            }
            // Even positions use lowKey and odd positions use highKey, so the two bytes of seed
            // drive two independent key streams.
            for (int i = 0; i < chars.length; i++) {
                char current = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (current ^ lowKey);
                    // Rotates the 8-bit key right by 3 and mixes in the character just produced.
                    // With lowKey 95 (01011111) the rotation gives 235 (11101011), before the XOR.
                    // Each output character therefore depends on all earlier even-position
                    // outputs.
                    lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (current ^ highKey);
                    // Same update for the odd-position stream, so a change to any earlier odd
                    // character alters every later odd one.
                    highKey = ((highKey >>> 3 | highKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interned before caching, so later lookups for this slot return this same string
            // instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
