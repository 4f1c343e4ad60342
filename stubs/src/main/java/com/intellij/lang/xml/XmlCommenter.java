// Stand-in for the IDE's com.intellij.lang.xml.XmlCommenter (not in the kotlin-compiler jar): XML block comments.
package com.intellij.lang.xml;

import com.intellij.lang.Commenter;

public class XmlCommenter implements Commenter {
    @Override
    public String getLineCommentPrefix() {
        return null;
    }

    @Override
    public String getBlockCommentPrefix() {
        return "<!--";
    }

    @Override
    public String getBlockCommentSuffix() {
        return "-->";
    }
}
