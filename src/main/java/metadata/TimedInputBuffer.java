package metadata;

import androidx.media3.decoder.DecoderInputBuffer;

/**
 * A holder for a timed input buffer that may be sent to a {@link Decoder}.
 */
public final class TimedInputBuffer extends DecoderInputBuffer {

  public long timeUs;

  public TimedInputBuffer() {
    // Mode 1 is DecoderInputBuffer's normal replacement mode, which reallocates data when capacity
    // is short.
    super(BUFFER_REPLACEMENT_MODE_NORMAL);
  }
}
