/*
 * Callbacks for client log lines, connection lifecycle changes, completed delivery and received
 * payload bytes.
 */
package com.GalreLix.Checkers.Network.UDP;

public interface IUDPClientEventListener {
    void OnLog(String i_Message);
    void OnConnected(int i_SessionId);
    void OnDisconnected(int i_DisconnectReason);
    void OnConnectionInterrupted();
    void OnConnectionRestored();
    void OnAllDelivered();
    void OnReceived(byte[] i_Buffer);
}
