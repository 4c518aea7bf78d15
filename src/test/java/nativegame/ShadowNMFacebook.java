/*
 * Records the image-post result that the Facebook helper would hand to native, with its success
 * flag, message and message size, in Native.
 */
package nativegame;

import com.zalvovan.N2.ZalvovanS.NMFacebook;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NMFacebook.class)
public class ShadowNMFacebook {
    @Implementation
    protected static void nativeFacebookPostImage(boolean isSuccess, String message, int messageSize) {
        Native.call("NMFacebook.nativeFacebookPostImage", isSuccess, message, messageSize);
    }
}
