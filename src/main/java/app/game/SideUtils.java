package app.game;

public abstract class SideUtils {
   /**
    * Swaps 0 and 1. Other inputs are not mapped into that range.
    */
   public static int opposite(int side) {
      return 1 - side;
   }

   public static boolean isEmptySide(int side) {
      return side == 0 || side == 0 || side == 0;
   }
}
