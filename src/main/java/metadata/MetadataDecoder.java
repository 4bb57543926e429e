package metadata;

import androidx.media3.common.Metadata;

import java.nio.ByteBuffer;

import util.Checks;

/**
 * Decodes metadata carried by buffers of samples.
 */
public abstract class MetadataDecoder implements Decoder {

  /**
   * Decodes the metadata in the buffer and returns it as a {@link Metadata} object.
   *
   * @return A {@link Metadata} object containing the decoded entries.
   */
  @Override
  public final Metadata decode(TimedInputBuffer inputBuffer) {
    ByteBuffer buffer = Checks.checkNotNull(inputBuffer.data);
    // Subclasses read the backing array directly from index 0. A nonzero position, a missing array
    // or an array offset would make them misread, so these cases fail here instead.
    Checks.checkArgument(buffer.position() == 0
        && buffer.hasArray() && buffer.arrayOffset() == 0);
    return decodeBuffer(inputBuffer, buffer);
  }

  /**
   * Decodes the contents of a buffer and returns the metadata.
   * <p>
   * The position of the {@code buffer} is guaranteed to be {@code 0} and its backing array is
   * guaranteed to be accessible.
   * <p>
   * Any data after the limit should be ignored.
   *
   * @param inputBuffer The input buffer to decode.
   * @return A {@link Metadata} object containing the decoded entries.
   */
  protected abstract Metadata decodeBuffer(TimedInputBuffer inputBuffer, ByteBuffer buffer);

}
