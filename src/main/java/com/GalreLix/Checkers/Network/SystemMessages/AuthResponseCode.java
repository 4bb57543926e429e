/*
 * Seven distinct int constants, 0 through 6, naming authentication result codes, including a
 * combined chat and avatar restriction.
 */
package com.GalreLix.Checkers.Network.SystemMessages;

public class AuthResponseCode {
    public static final int Ok = 0;
    public static final int InvalidCredentials = 1;
    public static final int FullBan = 2;
    public static final int AlreadyConnected = 3;
    public static final int ChatDisabled = 4;
    public static final int AvatarDisabled = 5;
    public static final int ChatAndAvatarDisabled = 6;
}
