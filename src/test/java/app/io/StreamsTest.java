/*
 * Tests the app.io writers and streams against in-memory sinks and recording streams. The cases
 * cover StringBuilderWriter's handling of null and close, TeeOutputStream's write and close order,
 * ThresholdOutputStream's one-shot callback, TaggedOutputStream's exception tagging and
 * XmlDetectingWriter's encoding detection. Each test checks exact bytes, call logs or messages, so
 * the order of events matters as much as the content.
 */
package app.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StreamsTest {
    /** Records each call as "name:event"; throws on write or close when asked to. */
    static OutputStream recorder(List<String> log, String name, boolean failWrite, boolean failClose) {
        // Only write(int) is overridden, so array writes reach it one byte at a time through
        // OutputStream's default and each byte is logged separately.
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // The byte is logged before the throw, so a failing write still appears in the
                // log.
                log.add(name + ":" + (char) b);
                if (failWrite) throw new IOException(name + " write");
            }

            @Override
            public void close() throws IOException {
                log.add(name + ":close");
                if (failClose) throw new IOException(name + " close");
            }
        };
    }

    @Test
    public void stringBuilderWriterIgnoresNullAndStaysOpen() throws IOException {
        // A null builder is accepted, and the writer still collects text.
        StringBuilderWriter writer = new StringBuilderWriter(null);
        writer.write("a");
        // Writing a null String adds nothing.
        writer.write((String) null);
        // append("cd", 1, 2) takes the subsequence from index 1 up to 2, so only "d" is added.
        writer.append('b').append("cd", 1, 2);
        // Close does not end the writer: the write after it still lands.
        writer.close();
        writer.write("e".toCharArray(), 0, 1);
        // The pieces a, b, d and e give "abde".
        assertEquals("abde", writer.toString());
    }

    @Test
    public void teeWritesPrimaryThenBranchAndClosesBoth() throws IOException {
        List<String> log = new ArrayList<>();
        TeeOutputStream tee = new TeeOutputStream(recorder(log, "p", false, false), recorder(log, "b", false, false));
        tee.write('x');
        tee.write(new byte[] {'y'}, 0, 1);
        tee.close();
        // Each write goes to the primary before the branch, and close closes both in the same
        // order.
        assertEquals(List.of("p:x", "b:x", "p:y", "b:y", "p:close", "b:close"), log);
    }

    @Test
    public void teeSkipsBranchWhenPrimaryFailsAndClosesBranchAnyway() {
        List<String> log = new ArrayList<>();
        // The primary throws on both write and close; the branch never fails.
        TeeOutputStream tee = new TeeOutputStream(recorder(log, "p", true, true), recorder(log, "b", false, false));
        try {
            tee.write('x');
            fail();
        } catch (IOException e) {
            assertEquals("p write", e.getMessage());
        }
        try {
            tee.close();
            fail();
        } catch (IOException e) {
            assertEquals("p close", e.getMessage());
        }
        // The failed write skips the branch, but the failed close still closes it, and it is the
        // primary's exception that is thrown.
        assertEquals(List.of("p:x", "p:close", "b:close"), log);
    }

    @Test
    public void thresholdFiresOnceWhenCrossedAndAgainAfterReset() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] fired = {0};
        // The threshold is 4: writing exactly 4 bytes does not exceed it, and the fifth byte does.
        ThresholdOutputStream stream = new ThresholdOutputStream(4) {
            @Override
            public OutputStream delegate() {
                return out;
            }

            @Override
            public void onThresholdExceeded() {
                fired[0]++;
            }
        };
        // A count of 4 equals the threshold, so nothing fires.
        stream.write(new byte[] {1, 2, 3, 4});
        assertEquals(0, fired[0]);
        assertFalse(stream.exceeded());
        // Count 5 passes 4 and fires once; the next two bytes bring the count to 7 without firing
        // again.
        stream.write(5);
        stream.write(new byte[] {6, 7}, 0, 2);
        assertEquals(1, fired[0]);
        assertTrue(stream.exceeded());
        assertEquals(7, stream.getCount());
        // After reset, the next five bytes pass 4 again and fire a second time.
        stream.reset();
        stream.write(new byte[] {8, 9, 10, 11, 12});
        assertEquals(2, fired[0]);
        // Reset leaves the delegate alone, so all twelve bytes reach it in order.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, out.toByteArray());
    }

    @Test
    public void taggedExceptionsAreRethrownOnlyForTheirOwnTag() throws IOException {
        // The recorder throws on write, so the exception leaving this wrapper carries its tag.
        TaggedOutputStream tagged = new TaggedOutputStream(recorder(new ArrayList<>(), "t", true, false));
        TaggedOutputStream other = new TaggedOutputStream(new ByteArrayOutputStream());
        IOException thrown = null;
        try {
            tagged.write('x');
        } catch (IOException e) {
            thrown = e;
        }
        // The tag belongs to one wrapper, so the same exception is not tagged for other.
        assertTrue(tagged.isTagged(thrown));
        assertFalse(other.isTagged(thrown));
        // The exception does not carry this wrapper's tag, so nothing is thrown.
        other.rethrowIfTagged(thrown);
        try {
            tagged.rethrowIfTagged(thrown);
            fail();
        } catch (IOException cause) {
            assertEquals("t write", cause.getMessage());
            // What is rethrown is the original cause, not the tagged exception that wrapped it.
            assertSame(thrown.getCause(), cause);
        }
        // An exception with no tag passes through without being thrown.
        tagged.rethrowIfTagged(new IOException("untagged"));
    }

    @Test
    public void xmlWriterTakesTheEncodingFromTheDeclaration() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlDetectingWriter writer = new XmlDetectingWriter(out);
        // The declaration uses single quotes and a lowercase name, yet the detected name comes
        // back uppercase.
        String xml = "<?xml version=\"1.0\" encoding='iso-8859-1'?><a>\u00e9</a>";
        // Eight characters are too few to decide, so the writer holds them back: no encoding is
        // known and no bytes are written yet.
        writer.write("<?xml ve");
        assertNull(writer.getEncoding());
        assertEquals(0, out.size());
        writer.write(xml.substring(8));
        // Once the declaration is complete, the encoding is known.
        assertEquals("ISO-8859-1", writer.getEncoding());
        writer.close();
        // The é is written as a single ISO-8859-1 byte.
        assertArrayEquals(xml.getBytes(StandardCharsets.ISO_8859_1), out.toByteArray());
    }

    @Test
    public void xmlWriterFallsBackToTheDefault() throws IOException {
        XmlDetectingWriter plain = new XmlDetectingWriter(new ByteArrayOutputStream(), "UTF-16BE");
        // Text with no declaration takes the default given to the constructor.
        plain.write("<root/>");
        assertEquals("UTF-16BE", plain.getEncoding());

        XmlDetectingWriter noEncoding = new XmlDetectingWriter(new ByteArrayOutputStream());
        noEncoding.write("<?xml version=\"1.0\"?><a/>");
        // A declaration without an encoding attribute yields UTF-8.
        assertEquals("UTF-8", noEncoding.getEncoding());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlDetectingWriter shortText = new XmlDetectingWriter(out, "UTF-16BE");
        // Four characters are not enough to decide, so the encoding stays unknown until close;
        // close falls back to the default and writes the held text in it.
        shortText.write("<a/>");
        assertNull(shortText.getEncoding());
        shortText.close();
        assertEquals("UTF-16BE", shortText.getEncoding());
        assertArrayEquals("<a/>".getBytes(StandardCharsets.UTF_16BE), out.toByteArray());
    }
}
