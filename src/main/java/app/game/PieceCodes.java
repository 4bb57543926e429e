package app.game;

import com.GalreLix.Checkers.Logic.Move;

/**
 * Directions: 1 is left and up, 2 right and up, 3 right and down, 4 left and down.
 */
public abstract class PieceCodes {
   public static int getDirection(boolean right, boolean down) {
      int dir = 1;
      if (right) {
         if (down) {
            dir = 3;
         } else {
            dir = 2;
         }
      } else if (down) {
         dir = 4;
      }

      return dir;
   }

   /**
    * True when m.Dir goes straight back along dir: 1 takes 3, 2 takes 4, 3 takes 1 and 4 takes 2.
    * Any other dir matches nothing.
    */
   public static boolean isOpposite(int dir, Move m) {
      boolean matches;
      switch(dir) {
      case 1:
         if (3 == m.Dir) {
            matches = true;
         } else {
            matches = false;
         }
         break;
      case 2:
         if (4 == m.Dir) {
            matches = true;
         } else {
            matches = false;
         }
         break;
      case 3:
         if (1 == m.Dir) {
            matches = true;
         } else {
            matches = false;
         }
         break;
      case 4:
         if (2 == m.Dir) {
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
