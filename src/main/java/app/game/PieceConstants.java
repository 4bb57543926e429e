package app.game;

public abstract class PieceConstants {
   /**
    * These are public, non-final statics, so any caller can change them. quadCode and quartetCode
    * both start at 4.
    */
   public static int singleCode = 1;
   public static int quadCode = 4;
   public static int sixCode = 6;
   public static int quartetCode = 4;
   /**
    * Holds 0 until something assigns it.
    */
   public static int unsetCode;
}
