package com.quavidor.smartcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.onesignal.OneSignal;
import com.quavidor.smartcamera.utils.NotificationExtenderBareBonesExample;
import com.quavidor.smartcamera.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class AppStartTest extends AppTestCase {

    @Test
    public void applicationStartsPushPreferencesAndInterstitial() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PreferenceManager);
        assertTrue(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserSubscriptionSetting());
        assertNotNull(PreferenceManager.mInterstitialAd);
        assertFalse(PreferenceManager.isRated());
    }

    @Test
    public void notificationExtenderIsRegisteredForOneSignal() {
        Intent intent = new Intent("com.onesignal.NotificationExtender")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0);
        assertEquals(1, services.size());
        assertEquals(NotificationExtenderBareBonesExample.class.getName(), services.get(0).serviceInfo.name);
    }
}
