// Stand-in for the IDE's com.intellij.codeInsight.generation.ClassMember (not in the kotlin-compiler jar).
package com.intellij.codeInsight.generation;

public interface ClassMember {
    ClassMember[] EMPTY_ARRAY = new ClassMember[0];
}
