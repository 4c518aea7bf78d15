/*
 * Stand-in for the platform SDK's view host (part of the maker's platform SDK, not this project).
 * It loads the view plug-ins that the app carries, gives each its range of locations, and shows a
 * location with the plug-in that owns it.
 */
package com.zalvovan;

import com.zalvovan.plugin.IUIView;

import java.util.ArrayList;
import java.util.List;

public class UIView {
    public interface UIViewListener {
        void onOpened();
        void onClosed();
        void onFailed();
        void onRewarded();
    }

    /** The plug-ins the platform knows, each found in the app by its class name. */
    private static final String[] PLUGIN_CLASSES = { "com.zalvovan.uiview.TermsOfService" };
    /** The first location given to plug-ins, and how many each gets. */
    private static final int PLUGIN_LOCATION_START = 0x100;
    private static final int PLUGIN_LOCATION_COUNT = 0x10;

    private static List<IUIView> plugins = null;
    private static final List<Integer> pluginStarts = new ArrayList<Integer>();

    public static synchronized List<IUIView> getPlugins() {
        if (plugins == null) {
            plugins = new ArrayList<IUIView>();
            for (String className : PLUGIN_CLASSES) {
                try {
                    IUIView plugin = (IUIView) Class.forName(className).getMethod("getInstance").invoke(null);
                    int start = PLUGIN_LOCATION_START + plugins.size() * PLUGIN_LOCATION_COUNT;
                    plugin.setLocation(start, PLUGIN_LOCATION_COUNT);
                    plugins.add(plugin);
                    pluginStarts.add(start);
                } catch (ReflectiveOperationException e) {
                    // The app does not carry this plug-in.
                }
            }
        }
        return plugins;
    }

    public static void show(int location, UIViewListener listener) {
        List<IUIView> all = getPlugins();
        for (int i = 0; i < all.size(); i++) {
            int start = pluginStarts.get(i);
            if (location >= start && location < start + PLUGIN_LOCATION_COUNT) {
                all.get(i).show(location, listener);
                return;
            }
        }
        if (listener != null) {
            listener.onFailed();
        }
    }
}
