package app.text;

import ke.NonNull;

/**
 * Holds the version string as a compile-time constant, so callers compiling against it inline the
 * value.
 */
public final class Version {
  @NonNull
  public static final String VERSION = "5.2.1";
}
