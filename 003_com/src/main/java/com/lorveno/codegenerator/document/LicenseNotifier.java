package com.lorveno.codegenerator.document;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;

/** Tells the user, on the UI thread, that no valid licence was found (LicenseChecker.verifyLicense). */
public class LicenseNotifier implements Runnable {
    @Override
    public void run() {
        // The last argument is the listener; null leaves the notification without a link handler.
        Notifications.Bus.notify(new Notification("mybatisCodeHelper", "MyBatis Code Generator",
                "No valid licence found.", NotificationType.WARNING, null));
    }
}
