/*
 * Record of a played game (moves, info map, date, result, rules id and chat), with static helpers
 * that store such records in the app's files directory. saveGame serializes a record to a .gm file
 * named from its Date and appends a tab-separated line to the games.bin index. readGameIndex
 * returns those index lines, listSavedGameFiles returns the .gm names, and loadGame rebuilds a
 * record from one name. Every helper swallows its errors.
 */
package com.GalreLix.Checkers.Multyplayer;

import android.content.Context;

import com.GalreLix.Checkers.Chat.ChatMessage;
import com.GalreLix.Checkers.Logic.Move;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class PlayedGame implements Serializable
{
    static final long serialVersionUID = 0;
    public List<Move> MoveList = new ArrayList<Move>();
    public int CursorPosX;
    public int CursorPosY;
    public LinkedHashMap<String,String> InfoMap;
    public Date Date;
    public int Result;
    public int GameRulesId = 1;
    public List<ChatMessage> ChatMessages;
    public boolean IsCursorFixed;
    public boolean IsUpIsBlack;
    public boolean IsCurrentMoveIsComp;


    /**
     * Stores the given references as they are, replacing the default empty MoveList; a null list
     * argument leaves the field null.
     */
    public PlayedGame(List moveList, LinkedHashMap infoMap,java.util.Date date, int result, int gameRulesId, List chatMessages)
    {
        MoveList = moveList;
        InfoMap = infoMap;
        Date = date;
        Result = result;
        GameRulesId = gameRulesId;
        ChatMessages = chatMessages;
    }


    public static void deleteAllSavedGames(Context context)
    {
        try
        {
            File file = context.getFilesDir();
            File [] list = file.listFiles();
            for (int i = 0; i < list.length; i++) {
                // Matches ".gm" anywhere in a name, unlike listSavedGameFiles, which requires it
                // at the end. A null from listFiles throws inside the try and is swallowed.
                if (list[i].getName().indexOf(".gm") != -1 || list[i].getName().equals("games.bin")) {
                    list[i].delete();
                }
            }
        }
        catch(Exception ex)
        {

        }
    }



    public static List listSavedGameFiles(Context context)
    {
        List names = new ArrayList();
        try
        {
            File file = context.getFilesDir();
            File [] list = file.listFiles();
            for (int i = 0; i < list.length; i++) {
                if (list[i].getName().endsWith(".gm")) {
                    names.add(list[i].getName());
                }
            }
        }
        catch (Exception ex) {

        }
        // Names are "game_" plus a zero-padded, year-first timestamp, so this lexical sort lists
        // saves oldest first.
        Collections.sort(names);
        return names;
    }

    private String buildFileName()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        // The name has second resolution, so two records whose Date falls in the same second share
        // a file name.
        String ret = "game_"+format.format(Date)+".gm";
        return ret;
    }


    public static List readGameIndex(Context context)
    {
        List ret = new ArrayList();
        String path = context.getFilesDir()+"/games.bin";
        // Each line is one saveGame entry; a missing or unreadable file ends reading and returns
        // whatever was collected, possibly nothing.
        try (LineNumberReader reader = new LineNumberReader(new FileReader(path)))
        {
            while (true)
            {
                String line = reader.readLine();
                if (line == null) {
                    return ret;
                }
                else {
                    ret.add(line);
                }
            }
        }
        catch (Exception ex)
        {

        }
        return ret;
    }


    public static PlayedGame loadGame(Context context, String fileName)
    {
        File file = new File(context.getFilesDir(), fileName);
        // Returns null when the file is absent; I/O and class-lookup failures below also return
        // null.
        if(!file.exists()) return null;
        try (FileInputStream fileIn = new FileInputStream(file)) {
            ObjectInputStream objectIn = new ObjectInputStream(fileIn);
            PlayedGame game = (PlayedGame)objectIn.readObject();
            objectIn.close();
            return game;
        }
        catch (IOException i) {
            return null;
        }
        catch (ClassNotFoundException c) {
            return null;
        }
    }


    public String getFinishGameText()
    {
        if(InfoMap.containsKey("finishGameText"))
        return InfoMap.get("finishGameText");
        else return "";
    }


    public static void saveGame(Context context, PlayedGame game) {
        try {
            File file = new File(context.getFilesDir(), game.buildFileName());
            // A save with the same Date second replaces the earlier file.
            if(file.exists()) file.delete();
            FileOutputStream fileOut = new FileOutputStream(file);
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(game);
            objectOut.close();
            DateFormat format = new SimpleDateFormat("dd/MM HH:mm");
            // Append mode, so each save adds one line: result, date as dd/MM HH:mm, file name and
            // opponent name, separated by tabs.
            Writer writer = new FileWriter(context.getFilesDir()+"/games.bin",  true);
            String oppName;
            // An info map that has a player_id entry gets " [g+]" added after the name.
            if(!game.InfoMap.containsKey("player_id"))
                oppName = game.InfoMap.get("name");
            else
                oppName = game.InfoMap.get("name")+" [g+]";
            // buildFileName depends only on Date, so this call names the file written above.
            writer.append(  game.Result + "\t" + format.format(game.Date) + "\t"+game.buildFileName()+"\t"+oppName+"\n");

            writer.flush();
            writer.close();
        } catch(Exception i) {
        }
    }
}
