/*
 * Adds ordered, acknowledged delivery and a session handshake on top of UdpConnection. Outgoing
 * messages are queued in the current Session with sequence numbers. packetLoop sends each one and
 * resends it every 550 ms until a confirmation handled in onDatagram marks it acked. Incoming data
 * packets are accepted only in sequence order and confirmed, then handed to the listener whole or
 * through reassemble. pingLoop pings the server, watches for silence, reopens the socket and
 * reports failure through notifyDisconnected. The UDP receive thread, packetLoop and pingLoop
 * share the session, and its packet list is guarded by synchronizing on it.
 */
package app.transport;

import java.util.Arrays;

public class ReliableConnection implements SocketListener {

    final Connection transport;
    int channelId;

    /**
     * Gates every line sent through log; the other flags add packet traces, call traces and the
     * UDP layer's info and error lines, and they start off.
     */
    public boolean logEnabled = true;
    public boolean logPackets = false;
    public boolean logCalls = false;
    public boolean logInfoEnabled = false;
    public boolean logErrorEnabled = false;

    long lastReceived;
    /**
     * Time of the first ping after connect; pingLoop measures the no-answer timeouts from it.
     */
    long connectStart;
    /**
     * Set by pingLoop after 3 s without a server ping. Any incoming datagram clears it, and
     * packetLoop sends nothing while it is set.
     */
    boolean interrupted;
    /**
     * Replaced on every connect; each thread reads whichever instance is current.
     */
    Session session = new Session();
    // The two loops of the current session: connect starts them, notifyDisconnected ends them
    volatile Thread packetThread, pingThread;

    public ConnectionListener listener;

    public ReliableConnection(int id, String host, int port, ConnectionListener listener) {
        channelId = id;
        this.listener = listener;
        transport = new UdpConnection(host, port, this);
    }

    @Override
    public void logInfo(String s) {
        if(logInfoEnabled)
            log(s);
    }

    @Override
    public void logError(String s) {
        if(logErrorEnabled)
            log(s);
    }

    /**
     * Runs on the UDP receive thread. Any datagram counts as traffic, so an interrupted connection
     * is reported restored before the packet is parsed.
     */
    @Override
    public void onDatagram(Datagram datagram) {
        logCall("Connection_OnReceivedRaw()");
        lastReceived = Clock.elapsedMillis();
        if(interrupted) {
            interrupted = false;
            listener.onConnectionRestored();
        }
        Packet packet = new Packet(datagram.data);
        switch(packet.type) {
            case 2: // ping
                logPacket("<- ping");
                session.lastReceiveTime = Clock.elapsedMillis();
                // Only the first ping in state 0 starts the handshake: it queues the start packet,
                // which takes sequence 0 and is sent by packetLoop.
                if(session.state == 0) {
                    session.state = 1;
                    log("[add request start session]   cp#0");
                    synchronized (session.packets) {
                        session.addStartPacket();
                    }
                }
                break;

            case 1: // confirmation
                logPacket("<- confirmation cp#" + packet.seq );
                // Confirmations are taken only in order. With ackCounter at 2, a confirmation for
                // 3 is ignored; packet 3 is resent after 550 ms and is confirmed again once 2 has
                // been.
                if(packet.seq == session.ackCounter) {
                    session.ackCounter++;
                    synchronized (session.packets) {
                        for (Packet p : session.packets) {
                            if (p.seq == packet.seq)
                                p.acked = true;
                        }
                    }
                }
                break;

            case 0: // session/data packet
                // In-order data only: a packet ahead of the counter is dropped without
                // confirmation, so it is accepted only when the server resends it.
                if(session.receivedCounter == packet.seq) {
                    session.receivedCounter++;
                    logPacket("<- sp#" + packet.seq);
                    // The server's sequence 0 opens the session and supplies the id and key used
                    // on later pings, confirmations and queued packets.
                    if (packet.seq == 0) {
                        session.state = 2;
                        session.sessionId = packet.sessionId;
                        session.sessionKey = packet.sessionKey;
                        log("[session #s" + session.sessionId + " started. key=" + session.sessionKey + "]   sp#0");
                        sendConfirmation(packet.seq);
                        listener.onConnected(session.sessionId);
                    } else {
                        sendConfirmation(packet.seq);
                        // A data packet without payload is the server's finish request and ends
                        // the session with reason 4.
                        if (packet.payload == null) {
                            log("[received request finish session]   sp#" + packet.seq);
                            finishSession(true);
                        } else {
                            log("[received data]   sp#" + packet.seq);
                            // Single-chunk messages go straight to the listener; others are
                            // rebuilt across packets.
                            if (packet.chunkCount == 1)
                                listener.onReceived(packet.payload);
                            else
                                reassemble(session, packet.chunkIndex, packet.chunkCount, packet.payload);
                        }
                    }
                } else if(packet.seq == 0 && packet.sessionId == 0 && packet.payload == null) {
                    log("[received request finish session]   sp#" + packet.seq);
                    finishSession(true);
                } else if(packet.seq < session.receivedCounter) {
                    sendConfirmation(packet.seq);
                }
                break;
        }
    }

    public void selectServer(String hostname, int port) {
        transport.setServer(hostname, port);
    }

    /**
     * A fresh Session restarts all sequence and ack counters at 0 and drops any queued packets.
     */
    void resetSession() {
        session = new Session();
        lastReceived = 0;
        connectStart = 0;
        interrupted = false;
    }

    /**
     * The session is reset first so the new loops never see the old one. The new thread objects
     * replace the fields that both loops compare against, so loops left over from an earlier
     * connect exit at their next check.
     */
    public void connect() {
        logCall("Connect()");
        resetSession();
        transport.connect();
        packetThread = new Thread(packetLoop);
        packetThread.start();

        pingThread = new Thread(pingLoop);
        pingThread.start();
    }

    /**
     * Does nothing unless the socket is marked connected, and only a started session is finished.
     * A payload-less packet joins the queue, and packetLoop ends the session once the queue drains
     * or 2.5 s pass; in any other state the session keeps running.
     */
    public void disconnect() {
        logCall("Disconnect()");
        if(transport.getState() == 0) return;
        if(session.state == 2) {
            session.finishRequestTime = Clock.elapsedMillis();
            session.state = 3;
            int id;
            synchronized (session.packets) {
                id = session.addPacket(null);
            }
            log("[add request finish session #" + session.sessionId + "]   cp#" + id );
        }
    }

    /**
     * Wakes about every 100 ms. The finish check comes before the connection check, so a finishing
     * session ends even while the socket is down or interrupted.
     */
    Runnable packetLoop = new Runnable() {
        @Override
        public void run() {
            while(Thread.currentThread() == packetThread) {
                if(session.state == 3) {
                    if (session.packets.size() == 0 || Clock.elapsedMillis() - session.finishRequestTime > 2500)
                        finishSession(false);
                }
                try { Thread.sleep(100); } catch (Exception e) { log("ProcessPacketListThreadFunc exception: " + e); }
                if(transport.getState() == 1 && !interrupted) {
                    // Sampled before the pass, so onAllDelivered fires on the pass that removes
                    // the last acked packets and empties the queue.
                    boolean nonEmpty = session.packets.size() != 0;
                    synchronized (session.packets) {
                        for (int i = 0; i < session.packets.size(); ++i) {
                            Packet p = session.packets.get(i);
                            // Removing an entry shifts the rest left, so the index steps back to
                            // visit the next one.
                            if (p.acked) {
                                session.packets.remove(i);
                                --i;
                                continue;
                            }
                            // A new packet (sentTime 0) is sent at once and resent each time 550
                            // ms pass without its confirmation.
                            if (p.sentTime == 0 || Clock.elapsedMillis() - p.sentTime > 550) {
                                logPacket((p.sentTime == 0 ? "-> cp#" : "--> cp#") + p.seq );
                                p.sentTime =  Clock.elapsedMillis();
                                // packets queued before the session started get its id and key
                                if (p.sessionId == 0 && session.sessionId != 0) {
                                    p.sessionId = session.sessionId;
                                    p.sessionKey = session.sessionKey;
                                }
                                transport.sendRaw(p.toBytes());
                            }
                        }
                    }
                    if(nonEmpty && session.packets.size() == 0)
                        listener.onAllDelivered();
                }
            }
        }
    };

    /**
     * One cycle pings, waits 1 s, checks the timers and then waits another second, so checks come
     * about every 2 s. While the socket is marked disconnected, it polls every 100 ms instead. The
     * ping carries the session id and key, both 0 before the handshake.
     */
    Runnable pingLoop = new Runnable() {
        @Override
        public void run() {
            while(Thread.currentThread() == pingThread) {
                if(transport.getState() == 0) {
                    try {
                        Thread.sleep(100);
                        continue;
                    } catch(Exception e) {
                        log("SendPingThreadFunc exception: " + e);
                        continue;
                    }
                }
                logPacket("-> ping");

                Packet ping = new Packet();
                ping.type = 2;
                ping.sessionId = session.sessionId;
                ping.sessionKey = session.sessionKey;

                transport.sendRaw(ping.toBytes());
                if(connectStart == 0) {
                    connectStart = Clock.elapsedMillis();
                }

                try {
                    Thread.sleep(1000);
                } catch(Exception e) {
                    log("SendPingThreadFunc exception: " + e);
                }

                // lastReceiveTime is set only by incoming pings, so this branch applies once the
                // server has pinged back.
                if(session.lastReceiveTime != 0) {
                    // Over 60 s of silence drops the connection with reason 2. Over 3 s marks it
                    // interrupted, tells the listener once, and reopens the socket on every check
                    // until pings return.
                    if(Clock.elapsedMillis() - session.lastReceiveTime > 60000) {
                        notifyDisconnected(2);
                    } else {
                        if(Clock.elapsedMillis() - session.lastReceiveTime > 3000) {
                            if (!interrupted) {
                                interrupted = true;
                                listener.onConnectionInterrupted();
                            }
                            log("Reconnect by Interrupted");
                            transport.stop(false);
                            transport.connect();
                        } else {
                            if (interrupted) {
                                interrupted = false;
                                listener.onConnectionRestored();
                            } else {
                                // With pings flowing but no session 10 s after the start packet
                                // was queued, the handshake is abandoned with reason 1.
                                if (session.state == 1 && Clock.elapsedMillis() - session.connectStartTime > 10000) {
                                    notifyDisconnected(1);
                                }
                            }
                        }
                    }
                } else {
                    // With no server ping yet, the socket is reopened on each check once 4 s have
                    // passed since the first ping, and reason 0 is reported on the first check
                    // past 10 s. With the first ping at 0 s, the checks near 5, 7 and 9 s
                    // reconnect and the one near 11 s gives up.
                    if (connectStart != 0) {
                        if (Clock.elapsedMillis() - connectStart > 10000) {
                            notifyDisconnected(0);
                        } else if (Clock.elapsedMillis() - connectStart > 4000) {
                            log("Reconnect by FailedToConnect");
                            transport.stop(false);
                            transport.connect();
                        }
                    }
                }

                try {
                    Thread.sleep(1000);
                } catch(Exception e) {
                    log("SendPingThreadFunc exception: " + e);
                }
            }
        }
    };

    // reason: 0 = no answer, 1 = session not started, 2 = connection lost, 3 = finished locally, 4 = finished by server
    void notifyDisconnected(int reason) {
        // Clearing both thread fields ends packetLoop and pingLoop at their next check, including
        // one that may be calling here. The socket is then closed and the listener gets the
        // reason.
        log("Disconnected by " + reason);
        packetThread = pingThread = null;
        transport.stop(true);
        listener.onDisconnected(reason);
    }

    void finishSession(boolean returned) {
        // true marks a finish the server asked for (reason 4); false means the local disconnect
        // completed or timed out (reason 3).
        logCall("FinishSessionAndStopConnection()");
        session.state = 4;
        log("[session #s" + session.sessionId + " finished]");
        notifyDisconnected(returned ? 4 : 3);
    }

    void log(String msg) {
        if(logEnabled) {
            listener.log(Clock.timestamp() + "\t" + msg);
        }
    }

    void logPacket(String msg) {
        if(logPackets)
            log(msg);

    }

    void logCall(String msg) {
        if(logCalls)
            log(msg);
    }

    void reassemble(Session session, int index, int count, byte[] data) {
        // Chunks must arrive in order from index 0, and the array grows by one per chunk, so its
        // length must equal the incoming index. For count 3: index 0 makes length 1, index 1 grows
        // it to 2, and index 2 grows it to 3 and completes the message. An out-of-range value or a
        // gap drops the whole partial message.
        if(count <= 0 || index < 0 || index >= count) {
            log("[dropped chunk " + index + "/" + count + "]");
            session.chunks = null;
            return;
        }
        if(index == 0) {
            session.chunks = new byte[1][];
        } else if(session.chunks == null || session.chunks.length != index) {
            log("[dropped chunk " + index + "/" + count + "]");
            session.chunks = null;
            return;
        } else {
            session.chunks = Arrays.copyOf(session.chunks, index + 1);
        }
        session.chunks[index] = new byte[data.length];
        System.arraycopy(data, 0, session.chunks[index], 0, data.length);
        if(index == count - 1) {
            // Summed as a long so that a total past Integer.MAX_VALUE is caught instead of
            // wrapping negative.
            long totalLength = 0;
            for(byte[] chunk: session.chunks) {
                totalLength += chunk.length;
            }
            if(totalLength > Integer.MAX_VALUE) {
                log("[dropped chunk " + index + "/" + count + "]");
                session.chunks = null;
                return;
            }
            int combinedLength = (int) totalLength;
            byte[] combined = new byte[combinedLength];
            int startWith = 0;
            for(byte[] chunk: session.chunks) {
                System.arraycopy(chunk, 0, combined, startWith, chunk.length);
                startWith += chunk.length;
            }
            listener.onReceived(combined);
            session.chunks = null;
        }
    }

    public void send(byte[] data) {
        // Only a started session accepts data; earlier calls are logged and dropped. Null and
        // messages of up to 1200 bytes take one packet; 1200 bytes plus the 28-byte header equals
        // the receive buffer size in UdpConnection.
        logCall("Send()");
        if(session.state != 2) {
            log("[error: cant send before session stared]");
            return;
        }
        if(data == null || data.length <= 1200) {
            synchronized (session.packets) {
                int id = session.addPacket(data);
                log("[add packet]        cp#" + id);
            }
            return;
        }
        // Larger messages are split into 1200-byte chunks with the remainder last: 3000 bytes give
        // count 3 and chunks of 1200, 1200 and 600. Holding the lock across the loop keeps the
        // chunks' sequence numbers consecutive.
        synchronized (session.packets) {
            int count = data.length / 1200;
            if(count*1200 < data.length)
                ++count;
            int startWith = 0;
            for(int i = 0; i < count; ++i) {
                int length = i < count - 1
                        ? 1200
                        : data.length - startWith;
                byte[] chunk = new byte[length];
                System.arraycopy(data, startWith, chunk, 0, length);
                int id = session.addChunk(chunk, i, count);
                log("[add packet " + i + "/" + count + "]        cp#" + id);
                startWith += length;
            }
        }
    }

    void sendConfirmation(int seq) {
        // Sent directly rather than queued, so it is never retransmitted; a lost one is replaced
        // when the packet arrives again and is confirmed as a duplicate.
        logCall("SendConfirmation()");
        logPacket("-> confirmation sp#" + seq);
        Packet confirm = new Packet();
        confirm.seq = seq;
        confirm.sessionId = session.sessionId;
        confirm.sessionKey = session.sessionKey;
        confirm.type = 1;
        confirm.payload = null;
        transport.sendRaw(confirm.toBytes());
    }

}
