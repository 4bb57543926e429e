/*
 * Decodes a DVB application information table section into media3 Metadata. decodeBuffer checks
 * the leading table-id byte and hands the section to parseAppInfo, which walks nested loops, each
 * bounded by a byte limit read from a length field. An application yields an AppInfoTable entry
 * only when it has both a protocol-3 base URL and an entry-point string; the entry uses the two
 * joined together. parseAppInfo returns null when no application qualifies.
 */
package app.dvb;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.dvbsi.AppInfoTable;

import bitstream.BitReader;

import com.google.common.base.Charsets;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import metadata.MetadataDecoder;
import metadata.TimedInputBuffer;

public final class DvbAppInfoParser extends MetadataDecoder {
   private static Metadata parseAppInfo(BitReader data) {
      // Steps over the table-id byte and four flag bits to reach the 12-bit section length.
      data.skipBits(12);
      int segmentLength = data.readBits(12);
      // The section length counts the bytes after the length field, including the trailing 4-byte
      // CRC. Subtracting 4 keeps the loop out of the CRC; with a position of 3 and a length of
      // 100, the limit is 99.
      int segmentLimit = data.getBytePosition() + segmentLength - 4;
      data.skipBits(44);
      int commonDescriptorsLength = data.readBits(12);
      data.skipBytes(commonDescriptorsLength);
      // The application-loop length is skipped, and the outer loop is bounded by segmentLimit
      // instead.
      data.skipBits(16);
      ArrayList<Metadata.Entry> metadataEntries = new ArrayList<>();

      while (data.getBytePosition() < segmentLimit) {
         String applicationBaseUrl = null;
         // Skips 48 bits; the next 8 bits become applicationId.
         data.skipBits(48);
         int applicationId = data.readBits(8);
         data.skipBits(4);
         int applicationLoopLength = data.readBits(12);
         int applicationLimit = data.getBytePosition() + applicationLoopLength;
         String entryPoint = null;

         while (data.getBytePosition() < applicationLimit) {
            int applicationDescriptorTag = data.readBits(8);
            int descriptorLength = data.readBits(8);
            int descriptorLimit = data.getBytePosition() + descriptorLength;
            if (applicationDescriptorTag != 2) {
               if (applicationDescriptorTag == 21) {
                  entryPoint = data.readBytesAsString(descriptorLength, Charsets.US_ASCII);
               }
            } else {
               int protocolId = data.readBits(16);
               data.skipBits(8);
               // Only protocol id 3 supplies a URL; each later URL in the loop overwrites the
               // earlier one, so the last one wins.
               if (protocolId == 3) {
                  while(data.getBytePosition() < descriptorLimit) {
                     int urlByteCount = data.readBits(8);
                     applicationBaseUrl = data.readBytesAsString(urlByteCount, Charsets.US_ASCII);
                     int urlExtensionCount = data.readBits(8);

                     for(int i = 0; i < urlExtensionCount; ++i) {
                        data.skipBytes(data.readBits(8));
                     }
                  }
               }
            }

            // Jumping to the descriptor's end skips unknown tags and any bytes left unread inside
            // known ones.
            data.setPosition(descriptorLimit * 8);
         }

         data.setPosition(applicationLimit * 8);
         if (applicationBaseUrl != null && entryPoint != null) {
            metadataEntries.add(new AppInfoTable(applicationId, applicationBaseUrl + entryPoint));
         }
      }

      Metadata result;
      if (!metadataEntries.isEmpty()) {
         result = new Metadata(metadataEntries);
      } else {
         result = null;
      }

      return result;
   }

   @Override
   protected Metadata decodeBuffer(TimedInputBuffer inputBuffer, ByteBuffer buffer) {
      Metadata result;
      // The first byte, the table id, must be 116. The reader wraps the backing array from index 0
      // rather than from the buffer position, so parseAppInfo sees that byte again and skips it.
      if (buffer.get() == 116) {
         result = parseAppInfo(new BitReader(buffer.array(), buffer.limit()));
      } else {
         result = null;
      }

      return result;
   }
}
