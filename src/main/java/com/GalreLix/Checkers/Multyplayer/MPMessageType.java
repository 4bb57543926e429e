/*
 * Integer type codes for each multiplayer message kind. Codes run 0 to 10 and 12 to 20, with 11
 * and 13 unassigned here. SendPlayerAva is declared last but holds 12, so a new code must be
 * checked against the whole list, not just the last line, to avoid reusing a value.
 */
package com.GalreLix.Checkers.Multyplayer;

public class MPMessageType {
    final static public int Handshake = 0;
    final static public int GameSettings = 1;
    final static public int Move = 2;
    final static public int ExitGame = 3;
    final static public int Text = 4;
    final static public int NewGameConfirm = 5;
    final static public int AddFigures = 6;
    final static public int UpdateMovesToHelp = 7;
    final static public int RequestStandoff = 8;
    final static public int ResponseStandoff = 9;
    final static public int Sorrender = 10;
    final static public int RequestStopTimer = 14;
    final static public int ResponseStopTimer = 15;
    final static public int RequestRepeatSendPlayerAva = 16;
    final static public int ClaimForTimekill = 17;
    final static public int ClaimForInsults = 18;
    final static public int FinalPing = 19;
    final static public int ClaimForBadAvatar = 20;
    /**
     * Declared out of order: 12 falls between Sorrender (10) and RequestStopTimer (14).
     */
    final static public int SendPlayerAva = 12;
}
