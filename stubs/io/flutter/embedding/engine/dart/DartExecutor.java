// Stand-in for the Flutter engine's DartExecutor. The Dart side is played by whoever holds it (the start
// console or a test): invokeFromDart calls a method that the native side handles, and every call that the
// native side sends to Dart is kept and handed to the listeners.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    /** Hears each call that the native side sends to Dart. */
    public interface DartListener {
        void onCall(String channel, MethodCall call);
    }

    /** The answer that Dart gets to a call: success with a value, an error, or not implemented. */
    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answered = true;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            if (!answered) {
                return "(no answer yet)";
            }
            if (notImplemented) {
                return "not implemented";
            }
            return errorCode != null ? "error " + errorCode + ": " + errorMessage : "success " + value;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, List<MethodCall>> received = new ConcurrentHashMap<>();
    private final List<DartListener> listeners = new CopyOnWriteArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        received.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).add(call);
        for (DartListener listener : listeners) {
            listener.onCall(channel, call);
        }
    }

    /** Dart calls a method on a channel; a channel without a handler answers not implemented. */
    public Reply invokeFromDart(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            // The handler runs at once on the calling thread, unlike Flutter, which delivers
            // Dart's calls on the platform thread. A handler that answers later leaves the
            // returned reply unanswered.
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** The calls that the native side has sent to Dart on a channel, oldest first. */
    public List<MethodCall> received(String channel) {
        return new ArrayList<>(received.getOrDefault(channel, new ArrayList<>()));
    }

    public void addDartListener(DartListener listener) {
        listeners.add(listener);
    }
}
