package ohos.ace.adapter.capability.bridge;

/**
 * Stand-in for the ArkUI-X bridge listener: receives the front end's messages.
 */
public interface IMessageListener {

    Object onMessage(Object message);

    void onMessageResponse(Object o);
}
