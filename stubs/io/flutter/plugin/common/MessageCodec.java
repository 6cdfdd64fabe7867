// Stand-in for the Flutter engine's MessageCodec; values pass through the stand-in engine unencoded.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
