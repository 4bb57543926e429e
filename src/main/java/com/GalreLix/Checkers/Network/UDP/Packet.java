/*
 * Holds one UDP packet and converts it to and from bytes: a 28-byte little-endian header of seven
 * ints, followed by an optional payload.
 */
package com.GalreLix.Checkers.Network.UDP;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Packet {
    /**
     * Seven 4-byte fields, so 7 * 4 = 28.
     */
    public static final int HeaderSize = 28;
    static final int Int32FieldSize = 4; // bytes
    static final int fieldCount = 7; //HeaderSize: (Size,SessionId,SessionKey,Type,Id,TotalFragments,CurrentFragmentId)

    public int SessionId;
    public int SessionKey;
    public int Size;
    public int Type;
    public int Id;
    public int TotalFragments;
    public int CurrentFragmentId;
    public byte[] Data = null;
    /**
     * IsConfirmed and SendedAt are local bookkeeping and are not serialized.
     */
    public boolean IsConfirmed;
    public long SendedAt;

    public byte[] Serialize() {
        // The first header int is this computed total, not the Size field; a 10-byte payload gives
        // 38.
        int length = HeaderSize + (Data == null ? 0 : Data.length);
        ByteBuffer b = ByteBuffer.allocate(length);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(length);
        b.putInt(this.SessionId);
        b.putInt(this.SessionKey);
        b.putInt(this.Type);
        b.putInt(this.Id);
        b.putInt(this.TotalFragments);
        b.putInt(this.CurrentFragmentId);
        if (Data != null) b.put(Data);
        return b.array();
    }


    public Packet(){}
    //Parsed from received raw bytes.
    public Packet(byte[] i_Raw) {
        // Raw input shorter than 28 bytes makes getInt throw BufferUnderflowException.
        ByteBuffer b = ByteBuffer.wrap(i_Raw);
        b.order(ByteOrder.LITTLE_ENDIAN);
        this.Size = b.getInt();

        this.SessionId = b.getInt();
        this.SessionKey = b.getInt();
        this.Type = b.getInt();
        this.Id = b.getInt();
        this.TotalFragments = b.getInt();
        this.CurrentFragmentId = b.getInt();
        // The payload length comes from the array length, not the Size header; when there are no
        // payload bytes, Data stays null.
        int dataLenght = i_Raw.length - Packet.HeaderSize;
        if (dataLenght > 0){
            this.Data = new byte[dataLenght];
            System.arraycopy(i_Raw, Packet.HeaderSize, this.Data, 0, dataLenght);
        }
    }
}
