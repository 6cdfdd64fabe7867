// Stand-in for the mediation host's ValueSet: values kept under int keys.
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {
    /** The value under key when it is of the given type, otherwise null. */
    <T> T objectValue(int key, Class<T> type);
}
