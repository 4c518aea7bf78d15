/*
 * Checks the native game's Facebook calls: the player's profile, friends matched to platform
 * players, photo sharing with and without the publish permission, and game requests. Each test
 * writes a Facebook data file that names the signed-in user, the granted permissions and the
 * friends. It then calls NMFacebook and reads what reached the native side once Native.settle has
 * run. Screens that Facebook would show are answered through the activity's result, with the
 * result code and data that screen would return.
 */
package com.zalvovan.N2.ZalvovanS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zalvovan.core.PlatformServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativegame.GameTest;
import nativegame.Native;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The native game's Facebook calls, with the signed-in user and friends from the data file. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NMFacebookTest extends GameTest {
    /**
     * The native callback that receives the result of a photo share.
     */
    private static final String POST = "NMFacebook.nativeFacebookPostImage";

    /**
     * myPicture is spliced straight into the user object, so it must be empty or begin with a
     * comma. permissions is the inside of the JSON array. The third friend is written without a
     * picture.
     */
    private void facebook(String myPicture, String permissions) throws Exception {
        setting("facebook.data", file("facebook.json", "{\"user\":{\"id\":\"100\",\"name\":\"Kim\"" + myPicture + "},"
                + "\"permissions\":[" + permissions + "],\"photos\":\"photos\",\"friends\":["
                + "{\"id\":\"201\",\"name\":\"Lee\",\"picture\":\"http://pic/201\"},"
                + "{\"id\":\"202\",\"name\":\"Park\",\"picture\":\"http://pic/202\"},{\"id\":\"203\",\"name\":\"Choi\"}]}").getPath());
    }

    private String image() throws Exception {
        // Writes a 4x4 PNG into the test's temp folder, for the share calls to read.
        File file = new File(temp.getRoot(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** What the game started for a result: Facebook's screen, answered as that screen would. */
    private Intent answer(int resultCode, Intent data) throws Exception {
        // The next activity started for a result. If none was started this is null, and reading
        // intent fails the test.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // settle lets the game finish handling the result before the caller checks anything.
        Native.settle();
        return started.intent;
    }

    @Test
    public void myProfile() throws Exception {
        facebook(",\"picture\":\"http://pic/100\"", "");
        NMFacebook.requestMyProfile(1);
        Native.settle();
        // The result reads as the state, the code, two empty strings, and then the profile JSON.
        assertEquals("[1, 0, , , {\"facebookID\":\"100\",\"name\":\"Kim\",\"url\":\"http://pic/100\"}]", Native.last("NMResult.nativeResult"));
    }

    @Test
    public void friendsWithTheirPlayerIDs() throws Exception {
        facebook("", "");
        ZalvovanS.createSession(1);
        ZalvovanS.signIn(2);
        // A second player, signed in from another device, is linked to the first friend's Facebook
        // ID. Only that friend then comes back with a playerID.
        String lee = PlatformServer.signIn(null, "other-device", "KR").playerID;
        PlatformServer.link(lee, "Facebook", "201");
        Native.settle();
        NMFacebook.requestFriends(3);
        Native.settle();
        // Park plays nobody, Choi has no picture.
        assertEquals("[3, 0, ZalvovanS, Success, {\"friends\":[{\"playerID\":\"" + lee + "\",\"facebookID\":\"201\",\"name\":\"Lee\",\"url\":\"http://pic/201\"}]}]",
                Native.last("NMResult.nativeResult"));
    }

    @Test
    public void sharesAPhoto() throws Exception {
        facebook("", "\"publish_actions\"");
        NMFacebook.sharetoFacebook(1, "my board", image());
        Native.settle();
        // The native callback receives the expected message together with its length, so the
        // assertion builds the same message and its length.
        String message = "{Response: graphObject: {\"id\":\"100_1\",\"caption\":\"my board\"}, error: null}";
        assertEquals("[true, " + message + ", " + message.length() + "]", Native.last(POST));
        // The posted photo is stored in the photos folder the data file names, under the post id.
        assertTrue(new File(temp.getRoot(), "photos/100_1.png").length() > 0);
    }

    @Test
    public void sharesAPhotoAfterAskingForPublishActions() throws Exception {
        facebook("", "\"public_profile\"");
        NMFacebook.sharetoFacebook(1, "my board", image());
        Native.settle();
        // Without publish_actions, the share first starts the login screen. Answering OK lets the
        // post go ahead.
        Intent login = answer(Activity.RESULT_OK, null);
        // The login screen asks only for the missing permission.
        assertEquals(Arrays.asList("publish_actions"), login.getStringArrayListExtra("permissions"));
        assertTrue(Native.last(POST).startsWith("[true, {Response: graphObject: {\"id\":\"100_1\""));
    }

    @Test
    public void gameRequestToAppNonUsers() throws Exception {
        facebook("", "");
        NMFacebook.RequestGame(1, "Play with me", "Come on");
        // An OK result with one ID in the to list counts as a sent request.
        Intent shown = answer(Activity.RESULT_OK, new Intent().putStringArrayListExtra("to", new ArrayList<String>(Arrays.asList("202"))));
        assertEquals("app_non_users", shown.getStringExtra("filters"));
        assertEquals("Play with me", shown.getStringExtra("title"));
        assertEquals("[1, 0, , , ]", Native.last("NMResult.nativeResult"));
        NMFacebook.RequestGame(2, "Play with me", "Come on");
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled request reports a nonzero code under its own state, with the rest empty.
        assertEquals("[2, 131073, , , ]", Native.last("NMResult.nativeResult"));
    }

    @Test
    public void gameRequestToRecipients() throws Exception {
        facebook("", "");
        // The recipient form passes its ID list, a send action and the object id on to the screen
        // it starts.
        NMFacebook.RequestGame(1, Arrays.asList("201", "202"), "Your turn", "Roll", "board-7");
        Intent shown = answer(Activity.RESULT_OK, new Intent().putStringArrayListExtra("to", new ArrayList<String>(Arrays.asList("201", "202"))));
        assertEquals(Arrays.asList("201", "202"), shown.getStringArrayListExtra("to"));
        assertEquals("send", shown.getStringExtra("action_type"));
        assertEquals("board-7", shown.getStringExtra("object_id"));
        assertEquals("[1, 0, , , ]", Native.last("NMResult.nativeResult"));
        // Sent to nobody counts as cancelled.
        NMFacebook.RequestGame(2, Arrays.asList("201"), "Your turn", "Roll", "board-7");
        // An OK result whose data has no to list at all.
        answer(Activity.RESULT_OK, new Intent());
        assertEquals("[2, 131073, , , ]", Native.last("NMResult.nativeResult"));
    }

    @Test
    public void errorPaths() throws Exception {
        // No picture: the profile is an error; friends without the platform's sign-in come unmatched.
        facebook("", "\"public_profile\"");
        NMFacebook.requestMyProfile(1);
        NMFacebook.requestFriends(2);
        Native.settle();
        // calls keeps every result in order, so the profile result and the friends result can each
        // be checked.
        List<String> results = Native.calls("NMResult.nativeResult");
        assertEquals("NMResult.nativeResult[1, 65537, , , ]", results.get(0));
        assertTrue(results.get(1).startsWith("NMResult.nativeResult[2, 65537, ZalvovanS, Not signed in, {\"friends\":[{\"playerID\":\"\",\"facebookID\":\"201\""));
        // Publish login refused.
        NMFacebook.sharetoFacebook(3, "my board", image());
        Native.settle();
        answer(Activity.RESULT_CANCELED, null);
        // A refused publish login gives false, the cancel text naming the permission, and that
        // text's length.
        assertEquals("[false, onCancel [publish_actions], 26]", Native.last(POST));
        // A missing file or no access token: nothing is posted, nothing started.
        Native.clear();
        NMFacebook.sharetoFacebook(4, "my board", new File(temp.getRoot(), "none.png").getPath());
        // Request 4 stops at its missing file. From this line on, share 5 and profile request 6
        // run with no data file.
        System.clearProperty("facebook.data");
        NMFacebook.sharetoFacebook(5, "my board", image());
        NMFacebook.requestMyProfile(6);
        Native.settle();
        assertNull(Native.last(POST));
        assertNull(Native.last("NMResult.nativeResult"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
