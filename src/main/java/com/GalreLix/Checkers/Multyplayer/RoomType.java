/*
 * Room identifiers and ID limits for online play, plus a mapping from a rules menu position to the
 * game type number used on the server.
 */
package com.GalreLix.Checkers.Multyplayer;

public class RoomType {
    final static public int FastShashky = 13;
    final static public int FastShashkyPro = 14;
    final static public int Shashky = 15;
    final static public int Giveaway = 16;
    final static public int Survival = 17;
    /**
     * Six masks: 0 for the first entry, then one bit each from bit 7 to bit 11; e.g. index 2 is 1
     * << 8 = 256.
     */
    final static public int[] MaskRules = {0, 1 << 7, 1 << 8, 1 << 9, 1 << 10, 1 << 11};
    /**
     * The five room codes 13 to 17 in declaration order.
     */
    final static public int[] RoomRealIds = {FastShashky, FastShashkyPro, Shashky, Giveaway, Survival};
    public static int MaxPrivateRoomId = 10000;
    public static int MaxPublicRoomId = 3000;
    public static int BadRoomId = 0;

    /**
     * Menu index 1 maps to 2, 2 to 4, 3 to 5, 4 to 3 and 5 to 6; index 0 and any other value map
     * to 1.
     */
    public static int ConvertOnlineGameTypeMenuIndexToGameType(int GameRulesMenuSelIndex) {//индекс пункта меню в тип игры на сервере
        switch (GameRulesMenuSelIndex) {
            case 1:
                return 2;

            case 2:
                return 4;

            case 3:
                return 5;

            case 4:
                return 3;

            case 5:
                return 6;
            default:
                return 1;
        }
    }
}
