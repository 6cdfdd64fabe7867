// Stand-in for the Flutter engine's BinaryMessenger: the link between the native side and Dart. Method
// calls pass as MethodCall objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or with null clears) the handler for calls that Dart makes on a channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the native side to Dart on a channel. */
    void send(String channel, MethodCall call);
}
