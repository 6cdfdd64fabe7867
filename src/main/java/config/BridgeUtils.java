package config;

public final class BridgeUtils {
    /**
     * The answer for a host call with nothing to return: false or zero for primitive and boxed
     * types, an empty string for String, otherwise null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T defaultValue(Class<T> type) {
        // Any type not listed below, arrays and other objects included, stays null.
        Object value = null;
        if (type == boolean.class || type == Boolean.class) {
            value = false;
        } else if (type == int.class || type == Integer.class) {
            value = 0;
        } else if (type == long.class || type == Long.class) {
            value = 0L;
        } else if (type == float.class || type == Float.class) {
            value = 0f;
        } else if (type == double.class || type == Double.class) {
            value = 0d;
        } else if (type == short.class || type == Short.class) {
            value = (short) 0;
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) 0;
        } else if (type == char.class || type == Character.class) {
            value = '\0';
        } else if (type == String.class) {
            value = "";
        }
        // Each value is the boxed form of the requested type, so the cast holds.
        return (T) value;
    }

    /** The value when it is of the given type, otherwise the default. */
    public static <T> T castOrDefault(Object value, Class<T> type, T defaultValue) {
        // isInstance is false for null and for any value when type is a primitive class such as
        // boolean.class, so both give defaultValue.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
