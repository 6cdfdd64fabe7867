/*
 * Counts the bytes passed to an abstract delegate() stream and calls onThresholdExceeded once,
 * just before the first write that would push the count past threshold. delegate() is fetched on
 * every write, so a subclass can swap streams inside the callback and the triggering bytes go to
 * the new one. reset rearms the callback.
 */
package app.io;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ThresholdOutputStream extends OutputStream {
   public long count;
   public boolean thresholdReached;
   public final int threshold;

   public ThresholdOutputStream(int threshold) {
      this.threshold = threshold;
   }

   // 首次超过阈值时触发回调
   public void checkLimit(int length) throws IOException {
      // The check runs before counting. With threshold 10 and count 8, a 3-byte write gives 11 >
      // 10 and triggers the callback; a 2-byte write that reaches exactly 10 does not.
      if (!this.thresholdReached && this.count + length > this.threshold) {
         this.thresholdReached = true;
         this.onThresholdExceeded();
      }

   }

   public void close() throws IOException {
      try {
         // Flush errors are swallowed so that the delegate still gets closed.
         this.flush();
      } catch (IOException e) {
      }

      this.delegate().close();
   }

   public abstract OutputStream delegate() throws IOException;

   public boolean exceeded() {
      // This compares bytes already written, so it turns true only after the triggering write
      // completes.
      return this.count > this.threshold;
   }

   public long getCount() {
      return this.count;
   }

   public void setCount(long count) {
      this.count = count;
   }

   public int getThreshold() {
      return this.threshold;
   }

   public void flush() throws IOException {
      this.delegate().flush();
   }

   public abstract void onThresholdExceeded() throws IOException;

   public void reset() {
      this.thresholdReached = false;
      this.count = 0L;
   }

   public void write(int value) throws IOException {
      this.checkLimit(1);
      this.delegate().write(value);
      ++this.count;
   }

   public void write(byte[] bytes) throws IOException {
      this.checkLimit(bytes.length);
      this.delegate().write(bytes);
      this.count += bytes.length;
   }

   public void write(byte[] bytes, int offset, int length) throws IOException {
      this.checkLimit(length);
      this.delegate().write(bytes, offset, length);
      this.count += length;
   }
}
