/*
 * Holds 17 empty marker annotation types nested in one class. None declares elements or a
 * retention policy, so each defaults to class-file retention and is not visible to reflection at
 * runtime.
 */
package app.jdk;

@Deprecated
public final class JdkConstants {
  public @interface Api {
  }

  public @interface Beta {
  }

  public @interface Compat {
  }

  public @interface Data {
  }

  public @interface Event {
  }

  public @interface Experimental {
  }

  public @interface Init {
  }

  public @interface FlagValue {
  }

  public @interface Generated {
  }

  public @interface HelpText {
  }

  public @interface Internal {
  }

  public @interface JavaApi {
  }

  public @interface Kotlin {
  }

  public @interface NotNull {
  }

  public @interface Nullable {
  }

  public @interface Pattern {
  }

  public @interface QueryParam {
  }

  /**
   * Although public, the constructor always throws, so any attempt to create an instance fails at
   * runtime.
   */
  public JdkConstants() {
    throw new AssertionError("JdkConstants should not be instantiated");
  }
}
