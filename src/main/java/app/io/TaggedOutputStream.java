/*
 * Rethrows any IOException from the wrapped stream as a TaggedIOException that carries this
 * instance's random UUID. A caller catching failures from several streams can use isTagged, or
 * rethrowIfTagged, to pick out the ones raised here. rethrowIfTagged throws the original cause
 * when the tag matches and otherwise returns.
 */
package app.io;

import org.apache.commons.io.TaggedIOException;
import org.apache.commons.io.output.ProxyOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.UUID;

public class TaggedOutputStream extends ProxyOutputStream {
   public final Serializable tag = UUID.randomUUID();

   public TaggedOutputStream(OutputStream stream) {
      super(stream);
   }

   public boolean isTagged(Exception e) {
      return TaggedIOException.isTaggedWith(e, this.tag);
   }

   public void rethrowIfTagged(Exception e) throws IOException {
      TaggedIOException.throwCauseIfTaggedWith(e, this.tag);
   }

   @Override
   public void handleIOException(IOException e) throws IOException {
      throw new TaggedIOException(e, this.tag);
   }
}
