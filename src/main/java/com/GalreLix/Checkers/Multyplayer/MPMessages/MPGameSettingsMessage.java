/*
 * Carries the game setup: rule set, game type, which side moves first and an Elo value.
 * Serializing it needs GameRulesSet to be Serializable, and deserialize admits that class because
 * it is under the app package.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;
import com.GalreLix.Checkers.Logic.GameRulesSet;

import java.io.Serializable;

public class MPGameSettingsMessage extends MPMessage implements Serializable {
    static final long serialVersionUID = 0;
    public GameRulesSet GameRuleSet;
    public int GameType;
    public int FirstMove;
    public float Elo;

    public MPGameSettingsMessage(GameRulesSet set, int gameType, int firstMove, float elo)
    {
        Type = MPMessageType.GameSettings;
        GameRuleSet = set;
        GameType = gameType;
        FirstMove = firstMove;
        Elo = elo;
    }
}
