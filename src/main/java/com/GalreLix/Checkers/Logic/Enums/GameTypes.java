/*
 * Integer codes for each game mode, plus predicates that classify the current mode by reading
 * GameGlobals.Settings.GameType. Codes are grouped by family: Shashky 0 to 3, Giveaway 4 to 7,
 * Survive 8 to 10, a replay mode at 11 and online modes at 100 to 102. Each predicate is a plain
 * membership test against a fixed list of codes, so a new code is recognised only by the
 * predicates whose lists are extended to include it.
 */
package com.GalreLix.Checkers.Logic.Enums;

import com.GalreLix.Checkers.Logic.GameGlobals;

public class GameTypes {

    public static final int Shashky = 0;
    public static final int ShashkyPair = 1;//два игрока
    public static final int ShashkyBlue = 2;
    public static final int ShashkyCVC = 3;//компьютер против компьютера
    public static final int Giveaway = 4;
    public static final int GiveawayPair = 5;
    public static final int GiveawayBlue = 6;
    public static final int GiveawayCVC = 7;
    public static final int Survive = 8;
    public static final int SurvivePair = 9;
    public static final int SurviveCVC = 10;
    public static final int ShashkyReplay = 11;


    /**
     * Online codes start at 100, which puts them above MaxSelectableTypeId, so Normalize always
     * replaces them.
     */
    public static final int ShashkyOnline = 100;
    public static final int GiveawayOnline = 101;
    public static final int SurviveOnline = 102;
    /**
     * Upper bound used by Normalize; ShashkyReplay (11) and the online codes exceed it.
     */
    public static final int MaxSelectableTypeId = 10;//Пока такие типы можно выбирать

    /**
     * Covers every Shashky-family code, replay and online included, so a replay game also
     * satisfies this test.
     */
    public static boolean IsShashky() {
        return  GameGlobals.Settings.GameType == GameTypes.ShashkyReplay || GameGlobals.Settings.GameType == GameTypes.Shashky || GameGlobals.Settings.GameType == GameTypes.ShashkyPair || GameGlobals.Settings.GameType == GameTypes.ShashkyCVC
                || GameGlobals.Settings.GameType == GameTypes.ShashkyBlue || GameGlobals.Settings.GameType == GameTypes.ShashkyOnline;
    }

    public static boolean IsShashkyReplay() {
        return  GameGlobals.Settings.GameType == GameTypes.ShashkyReplay;
    }

    /**
     * ShashkyReplay counts as a pair game here, so a replay is treated as both Shashky and pair.
     */
    public static boolean IsPair() {
        return GameGlobals.Settings.GameType == GameTypes.ShashkyReplay || GameGlobals.Settings.GameType == GameTypes.ShashkyPair || GameGlobals.Settings.GameType == GameTypes.GiveawayPair || GameGlobals.Settings.GameType == GameTypes.SurvivePair;
    }

    public static boolean IsGiveaway() {
        return GameGlobals.Settings.GameType == GameTypes.Giveaway || GameGlobals.Settings.GameType == GameTypes.GiveawayPair ||
                GameGlobals.Settings.GameType == GameTypes.GiveawayCVC || GameGlobals.Settings.GameType == GameTypes.GiveawayBlue || GameGlobals.Settings.GameType == GameTypes.GiveawayOnline;
    }

    public static boolean IsSurvive() {
        return GameGlobals.Settings.GameType == GameTypes.Survive || GameGlobals.Settings.GameType == GameTypes.SurvivePair ||
                GameGlobals.Settings.GameType == GameTypes.SurviveCVC || GameGlobals.Settings.GameType == GameTypes.SurviveOnline;
    }

    /**
     * Only Shashky and Giveaway have a Blue code; there is no Survive one.
     */
    public static boolean IsBlue() {
        return GameGlobals.Settings.GameType == GameTypes.ShashkyBlue || GameGlobals.Settings.GameType == GameTypes.GiveawayBlue;
    }


    public static boolean IsOnline() {
        return GameGlobals.Settings.GameType == GameTypes.ShashkyOnline || GameGlobals.Settings.GameType == GameTypes.GiveawayOnline || GameGlobals.Settings.GameType == GameTypes.SurviveOnline;
    }

    public static boolean IsCVC() {//компьютер против компьютера
        // Any exception while reading the setting, such as a NullPointerException when
        // GameGlobals.Settings is null, is swallowed and execution falls through to return true,
        // so an unreadable setting counts as computer-versus-computer. The other predicates have
        // no such guard and would throw.
        try {
            return GameGlobals.Settings.GameType == GameTypes.ShashkyCVC || GameGlobals.Settings.GameType == GameTypes.GiveawayCVC || GameGlobals.Settings.GameType == GameTypes.SurviveCVC;
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Codes above 10 fall back to Shashky (0); e.g. ShashkyReplay (11) and GiveawayOnline (101)
     * both become 0, while negative values pass through unchanged.
     */
    public static int Normalize(int gameType) {//выключение не доступных для выбора типов
        if (gameType > MaxSelectableTypeId) return Shashky;

        return gameType;
    }

    /**
     * True only for code 0, not for its pair, Blue, CVC, replay or online variants.
     */
    public static boolean IsShashkyVsComp() {
        return GameGlobals.Settings.GameType == GameTypes.Shashky;
    }
}
