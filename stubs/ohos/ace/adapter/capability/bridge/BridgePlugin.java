package ohos.ace.adapter.capability.bridge;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ArkUI-X bridge plugin. The app side uses the constructors, setMessageListener,
 * isBridgeAvailable and sendMessage. The front end's part (the start command, a test) does what
 * the front-end runtime does: attaches, posts messages to the listener, reads what the app sent
 * and calls the plugin's public methods.
 */
public class BridgePlugin {

    public enum BridgeType {
        JSON_TYPE
    }

    private IMessageListener messageListener;
    private boolean frontEndAttached;
    private final List<Object> sentMessages = new ArrayList<>();

    public BridgePlugin(String name, BridgeType type) {
        BridgeManager.register(name, this);
    }

    public BridgePlugin(Context context, String name, int type) {
        BridgeManager.register(name, this);
    }

    public BridgePlugin(Context context, String name, BridgeManager manager) {
        BridgeManager.register(name, this);
    }

    public void setMessageListener(IMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public synchronized boolean isBridgeAvailable() {
        return frontEndAttached;
    }

    /** Sent messages are kept for the front end; nothing is kept while it is not attached. */
    public synchronized void sendMessage(Object message) {
        if (frontEndAttached) {
            sentMessages.add(message);
        }
    }

    // ---- the front end's side ----

    public synchronized void setFrontEndAttached(boolean attached) {
        frontEndAttached = attached;
    }

    public Object postFromFrontEnd(Object message) {
        return messageListener == null ? null : messageListener.onMessage(message);
    }

    public synchronized List<Object> takeSentMessages() {
        List<Object> messages = new ArrayList<>(sentMessages);
        sentMessages.clear();
        return messages;
    }

    public Object callMethod(String methodName) {
        try {
            return getClass().getMethod(methodName).invoke(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot call " + methodName, e);
        }
    }
}
