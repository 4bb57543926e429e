/*
 * Callbacks that receive a connection's log lines, exception logs and raw data paired with its
 * sender.
 */
package com.GalreLix.Checkers.Network.UDP;

public interface IUDPConnectionEventListener {
    void Connection_OnLog(String i_Message);
    void Connection_OnLogException(String i_Message);
    void Connection_OnReceivedRaw(ReceivedRaw i_Raw);
}
