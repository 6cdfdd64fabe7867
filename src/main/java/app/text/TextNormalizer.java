package app.text;

import java.text.Normalizer;

import ke.NonNull;

import xb.Intrinsics;

public final class TextNormalizer {
  @NonNull
  public static final String normalizeNfc(@NonNull String string) {
    Intrinsics.p(string, "string");
    String normalized = Normalizer.normalize(string, Normalizer.Form.NFC);
    Intrinsics.o(normalized, "normalize(...)");
    return normalized;
  }
}
