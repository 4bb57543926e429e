package app.game;

public abstract class PieceConstants {
   /**
    * These are public, non-final statics, so any caller can change them. captureMan and crowning
    * both start at 4.
    */
   public static int plainMove = 1;
   public static int captureMan = 4;
   public static int captureKing = 6;
   public static int crowning = 4;
   /**
    * Holds 0 until something assigns it.
    */
   public static int none;
}
