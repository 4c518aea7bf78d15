/*
 * Replaces the native achievement callbacks under Robolectric. Each call is recorded in Native
 * under its AchievementManager name with its arguments, instead of reaching native code.
 */
package nativegame;

import com.zalvovan.N2.achievement.AchievementManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AchievementManager.class)
public class ShadowAchievementManager {
    @Implementation protected static void OnResult(int requestCode, int resultCode) { Native.call("AchievementManager.OnResult", requestCode, resultCode); }
    @Implementation protected static void Disconnect() { Native.call("AchievementManager.Disconnect"); }
    @Implementation protected static void Reconnect() { Native.call("AchievementManager.Reconnect"); }
}
