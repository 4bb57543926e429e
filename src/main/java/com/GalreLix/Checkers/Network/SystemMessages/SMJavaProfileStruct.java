/*
 * Plain mutable holder for the eleven values packed by SMClaimBadAvatar.Create; every field starts
 * null, and Create returns null if any is left null.
 */
package com.GalreLix.Checkers.Network.SystemMessages;

public class SMJavaProfileStruct {
    public String   SenderUserId;
    public String   UserName;
    public String   UserId;
    public String   Flag;
    public String   Since;
    public String   Elo;
    public String   Scores;
    public String   WinCount;
    public String   LoseCount;
    public String   StandoffCount;
    public byte[]   Avatar;
}
