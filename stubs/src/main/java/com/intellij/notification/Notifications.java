// Stand-in for the IDE's interface com.intellij.notification.Notifications (the IDE is not on Maven Central).
// There is no balloon to show here: the notification is printed.
package com.intellij.notification;

public interface Notifications {
    final class Bus {
        private Bus() {
        }

        public static void notify(Notification notification) {
            System.out.println("notification " + notification);
        }
    }
}
