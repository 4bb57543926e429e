package app.game;

import com.GalreLix.Checkers.Logic.AppState;

/**
 * Every check reads the global GameType at call time. Groups overlap: 7 is in both the
 * three-seven-ten and four-to-seven sets, and 101 is in the four-to-seven and extended sets.
 */
public abstract class GameTypes {
   public static boolean isTypeTwoOrSix() {
      boolean result;
      if (AppState.settings.GameType != 2 && AppState.settings.GameType != 6) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isTypeThreeSevenTen() {
      // Starts true, so if reading the setting throws, the method reports true.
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

   public static boolean isTypeFourToSeven() {
      boolean result;
      // Matches 4, 5, 6, 7 and 101.
      if (AppState.settings.GameType != 4 && AppState.settings.GameType != 5 && AppState.settings.GameType != 7 && AppState.settings.GameType != 6 && AppState.settings.GameType != 101) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isExtendedMode() {
      boolean result;
      if (AppState.settings.GameType != 100 && AppState.settings.GameType != 101 && AppState.settings.GameType != 102) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isClassicMode() {
      boolean result;
      // Matches 11, 1, 5 and 9. Type 9 is also advanced, and 5 is also in the four-to-seven set.
      if (AppState.settings.GameType != 11 && AppState.settings.GameType != 1 && AppState.settings.GameType != 5 && AppState.settings.GameType != 9) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isStandardMode() {
      boolean result;
      if (AppState.settings.GameType != 11 && AppState.settings.GameType != 0 && AppState.settings.GameType != 1 && AppState.settings.GameType != 3 && AppState.settings.GameType != 2 && AppState.settings.GameType != 100) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isTypeEleven() {
      boolean result;
      if (AppState.settings.GameType == 11) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static boolean isTypeZero() {
      boolean result;
      if (AppState.settings.GameType == 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static boolean isAdvancedMode() {
      boolean result;
      if (AppState.settings.GameType != 8 && AppState.settings.GameType != 9 && AppState.settings.GameType != 10 && AppState.settings.GameType != 102) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   /**
    * Anything above 10 becomes 0, so 11, 100, 101 and 102 all map to 0. Values of 10 or less,
    * including negatives, pass through unchanged.
    */
   public static int normalizeType(int type) {
      int result;
      if (type > 10) {
         result = 0;
      } else {
         result = type;
      }

      return result;
   }
}
