/*
 * Adapts a character Writer to the Android debug log. Characters collect in a buffer, and each
 * newline, flush or close sends the buffered text as one Log.d entry under the tag given to the
 * constructor.
 */
package app.logging;

import android.util.Log;

import java.io.Writer;

public class LogWriter extends Writer {

    private final String mTag;

    private StringBuilder mBuffer;

    public LogWriter(String tag) {
        mBuffer = new StringBuilder(128);
        mTag = tag;
    }

    private void flushBuffer() {
        if (mBuffer.length() > 0) {
            Log.d(mTag, mBuffer.toString());
            // The buffer is cleared after logging so the same text is never logged twice.
            mBuffer.delete(0, mBuffer.length());
        }
    }

    @Override
    public void close() {
        flushBuffer();
    }

    @Override
    public void flush() {
        flushBuffer();
    }

    @Override
    public void write(char[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++) {
            char c = buffer[offset + i];
            // Newlines are never stored. Two newlines in a row log nothing for the empty line,
            // because flushBuffer skips an empty buffer.
            if (c == '\n') {
                flushBuffer();
            } else {
                // Text with no trailing newline stays buffered until flush or close.
                mBuffer.append(c);
            }
        }
    }
}
