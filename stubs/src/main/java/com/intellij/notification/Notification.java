// Stand-in for the IDE's class com.intellij.notification.Notification (the IDE is not on Maven Central).
package com.intellij.notification;

/**
 * Keeps a notification's fields; notify ignores the project argument and prints it, while the IDE
 * routes it to that project.
 */
public class Notification {
    private final String groupId;
    private final String title;
    private final String content;
    private final NotificationType type;
    private final NotificationListener listener;
    private boolean expired;

    public Notification(String groupId, String title, String content, NotificationType type, NotificationListener listener) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.type = type;
        this.listener = listener;
    }

    public void notify(com.intellij.openapi.project.Project project) {
        Notifications.Bus.notify(this);
    }

    public void expire() {
        expired = true;
    }

    @Override
    public String toString() {
        return type + " [" + groupId + "] " + title + ": " + content;
    }
}
