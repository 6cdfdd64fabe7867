/*
 * Converts a string to Unicode Normalization Form C, so text built from combining marks and its
 * precomposed equivalent compare equal afterwards.
 */
package app.text;

import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class TextNormalizer {
  @NotNull
  public static final String normalizeNfc(@NotNull String string) {
    Intrinsics.checkNotNullParameter(string, "string");
    String normalized = Normalizer.normalize(string, Normalizer.Form.NFC);
    Intrinsics.checkNotNullExpressionValue(normalized, "normalize(...)");
    return normalized;
  }
}
