// Stand-in for the IDE's com.intellij.formatting.ASTBlock (not in the kotlin-compiler jar).
package com.intellij.formatting;

import com.intellij.lang.ASTNode;

public interface ASTBlock extends Block {
    ASTNode getNode();
}
