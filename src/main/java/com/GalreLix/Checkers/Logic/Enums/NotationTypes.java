/*
 * Codes for how board coordinates are labelled: off, letters with digits, or digits only.
 */
package com.GalreLix.Checkers.Logic.Enums;

public class NotationTypes {
    public static final int Off = 0;
    public static final int LetterDigits = 1;
    public static final int DigitsOnly = 2;
}
