/*
 * Connection contract: connect, stop, report State, send raw bytes and switch the server address.
 */
package com.GalreLix.Checkers.Network.UDP;

public interface IUDPConnection {
    void Connect();
    void Stop(boolean i_DisconnectOnFailure);
    int State();
    void SendRaw(byte[] i_Raw);
    void ChangeServer(String i_Host, int i_Port);
}
