package ohos.ace.adapter.capability.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ArkUI-X bridge manager: keeps every constructed plugin under its name (the
 * newest wins), so the front end's part can find the plugin it talks to.
 */
public class BridgeManager {

    private static final Map<String, BridgePlugin> PLUGINS = new HashMap<>();

    static synchronized void register(String name, BridgePlugin plugin) {
        PLUGINS.put(name, plugin);
    }

    public static synchronized BridgePlugin findPlugin(String name) {
        return PLUGINS.get(name);
    }
}
