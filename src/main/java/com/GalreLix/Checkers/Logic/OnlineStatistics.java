/*
 * Keeps a player's online record in one serializable object: game results and a rating packed into
 * the Stats table, achievement flags, claim counters, penalty timers and profile fields. Claim
 * methods cap each counter at MaxClaimCounter, and most penalty and claim checks measure against a
 * timestamp supplied through setCurrentTimestamp. That timestamp is transient, so it must be set
 * again after every load before those checks mean anything. The object persists to the private
 * file "stats.sys" or to a byte array, and both load paths pass the rating through
 * EloRating.clampRating.
 */
package com.GalreLix.Checkers.Logic;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class OnlineStatistics implements Serializable {
	
	
	/**
	 * Kept constant so stored files and byte arrays keep deserializing into this class as long as
	 * its fields stay compatible.
	 */
	static final long serialVersionUID = 0;

	
	// Stats[1] - результаты игр (первое поле - победы, третье - поражения)
	// Stats[2][0] - рейтинг, умноженный на 10000
	public int[][] Stats = new int[10][3];

	
	public int Scores = 0;
	public boolean[] UnlockedAchievments = new boolean[10];
	public boolean[] UnlockedAchievmentsEx = new boolean[100];
	
	/***************************************************************/

	int MagicNumber = 0;
	
	/**
	 * The insult and time-kill counters hold the encoded form from encodeClaimCounter, while the
	 * avatar counter holds the plain count; read each one only through its getter.
	 */
	int m_TimeKillClaimCounter = 0;
	int m_InsultsClaimCounter = 0;
	int m_AvatarClaimCounter = 0;
	/**
	 * Upper bound for every claim counter: the add methods stop raising a counter here, and the
	 * reset-if-full methods clear it only once it is reached.
	 */
	final int MaxClaimCounter = 3;
	
	long PenaltyIntervalForInsults = 0;
	long PenaltyIntervalForTimeKill = 0;
	
	/**
	 * ClaimInterval, DayInterval and both penalty intervals share the unit of the timestamps given
	 * to setCurrentTimestamp, since they are compared with differences of those timestamps.
	 */
	long ClaimInterval = 0;
	public long LastBanDate;
	public int BansToday;
	
	long DayInterval = 0l;
	long m_LastClaimTimestamp = 0l;
	long m_PenaltyForTimeKillTimestamp = 0l;		// CurrentTimestamp - m_PenaltyForTimeKillTimestamp < PenaltyIntervalForTimeKill - бан не снят
	long m_PenaltyForInsultsTimestamp = 0l;			// CurrentTimestamp - m_PenaltyForInsultsTimestamp < PenaltyIntervalForInsults - бан не снят
	
	
	
	/***************************************************************/
	
	public int SinceDay = 0;
	public int SinceMonth = 0;
	public int SinceYear = 0;
	
	public boolean HasClaimsForTimekill = false;
	public boolean HasClaimsForInsults = false;
	
	public int BirthYear = 0;
	public int Gender = 0;
	
	public String BlacklistRaw;
	
	
	
	public OnlineStatistics(){} 
	
	//================================================================
	//----------------------------------------------------------------
	
	public void addAvatarClaim(){
		if (this.getAvatarClaimCounter() < MaxClaimCounter){
			m_AvatarClaimCounter = this.getAvatarClaimCounter() + 1;
		}
	}
	public void resetAvatarClaimsIfFull(){
		if (this.getAvatarClaimCounter() >= MaxClaimCounter){
			m_AvatarClaimCounter = 0;
		}
	}
	int getAvatarClaimCounter(){
		// Values below 0 or above MaxClaimCounter read as 0, so a corrupted counter restarts from
		// zero.
		if (m_AvatarClaimCounter < 0 | m_AvatarClaimCounter > MaxClaimCounter)
			return 0;
		else
			return m_AvatarClaimCounter;
	}
	public boolean hasAvatarClaimsLeft(){
		return this.getAvatarClaimCounter() < MaxClaimCounter;
	}
	
	// insult-claims-methods
	//================================================================
	//----------------------------------------------------------------
	
	public void addInsultClaim(){
		if (getInsultClaimCounter() < MaxClaimCounter){
			// Decodes, adds one and encodes again. With MagicNumber 0, a stored 4 decodes to 1,
			// becomes 2 and is stored as 8.
			m_InsultsClaimCounter = encodeClaimCounter(getInsultClaimCounter() + 1);
			HasClaimsForInsults = true;
		}
	}
	
	public void resetInsultClaimsIfFull(){
		if (getInsultClaimCounter() >= MaxClaimCounter){
			m_InsultsClaimCounter = encodeClaimCounter(0);
			HasClaimsForInsults = false;
		}
	}
	
	public boolean hasInsultClaimsLeft(){
		return this.getInsultClaimCounter() < MaxClaimCounter;
	}
	
	
	public boolean isInsultPenaltyActiveNow(){
		// Uses the device clock, while isInsultPenaltyActive uses the supplied timestamp. A zero
		// interval makes both false whenever the clock is not earlier than the mark.
		return (new Date()).getTime() - m_PenaltyForInsultsTimestamp < PenaltyIntervalForInsults;
	}
	public boolean isInsultPenaltyActive(){
		return getCurrentTimestamp() - m_PenaltyForInsultsTimestamp < PenaltyIntervalForInsults;
	}
	
	//================================================================
	//----------------------------------------------------------------
	
	int getInsultClaimCounter(){
		// With MagicNumber 5, a fresh raw 0 decodes to -5 and so reads as 0.
		int result = decodeClaimCounter(m_InsultsClaimCounter);
		if (result < 0 | result > MaxClaimCounter)
			return 0;
		else
			return result;
	}

	// счётчик хранится сдвинутым на MagicNumber и умноженным на 4
	int encodeClaimCounter(int value){
		// With MagicNumber 5, value 2 becomes (2 + 5) << 2 = 28, and decodeClaimCounter(28) gives
		// (28 >> 2) - 5 = 2.
		return (value + MagicNumber) << 2;
	}
	
	int decodeClaimCounter(int encoded){
		// The shift drops the low two bits, so 29, 30 and 31 decode the same as 28.
		return (encoded >> 2) - MagicNumber;
	}
	
	
	public int getInsultPenaltyDays(){
		// Integer division truncates, so an interval of 2.5 DayIntervals reports 2. A zero
		// DayInterval returns 0, because long division by zero would throw ArithmeticException.
		if (DayInterval == 0)
			return 0;
		else
			return (int)(PenaltyIntervalForInsults/DayInterval);
	}

	
	
	public boolean isTimeKillPenaltyActive(){
		return getCurrentTimestamp() - m_PenaltyForTimeKillTimestamp < PenaltyIntervalForTimeKill;
	}
	
	public boolean isTimeKillPenaltyActiveNow(){ 
		return (new Date()).getTime() - m_PenaltyForTimeKillTimestamp < PenaltyIntervalForTimeKill;
	}

	
	
	// timekill-claims-methods
	//================================================================
	//----------------------------------------------------------------
	
	public void addTimeKillClaim(){
		if (getTimeKillClaimCounter() < MaxClaimCounter){
			m_TimeKillClaimCounter = encodeClaimCounter(getTimeKillClaimCounter() + 1);
			HasClaimsForTimekill = true;
		}
	}
	
	public void resetTimeKillClaimsIfFull(){
		if (this.getTimeKillClaimCounter() >= MaxClaimCounter){
			m_TimeKillClaimCounter = encodeClaimCounter(0);
			HasClaimsForTimekill = false;
		}
	}
	
	/**
	 * Unlike resetTimeKillClaimsIfFull, this clears the counter unconditionally and also ends any
	 * time-kill penalty by zeroing its interval and mark.
	 */
	public void resetTimeKillClaims(){
		m_TimeKillClaimCounter = encodeClaimCounter(0);
		HasClaimsForTimekill = false;
		PenaltyIntervalForTimeKill = 0;
		m_PenaltyForTimeKillTimestamp = 0;
	}
	
	public boolean hasTimeKillClaimsLeft(){
		return this.getTimeKillClaimCounter() < MaxClaimCounter;
	}
	
	//================================================================
	//----------------------------------------------------------------
	
	int getTimeKillClaimCounter(){
		int result = decodeClaimCounter(m_TimeKillClaimCounter);
		if (result < 0 | result > MaxClaimCounter)
			return 0;
		else
			return result;
	}
	
	public int getTimeKillPenaltyDays(){
		if (DayInterval == 0)
			return 0;
		else
			return (int)(PenaltyIntervalForTimeKill/DayInterval);
	}


	
	public int getGamesSum(){
		return Stats[1][0] + Stats[1][1] + Stats[1][2];
	}
	
	public int getTotalGames(){
		int sum = 0;
		for (int i = 0;i < Stats[1].length;i++){
			sum += Stats[1][i];
		}
		return sum;
	}
	public int getWinCount(){
		return Stats[1][0];
	}
	public void incrementLossCount(){
		Stats[1][2]++;
	}
	public void decrementLossCount(){
		// There is no lower bound, so a decrement at 0 gives -1.
		Stats[1][2]--;
	}
	
	public void addRating(float rating){
		// Passes through the scaled int storage, so each result is truncated to four decimals: 1.5
		// plus 0.00004 stays 1.5.
		setRating(getRating()+rating);
	}
	
	public boolean hasEnoughGamesAndGoodRatio(int value){
		float lost;
		float won;
		int sum = 0;
		for (int i = 0;i < Stats[1].length;i++){
			sum += Stats[1][i];
		}
		won = Stats[1][0];
		lost = Stats[1][2];
		// True only when at least value games are recorded and losses do not exceed half the wins.
		// With 6 wins and 2 losses, 3 < 2 is false, so the result is true; with 4 losses it is
		// false.
		return (sum<value) ? false : (won/2 < lost) ? false : true; 
	}
	
	public void setRating(float rating){
		
		// The cast truncates, so 1.23456 is stored as 12345.
		Stats[2][0] = (int) (rating*10000);
	}
	public float getRating(){
		return (float)Stats[2][0]/10000; 
	} 
	
	public int getExtraStat(){
		return Stats[5][2];
	}
	

	
	/**
	 * Reads 0 on a deserialized object until setCurrentTimestamp is called, so that call must come
	 * before any penalty, claim-interval or mark method.
	 */
	long getCurrentTimestamp() {
		return currentTimestamp;
	}
	
	transient long currentTimestamp = 0; // не сохранять это состояние
	
	
	public void setCurrentTimestamp(long currentTimestamp) {
		this.currentTimestamp = currentTimestamp;
	}
	public void markInsultPenalty(){
		m_PenaltyForInsultsTimestamp = getCurrentTimestamp();
	}
	public void markTimeKillPenalty(){
		m_PenaltyForTimeKillTimestamp = getCurrentTimestamp();
	}
	
	public void extendInsultPenaltyByDay(){
		// Each call adds one DayInterval, and getInsultPenaltyDays reads back the resulting count.
		PenaltyIntervalForInsults += DayInterval;
	}
	public void extendTimeKillPenaltyByDay(){
		PenaltyIntervalForTimeKill += DayInterval;
	}
	
	public void updateLastClaimTimestamp(){
		// The mark moves only after ClaimInterval has passed, so calls made inside the interval do
		// not push the window forward.
		if (isClaimIntervalElapsed())
			m_LastClaimTimestamp = getCurrentTimestamp();
	}
	
	public boolean isClaimIntervalElapsed(){
		// The comparison is strict, so exactly ClaimInterval after the mark still gives false.
		return getCurrentTimestamp() - m_LastClaimTimestamp > ClaimInterval ? true:false;
	}
	
	public boolean isDailyBanLimitReached(){
		// Uses the device clock and resets BansToday to 0 once more than 24 hours have passed
		// since LastBanDate, so this query changes state. It returns true from 5 bans on.
		if (System.currentTimeMillis()-LastBanDate > 24*60*60*1000)
			BansToday = 0;
		return BansToday < 5 ? false : true; 
	}
	
	
	
	public static void save(Context c, OnlineStatistics os){
		try
        {            
			// IO errors are caught and dropped, so the caller gets no sign of a failed save.
			FileOutputStream fos= c.openFileOutput("stats.sys", Context.MODE_PRIVATE);
            ObjectOutputStream oos= new ObjectOutputStream(fos);
            oos.writeObject(os);
            oos.close();
            
        }
		catch(IOException ioe){
         }
	}
	public static OnlineStatistics load(Context c){
		OnlineStatistics os; 
        try
        {
        	FileInputStream fis= c.openFileInput("stats.sys");
        	ObjectInputStream ois= new ObjectInputStream(fis);
            
            
            // On success the object still has currentTimestamp 0 and a normalized rating. Read and
            // class errors return null.
            Object object= ois.readObject();
            os=(OnlineStatistics)object;
            ois.close();   
            normalizeRating(os);
            return os;
        }
		catch(IOException ioe){
            return null;
         }
		catch(ClassNotFoundException cnfe){
            return null;
         }
	}
	
	public static byte[] toBytes(OnlineStatistics os){
		try
		{
			// Returns null if serialization throws, whereas fromBytes never returns null.
			return ObjectSerializer.serialize(os);
		}
		catch(Exception e){
			return null;
		}
	}
	
	public static OnlineStatistics fromBytes(byte[] bytes){
		try
		{
			// Any exception, including one from normalizeRating on a null result, yields a fresh
			// default object.
			OnlineStatistics os = (OnlineStatistics)ObjectSerializer.deserialize(bytes);
			normalizeRating(os);
			return os;
		}
		catch(Exception e){
			return new OnlineStatistics();
		}
	}
	
	private static void normalizeRating(OnlineStatistics os) {
		float oldRating = os.getRating();
		float newRating = EloRating.clampRating(oldRating);
		os.setRating(newRating);
	}
	
	
	public void copyFrom(OnlineStatistics src){
		int i,j;
		
		// Loop bounds come from this object's arrays, so src must have arrays at least as large.
		// The transient currentTimestamp is left unchanged.
		for(i=0;i<Stats.length;i++){
			for(j=0;j<Stats[i].length;j++){
				this.Stats[i][j] = src.Stats[i][j];
			}
		}
		this.Scores = src.Scores;
		
		for(i=0;i<UnlockedAchievments.length;i++){
			this.UnlockedAchievments[i] = src.UnlockedAchievments[i];
		}
		
		MagicNumber = src.MagicNumber;
		
		m_TimeKillClaimCounter = src.m_TimeKillClaimCounter;
		m_InsultsClaimCounter = src.m_InsultsClaimCounter;
		m_AvatarClaimCounter = src.m_AvatarClaimCounter;
		
		PenaltyIntervalForInsults = src.PenaltyIntervalForInsults;  
		PenaltyIntervalForTimeKill = src.PenaltyIntervalForTimeKill;	
		
		ClaimInterval = src.ClaimInterval;					
		DayInterval = src.DayInterval;
		m_LastClaimTimestamp = src.m_LastClaimTimestamp;
		m_PenaltyForTimeKillTimestamp = src.m_PenaltyForTimeKillTimestamp;
		m_PenaltyForInsultsTimestamp = src.m_PenaltyForInsultsTimestamp;
		
		SinceDay = src.SinceDay;
		SinceMonth = src.SinceMonth;
		SinceYear = src.SinceYear;
		
		HasClaimsForTimekill = src.HasClaimsForTimekill;
		HasClaimsForInsults = src.HasClaimsForInsults;
		
		BirthYear = src.BirthYear;
		Gender = src.Gender;
		
		BlacklistRaw = src.BlacklistRaw;
		
		BansToday = src.BansToday;
		LastBanDate = src.LastBanDate;
	}
}
