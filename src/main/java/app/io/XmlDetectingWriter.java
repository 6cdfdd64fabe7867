/*
 * Holds back the start of an XML document until the encoding can be read from its "<?xml"
 * declaration. It then opens an OutputStreamWriter over the output in that encoding and writes the
 * held text through it. Up to BUFFER_SIZE characters are held in a StringWriter. Once the encoding
 * is known, the buffer is dropped and later writes go straight to encodedWriter. Text with no
 * declaration, or with no encoding found in it, uses defaultEncoding, which is UTF-8 when none is
 * given.
 */
package app.io;

import org.apache.commons.io.input.XmlStreamReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlDetectingWriter extends Writer {
   public static final int BUFFER_SIZE = 4096;
   public static final Pattern ENCODING_PATTERN = XmlStreamReader.ENCODING_PATTERN;
   public StringWriter buffer;
   public Writer encodedWriter;
   public String encoding;
   public final String defaultEncoding;
   public final OutputStream output;

   public XmlDetectingWriter(File file) throws FileNotFoundException {
      this(file, null);
   }

   public XmlDetectingWriter(File file, String defaultEncoding) throws FileNotFoundException {
      this(new FileOutputStream(file), defaultEncoding);
   }

   public XmlDetectingWriter(OutputStream output) {
      this(output, null);
   }

   public XmlDetectingWriter(OutputStream output, String defaultEncoding) {
      this.buffer = new StringWriter(BUFFER_SIZE);
      this.output = output;
      if (defaultEncoding == null) {
         defaultEncoding = "UTF-8";
      }

      this.defaultEncoding = defaultEncoding;
   }

   // 缓冲开头的字符，直到能从 XML 声明中确定编码
   public final void bufferChars(char[] chars, int offset, int length) throws IOException {
      StringBuffer content = this.buffer.getBuffer();
      int accepted;
      // Only as many characters as fit in the buffer are taken. For example, with 4090 held and 10
      // written, 6 are buffered; a full buffer always settles the encoding, so the other 4 are
      // written through the new writer below.
      if (content.length() + length > BUFFER_SIZE) {
         accepted = BUFFER_SIZE - content.length();
      } else {
         accepted = length;
      }

      this.buffer.write(chars, offset, accepted);
      // With fewer than five characters the "<?xml" test cannot run yet, so the text stays
      // buffered.
      if (content.length() >= 5) {
         if (content.substring(0, 5).equals("<?xml")) {
            int declarationEnd = content.indexOf("?>");
            if (declarationEnd > 0) {
               Matcher matcher = ENCODING_PATTERN.matcher(content.substring(0, declarationEnd));
               if (matcher.find()) {
                  // The first and last characters of group 1 are dropped as quotes, so a quoted
                  // utf-8 value yields UTF-8.
                  String found = matcher.group(1).toUpperCase();
                  this.encoding = found.substring(1, found.length() - 1);
               } else {
                  this.encoding = this.defaultEncoding;
               }
            } else if (content.length() >= BUFFER_SIZE) {
               this.encoding = this.defaultEncoding;
            }
         } else {
            this.encoding = this.defaultEncoding;
         }

         if (this.encoding != null) {
            // content still refers to the old buffer's text, so it can be written out after the
            // field is cleared.
            this.buffer = null;
            this.encodedWriter = new OutputStreamWriter(this.output, this.encoding);
            this.encodedWriter.write(content.toString());
            if (length > accepted) {
               this.encodedWriter.write(chars, offset + accepted, length - accepted);
            }
         }
      }

   }

   public void close() throws IOException {
      // Text that never settled an encoding, such as a document under five characters, is written
      // in the default encoding here.
      if (this.encodedWriter == null) {
         this.encoding = this.defaultEncoding;
         this.encodedWriter = new OutputStreamWriter(this.output, this.encoding);
         this.encodedWriter.write(buffer.toString());
      }

      this.encodedWriter.close();
   }

   public String getDefaultEncoding() {
      return this.defaultEncoding;
   }

   public void flush() throws IOException {
      Writer writer = this.encodedWriter;
      // Before the encoding is known there is no writer, so buffered characters are not flushed.
      if (writer != null) {
         writer.flush();
      }

   }

   public String getEncoding() {
      return this.encoding;
   }

   public void write(char[] chars, int offset, int length) throws IOException {
      if (this.buffer != null) {
         this.bufferChars(chars, offset, length);
      } else {
         this.encodedWriter.write(chars, offset, length);
      }

   }
}
