/*
 * Holds learned samples in a list and saves them as a binary file named samplebase.bin in the
 * app's files directory. Lookups and replacements scan the list by board hash. save turns the list
 * into bytes with toBytes and writes it; load reads the whole file and rebuilds the list with
 * fromBytes, returning an empty base when the file is missing or reading throws. The layout is a
 * 4-byte big-endian sample count, then for each sample a 4-byte hash, four bytes per move step and
 * one end marker byte.
 */
package com.GalreLix.Checkers.Autoplay;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SampleBase implements Serializable {
    static final long serialVersionUID = 0L;
    // terminates the move chain of each sample in the saved file
    private static byte endMarker =-1;

    List<Sample> List;

    public SampleBase() {
        List = new ArrayList<>();
    }

    public void add(Sample smp) {
        List.add(smp);
    }

    /**
     * At most one matching entry is removed, the first found, and the new sample is always
     * appended, so a replaced sample moves to the end of the list.
     */
    public void addOrReplace(Sample smp) {
        for(int i = 0; i < List.size(); i++) {
            if (List.get(i).BoardHashCode == smp.BoardHashCode) {
                List.remove(i);
                break;
            }
        }
        List.add(smp);
    }

    public int size() {
        return List.size();
    }

    /**
     * Returns the first sample with the same hash, or null when none matches; train counts a null
     * result as an added board.
     */
    public Sample findSample(PlainBoard plainBoard) {
        for(Sample smp : List) {
            if (smp.BoardHashCode == plainBoard.getHashCode()) {
                return smp;
            }
        }
        return null;
    }

    /**
     * Reverses toBytes; the first step of each sample is read without checking for the marker,
     * because every saved sample has at least one step.
     */
    private static SampleBase fromBytes(byte[] data) {
        SampleBase sb = new SampleBase();
        int ptr = 0;
        int len = ByteBuffer.wrap(data, ptr, 4).getInt();
        ptr += 4;
        for(int i = 0; i < len; i++) {
            int bhc = ByteBuffer.wrap(data, ptr, 4).getInt();
            ptr += 4;
            byte fx = data[ptr++];
            byte fy = data[ptr++];
            byte tx = data[ptr++];
            byte ty = data[ptr++];
            ShortMove root = new ShortMove(fx, fy, tx, ty);
            ShortMove nxt = root;
            // Each later step begins with a byte that is compared to endMarker; if it differs it
            // is the from-X of the next step, which is linked onto the tail of the chain.
            while (true) {
                fx = data[ptr++];
                if (fx == endMarker) {
                    break;
                }
                fy = data[ptr++];
                tx = data[ptr++];
                ty = data[ptr++];
                nxt = nxt.NextMove = new ShortMove(fx, fy, tx, ty);
            }
            sb.add(new Sample(bhc, root));
        }
        return sb;
    }

    /**
     * Sizes the array before writing: a sample whose chain has two steps takes 4 + 2 * 4 + 1 = 13
     * bytes, plus 4 bytes for the count at the start.
     */
    private static byte[] toBytes(SampleBase sampleBase) {
        int totalSize = 4;
        for(Sample smp : sampleBase.List) {
            totalSize += 4;
            ShortMove sm = smp.ShortMove;
            while(sm != null) { sm = sm.NextMove; totalSize += 4; }
            totalSize += 1;
        }
        byte[] data = new byte[totalSize];
        int ptr = 0;
        ByteBuffer bbfSize = ByteBuffer.allocate(4);
        bbfSize.putInt(sampleBase.List.size());
        byte[] bb = bbfSize.array();
        // ByteBuffer writes big-endian by default, which matches the getInt calls in fromBytes.
        data[ptr++] = bb[0]; data[ptr++] = bb[1]; data[ptr++] = bb[2]; data[ptr++] = bb[3];
        for(Sample smp : sampleBase.List) {
            ByteBuffer sbbf = ByteBuffer.allocate(4);
            sbbf.putInt(smp.BoardHashCode);
            byte[] bbx = sbbf.array();
            data[ptr++] = bbx[0];
            data[ptr++] = bbx[1];
            data[ptr++] = bbx[2];
            data[ptr++] = bbx[3];
            ShortMove sm = smp.ShortMove;
            while(sm != null) {
                // Each coordinate is narrowed to one byte, so only values that fit in a signed
                // byte read back unchanged.
                data[ptr++] = (byte) sm.FromX;
                data[ptr++] = (byte) sm.FromY;
                data[ptr++] = (byte) sm.ToX;
                data[ptr++] = (byte) sm.ToY;
                sm = sm.NextMove;
            }
            data[ptr++] = endMarker;
        }
        return data;
    }

    /**
     * Any exception, including one from a truncated file running past the array end, gives an
     * empty base instead of propagating.
     */
    public static SampleBase load(Context context) {
        try {
            File file = new File(context.getFilesDir(), "samplebase.bin");
            if (!file.exists()) {
                return new SampleBase();
            }
            FileInputStream is = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            is.read(data);
            SampleBase res = fromBytes(data);
            is.close();
            return res;
        } catch(Exception ex) {
            return new SampleBase();
        }
    }

    /**
     * Removes the saved file if it exists; exceptions are ignored.
     */
    public static void delete(Context context) {
        try {
            File file = new File(context.getFilesDir(), "samplebase.bin");
            if (file.exists()) {
                file.delete();
            }
        } catch(Exception ex) {}
    }

    /**
     * Deletes any existing file, then writes all bytes in one call; exceptions are ignored, so the
     * caller gets no sign of a failed write.
     */
    public static void save(Context context, SampleBase sampleBase) {
        try {
            File file = new File(context.getFilesDir(), "samplebase.bin");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream os = new FileOutputStream(file);
            os.write(toBytes(sampleBase));
            os.close();
        } catch(Exception ex) {}
    }
}
