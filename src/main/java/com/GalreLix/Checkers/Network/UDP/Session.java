/*
 * Per-session state: id, key, an outgoing packet queue, and pairing, receiving and timing fields.
 * AddPacket stamps each packet with the current Id and Key, while AddStartSessionPacket uses zeros
 * and records RequestStartAt. Both take packet ids from one shared counter and append to
 * PacketList.
 */
package com.GalreLix.Checkers.Network.UDP;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public class Session {
    public int Id;
    public int Key;
    public final List<Packet> PacketList = new ArrayList<>();
    /**
     * This is the counter behind GetNextPacketId, and the first id handed out is 0.
     */
    int m_NextPacketId = 0;
    public boolean IsDataReceived;

    public int RoomId;
    public int PairedSessionId;
    public int State = SessionState.Default;
    public int WaitForPacketId = 0;
    public int WaitConfirmationForPacketId = 0;
    public byte[][] ReceivingFragments;
    public SocketAddress ClientAddress;

    public long RequestStartAt;
    public long FinishRequestedAt;
    public long PingReceivedAt;
    public boolean IsUnpaired;

    public int GetNextPacketId() {
        // Post-increment returns the current value and then advances it, so successive calls
        // return 0, 1, 2 and so on.
        return m_NextPacketId++;
    }

    public Session(){
    }

    public Session(SocketAddress i_ClientAddress) {
        ClientAddress = i_ClientAddress;
    }

    public void UpdateAddress(SocketAddress i_ClientAddress) {
        ClientAddress = i_ClientAddress;
    }

    /**
     * Queues a data packet with no payload and a zero session id and key; TotalFragments stays 0.
     */
    public void AddStartSessionPacket() {
        RequestStartAt = Environment.CurrentTime();
        Packet p = new Packet();
        p.SessionId = 0;
        p.SessionKey = 0;
        p.Id = GetNextPacketId();
        p.Type = PacketType.Data;
        PacketList.add(p);
    }

    public int AddPacket(byte[] i_Data){
        return AddPacket(i_Data, 0, 1);
    }

    /**
     * Data is stored by reference, so changing the array after queuing changes the queued packet's
     * payload.
     */
    public int AddPacket(byte[] i_Data, int i_CurrentFragmentId, int i_TotalFragments) {
        Packet p = new Packet();
        p.SessionId = Id;
        p.SessionKey = Key;
        p.Id = GetNextPacketId();
        p.Type = PacketType.Data;
        p.CurrentFragmentId = i_CurrentFragmentId;
        p.TotalFragments = i_TotalFragments;
        p.Data = i_Data;

        PacketList.add(p);
        return p.Id;
    }
}
