// Stand-in for the IDE's com.intellij.icons.AllIcons (not in the kotlin-compiler jar). The IDE's icon files are not here: each icon is null.
package com.intellij.icons;

import javax.swing.Icon;

public class AllIcons {
    public static class Actions {
        public static final Icon GC = null;
        public static final Icon Execute = null;
        public static final Icon Refresh = null;
    }

    public static class Nodes {
        public static final Icon Parameter = null;
        public static final Icon Property = null;
    }

    public static class RunConfigurations {
        public static final Icon Scroll_down = null;

        public static class TestState {
            public static final Icon Run = null;
        }
    }
}
