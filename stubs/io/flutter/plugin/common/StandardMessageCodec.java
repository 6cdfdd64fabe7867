// Stand-in for the Flutter engine's StandardMessageCodec; values pass through the stand-in engine unencoded.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
