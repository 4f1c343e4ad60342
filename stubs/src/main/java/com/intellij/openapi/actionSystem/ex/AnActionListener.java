// Stand-in for the IDE's com.intellij.openapi.actionSystem.ex.AnActionListener (not in the kotlin-compiler jar).
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.util.messages.Topic;

/** Told before each action runs, on the message bus of the application or project. */
public interface AnActionListener {
    Topic<AnActionListener> TOPIC = new Topic<>("action changes", AnActionListener.class);

    default void beforeActionPerformed(AnAction action, AnActionEvent event) {
    }
}
