// Stand-in for the IDE's interface com.intellij.notification.NotificationListener (the IDE is not on Maven Central).
package com.intellij.notification;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

public interface NotificationListener {
    void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event);
}
