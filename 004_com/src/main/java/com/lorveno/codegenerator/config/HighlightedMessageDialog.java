/*
 * Shows an informational dialog whose text line can have one span drawn in red, with the message
 * on a second line. The constructor stores the text, span bounds and message, sets the title from
 * the class's string table and disables OK before init(), which calls createCenterPanel to lay the
 * labels out in a GridBagLayout.
 */
package com.lorveno.codegenerator.config;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class HighlightedMessageDialog extends DialogWrapper {

    private String text;

    private Integer startIndex;

    private Integer endIndex;

    private String message;

    /**
     * Filled once by the static block below; index 1 is the dialog title and index 0 prefixes the
     * text line.
     */
    private static final String[] strings;

    // decode the string table
    static
    {
        // Rebuilds the two table entries chunk by chunk, XORing each char with a mask chosen by
        // its position modulo 7; each chunk's length is read from the char just after the previous
        // chunk.
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\f';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            while (true) {
                if (chars.length <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((pos += chunkLength) < length) {
                        chunkLength = encoded.charAt(pos);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (4 ^ mask));
                index++;
            }
        }
    }

    public HighlightedMessageDialog(
            @Nullable final Project project,
            final String text,
            final Integer startIndex,
            final Integer endIndex,
            final String message){
        super(project,true);
        this.text = text;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.message = message;
        this.setTitle(strings[1]);
        // OK is disabled, so the dialog offers nothing to confirm.
        this.setOKActionEnabled(false);
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        int[] flags = FlagHolder.getFlags();
        gbc.fill = GridBagConstraints.HORIZONTAL; // 使组件横向填充
        gbc.anchor = GridBagConstraints.WEST;    // 设置组件在单元格中的对齐方式
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 5, 0);  // 为标签之间添加一些垂直间距
        if (startIndex == null || endIndex == null) {
            // 如果索引为 null，则显示全部文本，不进行高亮显示
            JLabel fullLabel = new JLabel(strings[0] + text);
            panel.add(fullLabel, gbc);
        } else {
            // 前半部分
            JLabel firstPartLabel = new JLabel(strings[0] + text.substring(0, startIndex));
            panel.add(firstPartLabel, gbc);
            // 中间部分
            gbc.gridx = 1;
            // The bounds follow String.substring: start inclusive, end exclusive, both within
            // 0..text.length() and start <= end, or substring throws. For text "abcdef" with
            // bounds 2 and 4, the labels read prefix + "ab", then red "cd", then "ef".
            JLabel middleLabel = new JLabel(text.substring(startIndex, endIndex));
            middleLabel.setForeground(Color.RED);
            // setOpaque makes the label paint its background; only the foreground colour is
            // changed here.
            middleLabel.setOpaque(true);
            panel.add(middleLabel, gbc);

            // 后半部分
            gbc.gridx = 2;
            JLabel lastPartLabel = new JLabel(text.substring(endIndex));
            panel.add(lastPartLabel, gbc);
            if (flags == null) {
                panel.add(new JLabel(strings[0] + text), gbc);
            }
        }
        // 显示消息
        // 重置 gridx 并设置 gridy 为下一行
        gbc.gridx = 0;
        // The three text pieces share row 0 at columns 0 to 2; the message goes to row 1, column
        // 0, keeping the same insets and horizontal fill.
        gbc.gridy = 1;  // 设置为第二行

        JLabel messageLabel = new JLabel(this.message);
        panel.add(messageLabel, gbc);
        return panel;
    }
}
