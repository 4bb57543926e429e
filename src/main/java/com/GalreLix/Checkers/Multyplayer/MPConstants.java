package com.GalreLix.Checkers.Multyplayer;

public class MPConstants {
    /**
     * Added to the id of a room shared by a code, so shared rooms lie above the public ones
     * (RoomType.MaxPublicRoomId) and never meet them.
     */
    public static final int SHARED_ROOM_OFFSET = 3000;
}
