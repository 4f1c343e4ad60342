// Stand-in for the IDE's com.intellij.util.ui.JBUI (not in the kotlin-compiler jar): unscaled Swing borders and insets.
package com.intellij.util.ui;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Values are used unscaled here, and size gives a plain Dimension; the IDE's JBUI scales them for
 * HiDPI.
 */
public class JBUI {
    public static Insets insets(int all) {
        return new Insets(all, all, all, all);
    }

    public static java.awt.Dimension size(int width, int height) {
        return new java.awt.Dimension(width, height);
    }

    public static class Borders {
        public static Border empty(int all) {
            return BorderFactory.createEmptyBorder(all, all, all, all);
        }

        public static Border emptyTop(int top) {
            return BorderFactory.createEmptyBorder(top, 0, 0, 0);
        }

        public static Border empty(int topAndBottom, int leftAndRight) {
            return BorderFactory.createEmptyBorder(topAndBottom, leftAndRight, topAndBottom, leftAndRight);
        }

        public static Border empty(int top, int left, int bottom, int right) {
            return BorderFactory.createEmptyBorder(top, left, bottom, right);
        }
    }
}
