package com.lorveno.codegenerator.mybatisGenerator;

import com.intellij.openapi.ui.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * convert the column name to property name.
 * only for test, the result is just shown.
 */

class ColumnNameConvertListener implements ActionListener {

    final ConverterInputDialog dialog;

    private static final String[] TEXTS;

    // the dialog texts are stored encoded and decoded when the class loads.
    static {
        String[] texts = new String[5];
        int count = decodeBlock("", '\u0005', 15, texts, 0);
        decodeBlock("", '\u0012', 54, texts, count);
        TEXTS = texts;
    }

    ColumnNameConvertListener(ConverterInputDialog dialog) {
        this.dialog = dialog;
    }

    private static int decodeBlock(String data, char chunk, int key, String[] target, int count) {
        int length = data.length();
        int pos = -1;
        do {
            pos++;
            target[count++] = decode(data.substring(pos, pos + chunk), key);
            pos += chunk;
            if (pos < length) {
                chunk = data.charAt(pos);
            }
        } while (pos < length);
        return count;
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String converterString = ConverterInputDialog.documentOf(dialog).getText();

        try

        {
            PropertyNameConverter propertyNameConverter = ConverterInputDialog.compileConverter(converterString);
            String columnNameString = Messages.showInputDialog(TEXTS[2], TEXTS[1], null);
            try {
                if (StringUtils.isNotBlank(columnNameString)) {
                    Messages.showMessageDialog(ConverterInputDialog.projectOf(dialog), TEXTS[3] + propertyNameConverter.convertColumnNameToPropertyName(columnNameString)
                            , TEXTS[4], null);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
        } catch (Exception e) {
            Messages.showErrorDialog(ConverterInputDialog.projectOf(dialog), ExceptionUtils.getStackTrace(e), TEXTS[0]);
        }
    }

    private static Exception passThrough(Exception x) {
        return x;
    }
}
