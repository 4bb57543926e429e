/*
 * Side helpers: opposite maps 0 to 1 and 1 to 0, and upIsBlack is true for three first-move codes.
 */
package app.game;

import com.GalreLix.Checkers.Logic.Enums.FirstMoveWho;

public abstract class SideUtils {
   public static int opposite(int side) {
      return 1 - side;
   }

   public static boolean upIsBlack(int firstMove) {
      return firstMove == FirstMoveWho.Player1 || firstMove == FirstMoveWho.Player || firstMove == FirstMoveWho.Computer1;
   }
}
