package app.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextNormalizerTest {
    @Test
    public void composesToNfc() {
        // An "e" followed by a combining acute composes to the single precomposed letter under
        // NFC.
        assertEquals("\u00e9t\u00e9", TextNormalizer.normalizeNfc("e\u0301te\u0301"));
    }

    @Test(expected = NullPointerException.class)
    public void rejectsNull() {
        TextNormalizer.normalizeNfc(null);
    }
}
