/*
 * Installs only the package for index 0 in the shadow package manager. It then checks that the
 * install check follows that, that a post to the missing index 1 starts nothing, and that index 0
 * gets one ACTION_SEND aimed at that package with the message as EXTRA_TEXT.
 */
package com.zalvovan.momadisney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import kr.co.seltetro.utils.Gateway;

import nativegame.GameTest;
import nativegame.Native;

import org.junit.Test;

/** The native game's social app check and post: 0 is Facebook, 1 Twitter. */
public class SocialAppsTest extends GameTest {
    @Test
    public void checksAndPostsToAnInstalledApp() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertTrue(Gateway.GetIsInstalledSocial(0));
        assertFalse(Gateway.GetIsInstalledSocial(1));

        // The post to uninstalled index 1 goes first, so the single started activity found after
        // it must come from index 0.
        Gateway.SendPostMessageToSocial(1, "my board");
        Gateway.SendPostMessageToSocial(0, "my board");
        Native.settle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("my board", share.getStringExtra(Intent.EXTRA_TEXT));
        // No second activity was started, so the post to index 1 opened nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
