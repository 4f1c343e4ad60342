/*
 * Links an XML tag to the MethodInfo that describes it, as a mutable pair. It also keeps a static
 * int state shared by all instances, which resolveStatus maps to a result code.
 */
package com.lorveno.codegenerator.xml;

import com.lorveno.codegenerator.context.MethodInfo;
import com.intellij.psi.xml.XmlTag;

public class TagInfo {

    /**
     * Starts at 0, since static int fields default to zero, so the check in the static block below
     * fails and leaves it at 0.
     */
    private static int state;
    private XmlTag tag;

    static {
        if (getState() != 0) {
            setState(99);
        }
    }

    private MethodInfo methodInfo;

    public MethodInfo getMethodInfo() {
        return methodInfo;
    }

    public void setMethodInfo(MethodInfo methodInfo) {
        this.methodInfo = methodInfo;
    }

    public XmlTag getTag() {
        return tag;
    }

    public void setTag(XmlTag tag) {
        this.tag = tag;
    }

    public static void setState(int state2) {
        state = state2;
    }

    public static int getState() {
        return state;
    }

    /**
     * Returns 24 while the shared state is 0 and returns 0 for any other value, for example after
     * setState(99).
     */
    public static int resolveStatus() {
        int current = getState();
        if (current == 0) {
            return 24;
        }
        return 0;
    }
}
