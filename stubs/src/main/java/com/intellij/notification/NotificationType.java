// Stand-in for the IDE's enum com.intellij.notification.NotificationType (the IDE is not on Maven Central).
package com.intellij.notification;

public enum NotificationType {
    INFORMATION, WARNING, ERROR
}
