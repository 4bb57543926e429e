/*
 * Predicates sort the numeric game-type setting into families such as blue,
 * computer-against-computer, giveaway, online, pair, shashky and survive. Each predicate compares
 * the setting against a fixed set of codes. Unlike the others, normalizeType works only on its
 * argument.
 */
package app.game;

import com.GalreLix.Checkers.Logic.AppState;

/**
 * Every check reads the global GameType at call time. Groups overlap: 7 is both a
 * computer-against-computer and a giveaway type, and 101 is both a giveaway and an online type.
 */
public abstract class GameTypes {
   public static boolean isBlue() {
      boolean result;
      if (AppState.settings.GameType != 2 && AppState.settings.GameType != 6) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isCVC() {
      // check starts true, and only a successful read of a code other than 3, 7 or 10 clears it.
      // An exception during the read therefore yields true.
      boolean check = true;

      try {
         int gameType = AppState.settings.GameType;
         if (gameType != 3 && gameType != 7 && gameType != 10) {
            check = false;
         }
      } catch (Exception e) {
      }

      return check;
   }

   public static boolean isGiveaway() {
      boolean result;
      // Giveaway covers codes 4, 5, 6, 7 and 101.
      if (AppState.settings.GameType != 4 && AppState.settings.GameType != 5 && AppState.settings.GameType != 7 && AppState.settings.GameType != 6 && AppState.settings.GameType != 101) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isOnline() {
      boolean result;
      if (AppState.settings.GameType != 100 && AppState.settings.GameType != 101 && AppState.settings.GameType != 102) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isPair() {
      boolean result;
      // Matches 11, 1, 5 and 9. Type 9 is also survive, and 5 is also giveaway.
      if (AppState.settings.GameType != 11 && AppState.settings.GameType != 1 && AppState.settings.GameType != 5 && AppState.settings.GameType != 9) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isShashky() {
      boolean result;
      // Shashky covers codes 0, 1, 2, 3, 11 and 100.
      if (AppState.settings.GameType != 11 && AppState.settings.GameType != 0 && AppState.settings.GameType != 1 && AppState.settings.GameType != 3 && AppState.settings.GameType != 2 && AppState.settings.GameType != 100) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isShashkyReplay() {
      boolean result;
      if (AppState.settings.GameType == 11) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static boolean isShashkyVsComp() {
      boolean result;
      if (AppState.settings.GameType == 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static boolean isSurvive() {
      boolean result;
      // Survive covers codes 8, 9, 10 and 102, where 10 is also computer-against-computer and 102
      // is also online.
      if (AppState.settings.GameType != 8 && AppState.settings.GameType != 9 && AppState.settings.GameType != 10 && AppState.settings.GameType != 102) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static int normalizeType(int type) {
      int result;
      // Codes above 10 fold to 0, so 100 and 11 both give 0, while 10 and any negative value pass
      // through unchanged.
      if (type > 10) {
         result = 0;
      } else {
         result = type;
      }

      return result;
   }
}
