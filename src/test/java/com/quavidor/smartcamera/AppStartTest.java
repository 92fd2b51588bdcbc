/*
 * Robolectric tests of what the application sets up at start and of the push notification path.
 * The first test checks the application class, the push subscription setting, the interstitial and
 * the rated flag. The second sends a push receive broadcast and captures the job work that results
 * through a shadow of the scheduler. It then runs NotificationExtenderBareBonesExample on that
 * work by hand and checks that the shown notification carries the broadcast's title and text
 * unchanged.
 */
package com.quavidor.smartcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;

import com.onesignal.OneSignal;
import com.quavidor.smartcamera.utils.NotificationExtenderBareBonesExample;
import com.quavidor.smartcamera.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppStartTest extends AppTestCase {

    @Test
    public void applicationStartsPushPreferencesAndInterstitial() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PreferenceManager);
        // Expects the user's push subscription setting to be on right after start.
        assertTrue(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserSubscriptionSetting());
        assertNotNull(PreferenceManager.mInterstitialAd);
        assertFalse(PreferenceManager.isRated());
    }

    /** Keeps each piece of work enqueued for a job, which Robolectric's scheduler records but never runs. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class ShadowJobQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static so the test can read it through the class; it persists across tests in the same
         * process, which is why the test removes the item it reads.
         */
        static final List<JobWorkItem> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item);
            // Still passes the call to the shadow it extends, so that shadow's own recording of
            // the job is kept.
            return super.enqueue(job, item);
        }
    }

    @Test
    @Config(shadows = ShadowJobQueue.class)
    public void pushReachesTheExtenderAndIsShownUnchanged() {
        Application app = RuntimeEnvironment.getApplication();
        // An ordered broadcast with the push receive action and the app's package as its category;
        // "custom" holds a JSON object with a fresh random UUID under "i", and "title" and "alert"
        // are the texts the notification must show.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("custom", "{\"i\":\"" + UUID.randomUUID() + "\"}")
                .putExtra("title", "New filters").putExtra("alert", "Try them now"), null);
        idle(0);

        // Exactly one item means the broadcast led to one enqueued piece of work.
        assertEquals(1, ShadowJobQueue.work.size());
        Intent work = ShadowJobQueue.work.remove(0).getIntent();
        assertEquals(NotificationExtenderBareBonesExample.class.getName(), work.getComponent().getClassName());
        // The scheduler shadow never runs the job, so onHandleWork is called through reflection on
        // a service built by setupService.
        ReflectionHelpers.callInstanceMethod(Robolectric.setupService(NotificationExtenderBareBonesExample.class),
                "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, work));
        idle(0);

        // Every notification posted through the shadowed NotificationManager.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New filters", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try them now", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
