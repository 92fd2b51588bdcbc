package com.quavidor.smartcamera.utils;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

/**
 * Returning false lets every received notification display unchanged.
 */
public class NotificationExtenderBareBonesExample extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // Return true to stop the notification from displaying.
        return false;
    }
}
