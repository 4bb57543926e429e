/*
 * A single callback that ends a connection with a numeric reason code.
 */
package net.melroro;

public interface StopListener {

    void stopConnection(int reason);
}
