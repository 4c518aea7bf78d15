package nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zalvovan.Session;
import com.zalvovan.core.ConfigurationImpl;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.core.SessionStatus;
import com.zalvovan.momadisney.CopyResource;
import com.zalvovan.momadisney.ModooMarble;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

/**
 * Starts the game as the phone would, with the platform's server and the trackers' records in a
 * fresh folder, and no session, language or game path left from an earlier test of the class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();
    private final List<String> settings = new ArrayList<String>();
    protected ActivityController<ModooMarble> controller;
    protected ModooMarble activity;

    @Before
    public void startGame() throws Exception {
        setting("zalvovan.server.dir", temp.newFolder().getPath());
        setting("trackers.dir", temp.newFolder().getPath());
        setStatic(Session.class, "instance", null);
        SessionImpl.getInstance().setPlayer(null);
        ConfigurationImpl.getInstance().setLanguage("");
        setStatic(CopyResource.class, "mFilePath", null);
        setStatic(CopyResource.class, "mMoveFromPath", null);
        setField(SessionImpl.getInstance(), "status", SessionStatus.NONE);
        Native.clear();
        controller = Robolectric.buildActivity(ModooMarble.class).setup();
        activity = controller.get();
        Native.settle();
    }

    @After
    public void clearSettings() {
        for (String name : settings) {
            System.clearProperty(name);
        }
    }

    /** The soft keyboard takes this many pixels off the bottom of the window (0: closed). */
    protected void keyboard(int height) throws Exception {
        View layout = ModooMarble.GetMainLayout();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(layout.getHeight() - height);
        layout.requestLayout();
        Native.settle();
    }

    /** Sets a setting (a system property) for this test only. */
    protected void setting(String name, String value) {
        settings.add(name);
        System.setProperty(name, value);
    }

    /** A file in this test's folder with the given content. */
    protected File file(String name, String content) throws IOException {
        File file = new File(temp.getRoot(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
