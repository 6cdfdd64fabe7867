/*
 * Holds the version string as a compile-time constant, which callers inline.
 */
package app.text;

import org.jetbrains.annotations.NotNull;

public final class Version {
  @NotNull
  public static final String VERSION = "5.2.1";
}
