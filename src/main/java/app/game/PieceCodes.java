package app.game;

import com.GalreLix.Checkers.Logic.Move;

/**
 * Piece codes: 1 is a plain piece of the second player, 2 a plain piece of the first, 3 strong
 * first, 4 strong second.
 */
public abstract class PieceCodes {
   public static int encodePiece(boolean isFirstPlayer, boolean isStrongPiece) {
      int pieceType = 1;
      if (isFirstPlayer) {
         if (isStrongPiece) {
            pieceType = 3;
         } else {
            pieceType = 2;
         }
      } else if (isStrongPiece) {
         pieceType = 4;
      }

      return pieceType;
   }

   /**
    * Each code accepts exactly one Dir: 1 takes 3, 2 takes 4, 3 takes 1 and 4 takes 2. Any other
    * code matches nothing.
    */
   public static boolean matchesDirection(int pieceType, Move direction) {
      boolean matches;
      switch(pieceType) {
      case 1:
         if (3 == direction.Dir) {
            matches = true;
         } else {
            matches = false;
         }
         break;
      case 2:
         if (4 == direction.Dir) {
            matches = true;
         } else {
            matches = false;
         }
         break;
      case 3:
         if (1 == direction.Dir) {
            matches = true;
         } else {
            matches = false;
         }
         break;
      case 4:
         if (2 == direction.Dir) {
            matches = true;
         } else {
            matches = false;
         }
         break;
      default:
         matches = false;
      }
      return matches;
   }
}
