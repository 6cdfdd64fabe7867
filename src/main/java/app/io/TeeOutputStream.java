/*
 * Sends every write, flush and close first to the wrapped stream and then to branch, so both
 * receive the same bytes in the same order. branch must be non-null.
 */
package app.io;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.output.ProxyOutputStream;

public class TeeOutputStream extends ProxyOutputStream {
   public OutputStream branch;

   public TeeOutputStream(OutputStream stream, OutputStream branch) {
      super(stream);
      this.branch = branch;
   }

   public void close() throws IOException {
      try {
         // The finally block closes branch even when closing the main stream throws.
         super.close();
      } finally {
         this.branch.close();
      }

   }

   public void flush() throws IOException {
      // If the main flush throws, branch is not flushed.
      super.flush();
      this.branch.flush();
   }

   public synchronized void write(byte[] bytes) throws IOException {
      // If the main write throws, the branch write is skipped and the two outputs diverge.
      super.write(bytes);
      this.branch.write(bytes);
   }

   public synchronized void write(byte[] bytes, int offset, int length) throws IOException {
      super.write(bytes, offset, length);
      this.branch.write(bytes, offset, length);
   }

   public synchronized void write(int value) throws IOException {
      super.write(value);
      this.branch.write(value);
   }
}
