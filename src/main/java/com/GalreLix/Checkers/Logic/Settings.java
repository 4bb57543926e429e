/*
 * Holds the app's preferences in one serializable object, stored in two places: the whole object
 * in the private file named by settingsFileName, and a key-value copy of selected fields through
 * UserSettings. The constructor derives a country name from the device locale, then lets
 * loadUserSettings overwrite fields from the key-value store when its version matches. load
 * restores the whole object and repairs a null ClaimListForAvatar. save writes the object file
 * first and then the key-value copy, and the fields missing from that key set survive only in the
 * object file.
 */
package com.GalreLix.Checkers.Logic;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class Settings implements Serializable {

	/**
	 * Kept constant so a stored file keeps deserializing into this class as long as its fields
	 * stay compatible.
	 */
	static final long serialVersionUID = 0;

	/**
	 * Shared by load and save; renaming it leaves any existing file unread.
	 */
	static String settingsFileName = "settings.sys";

	public int NotationType = 0;
	public int MaxDeepLevel = 2; //Уровень игры при игре с компьютером
	public int BackgroundId = 0;
	public int BoardId = 1;
	public int FiguresId = 1;
	public int GameBgId = 0;

	/**
	 * This default holds only until the constructor resolves the locale; the constructor and
	 * loadUserSettings can both replace it.
	 */
	public String CountryShortName = "Unknown"; 

	public boolean AnimationEnabled = true;
	public boolean IsPowerEconomy = false;
	public boolean IsStandoffOn = true;  //Предложение    ничьи
	public boolean IsChatEnabled = true; //Получать сообщения  чата
	public boolean IsMusicOn = false;    //Играть музыку в играх
	public boolean IsSoundOn = true;
	public boolean IsVibroOn = false;    //Вибрация
	public boolean IsJumpOn = true;
	public boolean SFXEnabled = false;
	public boolean IsHistoryOn = true;
	/**
	 * loadUserSettings applies the key-value store only when its Version equals this number.
	 * Raising it makes values stored under the previous number be ignored.
	 */
	public int UserSettingsValidVersion = 1; 
	public boolean AutoGotoOnline = false;
	public boolean IsShowLastMove = true;  //Показывать последний Ход
	public boolean IsCancelMoveOn = true;
	public int MovesToInvadersConst = 9;
	public int MovesToHelpConst = 12;
	public int MovesToInvaders6x6Const = 6;
	/**
	 * 4*2 evaluates to 8.
	 */
	public int MovesToHelp6x6Const = 4*2;
	
	
	public int GameCountMax = 1;
	public boolean IsAnonimPlay = false;
	
	/**
	 * Not among the keys in saveUserSettings, so like GameRules, FirstMove and the board sizes, it
	 * persists only through the serialized file.
	 */
	public GameRulesSet OwnGameRulesSet = new GameRulesSet();
	public int GameRules = 1;
	public int FirstMove = 2;
	public int BoardFillLines = 3;
	
	
	public int AnimateCursorEveryMs = 50;
	public int DrawViewEveryMs = 10;
	public int NewBoardSizeX = 8;
	public int NewBoardSizeY = 8;
	
	
	public boolean AutoRotateScreen = true;
	public boolean PopupOpponentInfo = true;
	public boolean WaitForAva = true;
	public boolean UseShortSwipe = true;
	public boolean IsCollapsedStatistics = true;
	public boolean IsAskedGameRules = false;
	public boolean IsAskForCreateBase = false;
	public boolean AutoRepeat = true; //Автоповторение хода
	public boolean AutoMove = false;  //Автоматическая игра
	public boolean AutoMoveNoPause = true;
	public int AutoRepeatDelayVariant = 0;
	public boolean AutoSelectSingleVariant = true;
	public boolean MoveInOneTouch = true;
	public boolean AutoLastMove = false; //Последний ход автоматически
	public int AnalysisMoveVariant = 0;
	public long AskReviewAfterTimestamp = 0;
	
	public boolean HintViolatonsIsShowed = false;

	public int GameType = 0;
	public boolean SetRating = false;
	
	
	public boolean Anticheating = true;
	public boolean OfferEliteLeague = false;
	
	public int OnlineRoomNumber = 0;
	
	public boolean EliteLeagueReseted = false;
	
	public int OnlineGameRulesNumber = 0;
	
	
	/**
	 * Saved only through the serialized file, never through the key-value copy.
	 */
	public Deque<Long> LastDisconnectTimeStampList = new LinkedList<Long>();




	/**
	 * A set, so adding the same string twice keeps one entry. This list and the two below persist
	 * only through the serialized file.
	 */
	public HashSet<String> ClaimListForTimekill = new HashSet<String>();
	
	public HashSet<String> ClaimListForInsults = new HashSet<String>();


	public HashSet<String> ClaimListForAvatar = new HashSet<String>();
	

	/*********************************************************************************************************************************/
	/* методы */
	/*********************************************************************************************************************************/

	public Settings(Context context) {
		
		try{
			// Keys are lowercase three-letter ISO 3166 codes, the same form the locale lookup
			// below produces. A locale whose code is not listed leaves the name as "Unknown".
			HashMap<String,String> CountryShortNamesMap = new HashMap<String,String>();
			
			CountryShortNamesMap.put("rus", "Russia");
			CountryShortNamesMap.put("ukr", "Ukraine");
			CountryShortNamesMap.put("usa", "United-States");
			CountryShortNamesMap.put("bra", "Brazil");
			CountryShortNamesMap.put("esp", "Spain");
			CountryShortNamesMap.put("kaz", "Kazakhstan");
			CountryShortNamesMap.put("deu", "Germany");
			CountryShortNamesMap.put("fra", "France");
			CountryShortNamesMap.put("tha", "Thailand");
			CountryShortNamesMap.put("blr", "Belarus");
			CountryShortNamesMap.put("ita", "Italy");
			CountryShortNamesMap.put("idn", "Indonesia");
			CountryShortNamesMap.put("ind", "India");
			CountryShortNamesMap.put("nld", "Netherlands"); // Нидерланды
			CountryShortNamesMap.put("egy", "Egypt");
			CountryShortNamesMap.put("isr", "Israel");
			CountryShortNamesMap.put("pol", "Poland");
			CountryShortNamesMap.put("bel", "Belgium");
			CountryShortNamesMap.put("svk", "Slovakia");
			CountryShortNamesMap.put("chn", "China");
			CountryShortNamesMap.put("chl", "Chile");
			CountryShortNamesMap.put("arg", "Argentina");
			CountryShortNamesMap.put("prt", "Portugal");
			CountryShortNamesMap.put("gbr", "United-Kingdom");
			CountryShortNamesMap.put("mex", "Mexico");
			CountryShortNamesMap.put("cze", "Czech-Republic");
			CountryShortNamesMap.put("fin", "Finland");
			CountryShortNamesMap.put("dnk", "Denmark");
			CountryShortNamesMap.put("nor", "Norway");
			CountryShortNamesMap.put("irl", "Ireland");
			CountryShortNamesMap.put("kwt", "Kuwait");
			CountryShortNamesMap.put("tur", "Turkey");
			CountryShortNamesMap.put("can", "Canada");
			CountryShortNamesMap.put("che", "Switzerland");
			CountryShortNamesMap.put("grc", "Greece");
			CountryShortNamesMap.put("aus", "Australia");
			CountryShortNamesMap.put("zaf", "South-Africa");
			CountryShortNamesMap.put("nzl", "New-Zealand");
			CountryShortNamesMap.put("sgp", "Singapore");
			CountryShortNamesMap.put("hun", "Hungary");
			CountryShortNamesMap.put("rou", "Romania");
			CountryShortNamesMap.put("phl", "Philippines");
			CountryShortNamesMap.put("mys", "Malaysia");
			CountryShortNamesMap.put("swe", "Sweden");
			CountryShortNamesMap.put("sau", "Saudi-Arabia");
			CountryShortNamesMap.put("prk", "North-Korea");
			CountryShortNamesMap.put("kor", "South-Korea");
			CountryShortNamesMap.put("jpn", "Japan");


			CountryShortName = "Unknown";
			// Locale.getISO3Country throws MissingResourceException when the country has no
			// three-letter code. The outer catch swallows it, which leaves "Unknown" and skips
			// loadUserSettings entirely.
			String CountryShortNameLocale = java.util.Locale.getDefault().getISO3Country().toLowerCase();
			if (CountryShortNamesMap.containsKey(CountryShortNameLocale)){
				CountryShortName = CountryShortNamesMap.get(CountryShortNameLocale);
			}
			
			
			// Runs after the locale default, so a CountryShortName from the key-value store takes
			// precedence over the device locale.
			loadUserSettings(context, this);
			
			// Checked after loading, so this value is replaced even when it came from the stored
			// settings. The comparison ignores case.
			if (CountryShortName.equalsIgnoreCase("NAGORNO-KARABAKH")){
				CountryShortName = "Unknown";
			}
			
			
		} 
		catch (Exception exception){
		}
	}
	
	
	/********************************************************************************************************************************/
	/* static methods */
	/********************************************************************************************************************************/

	private static void ensureClaimListForAvatar(Settings settings) {
		// Java deserialization does not run this class's constructor or field initializers, so a
		// field absent from the stored stream comes back null. This restores an empty set so later
		// code can use it without a null check.
		if (settings.ClaimListForAvatar == null)
		{
			// это для старых сохранений где это еще не использовалось...
			settings.ClaimListForAvatar = new HashSet<String>();
		}
	}

	


	public static boolean isRussianLocale(){
		// Uses the same lowercase ISO3 country code as the constructor. Nothing here catches
		// exceptions, so a locale without such a code lets MissingResourceException reach the
		// caller.
		return java.util.Locale.getDefault().getISO3Country().toLowerCase().equalsIgnoreCase("rus");
	}
	

	/********************************************************************************************************************************/

	
	public static Settings load(Context c){
		    
		 Settings s;
	        // try-with-resources closes the file stream even when reading fails. On success,
	        // ois.close() closes it first.
	        try (FileInputStream fis= c.openFileInput(settingsFileName))
	        {
	            ObjectInputStream ois= new ObjectInputStream(fis);
	            
	            
	            Object object= ois.readObject();
	            // The deserialized object bypasses the constructor, so neither the locale lookup
	            // nor loadUserSettings runs for it; its fields are exactly what was written.
	            s=(Settings)object;
	            ois.close();
	            
	            // для старых сохранений где это нигде не использовалось...
	    		ensureClaimListForAvatar(s);
	            
	            return s;
	        }
	        catch(IOException ioe){
	            // IO and class errors both return null, so callers must handle a null result.
	            return null;
	         }
	        catch(ClassNotFoundException cnfe){
	            return null;
	         }
	        
	}
	public static void save(Context c, Settings s){
		try
        {           
            // If this write throws, the catch also skips saveUserSettings, so the key-value store
            // keeps its previous contents.
            FileOutputStream fos= c.openFileOutput(settingsFileName, Context.MODE_PRIVATE);
            ObjectOutputStream oos= new ObjectOutputStream(fos);
            oos.writeObject(s);
            oos.close();   
            
            // Written after the object file, so when both writes succeed the two stores agree on
            // every shared key.
            saveUserSettings(c, s);
        }
        catch(IOException ioe){
        }
	}
	
	
	static void loadUserSettings(Context c, Settings bf){
		
		
		UserSettings userSettings = UserSettings.load(c);
		// A null store or a version mismatch leaves every field as it is. Each getter receives the
		// field's current value as its second argument.
		if (userSettings != null && userSettings.Version == bf.UserSettingsValidVersion)
		{
			bf.NotationType = userSettings.getInt("NotationType", bf.NotationType);
			bf.MaxDeepLevel = userSettings.getInt("MaxDeepLevel", bf.MaxDeepLevel);      
			bf.BackgroundId = userSettings.getInt("BackgroundId", bf.BackgroundId);
			bf.BoardId = userSettings.getInt("BoardId", bf.BoardId);
			bf.FiguresId = userSettings.getInt("FiguresId", bf.FiguresId);
			bf.GameBgId = userSettings.getInt("GameBgId", bf.GameBgId);     
			bf.AutoRepeatDelayVariant = userSettings.getInt("AutoRepeatDelayVariant", bf.AutoRepeatDelayVariant);
			bf.AnalysisMoveVariant = userSettings.getInt("AnalysisMoveVariant", bf.AnalysisMoveVariant);
			bf.CountryShortName = userSettings.getString("CountryShortName", bf.CountryShortName);      

			bf.AnimationEnabled = userSettings.getBoolean("AnimationEnabled", bf.AnimationEnabled);
			bf.IsPowerEconomy = userSettings.getBoolean("IsPowerEconomy", bf.IsPowerEconomy);       
			bf.IsStandoffOn = userSettings.getBoolean("IsStandoffOn",bf.IsStandoffOn);  
			bf.IsChatEnabled = userSettings.getBoolean("IsChatEnabled", bf.IsChatEnabled); 
			bf.IsMusicOn = userSettings.getBoolean("IsMusicOn",bf.IsMusicOn);            
			bf.IsSoundOn = userSettings.getBoolean("IsSoundOn",bf.IsSoundOn);     
			bf.IsVibroOn = userSettings.getBoolean("IsVibroOn",bf.IsVibroOn);            
			bf.IsJumpOn = userSettings.getBoolean("IsJumpOn",bf.IsJumpOn);
			bf.SFXEnabled = userSettings.getBoolean("SFXEnabled",  bf.SFXEnabled); /* Sound Effect Enabled */ 
			bf.AutoRotateScreen = userSettings.getBoolean("AutoRotateScreen", bf.AutoRotateScreen); 
			bf.PopupOpponentInfo = userSettings.getBoolean("PopupOpponentInfo", bf.PopupOpponentInfo);
			bf.IsShowLastMove = userSettings.getBoolean("IsShowLastMove",bf.IsShowLastMove);     
			bf.WaitForAva = userSettings.getBoolean("WaitForAva",bf.WaitForAva);     
			bf.UseShortSwipe = userSettings.getBoolean("UseShortSwipe",bf.UseShortSwipe);   
			bf.IsCancelMoveOn = userSettings.getBoolean("IsCancelMoveOn",bf.IsCancelMoveOn);
			// These two are set unconditionally whenever the stored version matches; they are
			// never read from the store.
			bf.IsAskedGameRules = true;
			bf.SetRating = false;
			bf.AutoRepeat = userSettings.getBoolean("AutoRepeat" ,bf.AutoRepeat);     
			bf.AutoMove = userSettings.getBoolean("AutoMove",bf.AutoMove);
			bf.AutoSelectSingleVariant = userSettings.getBoolean("AutoSelectSingleVariant",bf.AutoSelectSingleVariant);
			bf.IsAskForCreateBase = userSettings.getBoolean("IsAskForCreateBase",bf.IsAskForCreateBase);
			bf.AutoLastMove = userSettings.getBoolean("AutoLastMove",bf.AutoLastMove);    
			bf.MoveInOneTouch = userSettings.getBoolean("MoveInOneTouch",bf.MoveInOneTouch);   
			bf.AutoMoveNoPause = userSettings.getBoolean("AutoMoveNoPause",bf.AutoMoveNoPause);
		}
	    
		
	}
	/**
	 * Called only from save, after the object file is written.
	 */
	private static void saveUserSettings(Context c, Settings bf){
		
		UserSettings userSettings = new UserSettings();
	    
		
	    // Key strings must match those read in loadUserSettings exactly. A key written here
	    // without a matching read there, or the reverse, does not round-trip.
	    userSettings.putInt("NotationType", bf.NotationType);
	    userSettings.putInt("MaxDeepLevel", bf.MaxDeepLevel);
	    userSettings.putInt("BackgroundId", bf.BackgroundId);
	    userSettings.putInt("BoardId", bf.BoardId);
	    userSettings.putInt("FiguresId", bf.FiguresId);
	    userSettings.putInt("GameBgId", bf.GameBgId);
	    userSettings.putInt("AutoRepeatDelayVariant", bf.AutoRepeatDelayVariant);
	    userSettings.putInt("AnalysisMoveVariant", bf.AnalysisMoveVariant);
	    userSettings.putString("CountryShortName", bf.CountryShortName);
	    
	    userSettings.putBoolean("AnimationEnabled", bf.AnimationEnabled);
	    userSettings.putBoolean("IsPowerEconomy", bf.IsPowerEconomy);
	    userSettings.putBoolean("IsStandoffOn", bf.IsStandoffOn);
	    userSettings.putBoolean("IsChatEnabled", bf.IsChatEnabled);
	    userSettings.putBoolean("IsMusicOn", bf.IsMusicOn);
	    userSettings.putBoolean("IsSoundOn", bf.IsSoundOn);
	    userSettings.putBoolean("IsVibroOn", bf.IsVibroOn);
	    userSettings.putBoolean("IsJumpOn", bf.IsJumpOn);
	    userSettings.putBoolean("SFXEnabled", bf.SFXEnabled);
	    
	    userSettings.putBoolean("AutoRotateScreen", bf.AutoRotateScreen);
	    userSettings.putBoolean("PopupOpponentInfo", bf.PopupOpponentInfo);
	    userSettings.putBoolean("IsShowLastMove", bf.IsShowLastMove);
	    userSettings.putBoolean("WaitForAva", bf.WaitForAva);
	    userSettings.putBoolean("UseShortSwipe", bf.UseShortSwipe);  
	    userSettings.putBoolean("IsCancelMoveOn", bf.IsCancelMoveOn);
	    userSettings.putBoolean("AutoRepeat", bf.AutoRepeat);
	    userSettings.putBoolean("AutoMove", bf.AutoMove);
	    userSettings.putBoolean("AutoSelectSingleVariant", bf.AutoSelectSingleVariant);
	    userSettings.putBoolean("IsAskForCreateBase", bf.IsAskForCreateBase);
	    userSettings.putBoolean("AutoLastMove", bf.AutoLastMove);
	    userSettings.putBoolean("MoveInOneTouch", bf.MoveInOneTouch);
	    userSettings.putBoolean("AutoMoveNoPause", bf.AutoMoveNoPause);
	    
		UserSettings.save(c, userSettings);	    
	 
		
	}
	
	
}
