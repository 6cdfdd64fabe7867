/*
 * A Writer that appends every character it receives to a StringBuilder, either its own or one
 * supplied by the caller. The text can then be read through toString or getBuilder. close and
 * flush do nothing, so the writer stays usable after it is closed.
 */
package app.io;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {
   public static final long SERIAL_VERSION = -146927496096066153L;
   public final StringBuilder builder;

   public StringBuilderWriter() {
      this.builder = new StringBuilder();
   }

   public StringBuilderWriter(int capacity) {
      this.builder = new StringBuilder(capacity);
   }

   public StringBuilderWriter(StringBuilder builder) {
      // A null argument gets a fresh builder instead of failing.
      if (builder == null) {
         builder = new StringBuilder();
      }

      this.builder = builder;
   }

   public Writer append(char c) {
      this.builder.append(c);
      return this;
   }

   /**
    * Unlike write(String), a null sequence is not skipped here: StringBuilder appends the four
    * characters "null".
    */
   public Writer append(CharSequence sequence) {
      this.builder.append(sequence);
      return this;
   }

   public Writer append(CharSequence sequence, int start, int end) {
      this.builder.append(sequence, start, end);
      return this;
   }

   public void close() {
   }

   public void flush() {
   }

   public StringBuilder getBuilder() {
      return this.builder;
   }

   public String toString() {
      return this.builder.toString();
   }

   /**
    * Null text is ignored silently, and so is a null array in the method below.
    */
   public void write(String text) {
      if (text != null) {
         this.builder.append(text);
      }

   }

   public void write(char[] chars, int offset, int length) {
      if (chars != null) {
         this.builder.append(chars, offset, length);
      }

   }
}
