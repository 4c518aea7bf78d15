package nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvovan.momadisney.ModooMarble;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The native game's part: every call into native is recorded here and printed as it comes.
 */
public final class Native {
    private static final List<String> calls = new ArrayList<String>();
    private static final List<Object[]> arguments = new ArrayList<Object[]>();

    static synchronized void call(String method, Object... args) {
        String call = method + Arrays.deepToString(args);
        calls.add(call);
        arguments.add(args);
        System.out.println("native <- " + call);
    }

    public static synchronized void clear() {
        calls.clear();
        arguments.clear();
    }

    /** The recorded calls of the method, each as "Class.method[arg, ...]". */
    public static synchronized List<String> calls(String method) {
        List<String> found = new ArrayList<String>();
        for (String call : calls) {
            if (call.startsWith(method + "[")) {
                found.add(call);
            }
        }
        return found;
    }

    /** The arguments of the method's last recorded call, as text; null when there was none. */
    public static synchronized String last(String method) {
        List<String> found = calls(method);
        return found.isEmpty() ? null : found.get(found.size() - 1).substring(method.length());
    }

    /** The arguments of the last call of NMResult.nativeResult for the state; null when none came. */
    public static synchronized Object[] result(int state) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith("NMResult.nativeResult[") && arguments.get(i)[0].equals(state)) {
                return arguments.get(i);
            }
        }
        return null;
    }

    /** Runs what the UI and GL threads were handed, and what that hands on in turn. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ModooMarble.mInstance != null) {
                CountDownLatch done = new CountDownLatch(1);
                ModooMarble.GLViewThread(done::countDown);
                done.await(10, TimeUnit.SECONDS);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
