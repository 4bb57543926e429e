/*
 * Captures the whole game, board, move history, rules, cursor and animation state, from a
 * BoardView and the shared AppState so a game can be resumed. save serializes one instance to
 * game.dat in the app's files directory and load reads it back; both ignore I/O errors, and load
 * returns null when the file is missing or cannot be read.
 */
package com.GalreLix.Checkers.Logic;

import android.content.Context;

import app.board.BoardView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// save entire game for resume
public class GameEntity implements Serializable {
    /**
     * Kept fixed so saved files stay readable after edits to the class; a mismatch makes
     * readObject throw an IOException, and load then returns null.
     */
    static final long serialVersionUID = 0L;

    // game logic data
    public Board board;

    public int DifficultLevel;
    public int GameType ;
    public boolean MovePlayerOne = true;

    public int MovesToInvader ;
    public int MovesToHelp;
    public GameRulesSet GameRulesSet = new GameRulesSet();
    public int GameRules = 1;

    public int CursorX;
    public int CursorY;
    public boolean IsCursorFixed = false;
    public boolean CurrentMoveIsComp = false;

    public boolean UpIsBlack = true;

    // save only ref, not clone/reverse
    public List<Move> moveBackList = new ArrayList<Move>();
    public List<Move> moveList = new ArrayList<Move>();

    // view data
    public boolean CursorIsVisible = false;
    public Move ShowingMove = null;
    public int MoveAnimStep = 0;

    public boolean NeedTrasform = false;
    public boolean TransformAfterMove = true;
    public int TranformAnimStep = 0;

    public Boolean cursorFixed = false;

    // context data
    public int StandOffMovesRemain;

	/**
	 * Stores references to the view's board, move history and pending moves rather than copies, so
	 * the snapshot follows later changes to those objects until it is written.
	 */
	public GameEntity(BoardView b, int standOffMovesRemain ) {
        board = b.board;
        moveList = b.moveHistory;
        DifficultLevel = AppState.settings.MaxDeepLevel;
        GameType = AppState.settings.GameType;
        MovePlayerOne = AppState.boardRenderer.movePlayerOne;
        MovesToInvader = AppState.boardRenderer.movesToInvader;
        MovesToHelp = AppState.boardRenderer.movesToHelp;
        GameRulesSet = AppState.boardRenderer.rules;
        GameRules = AppState.settings.GameRules;
        StandOffMovesRemain = standOffMovesRemain;
        IsCursorFixed = b.isAwaitingInput();
        CursorX = b.getCursorPoint().x;
        CursorY = b.getCursorPoint().y;
        CurrentMoveIsComp = b.currentMoveIsComp;
        UpIsBlack = AppState.boardRenderer.upIsBlack;
        moveBackList = b.pendingMoves;
        CursorIsVisible = b.cursorShown;
        ShowingMove = b.activeMove;
        MoveAnimStep = b.animProgress;
        NeedTrasform = b.transforming;
        TransformAfterMove = b.forward;
        TranformAnimStep = b.animAlpha;
        cursorFixed = b.awaitingInput;
    }

    static String saveFileName = "game.dat";

    public static GameEntity load(Context ctx)
    {
        File f = new File(ctx.getFilesDir(), saveFileName);
        if ( !f.exists() ) return null;

        try (FileInputStream fi = new FileInputStream( f )) {
            ObjectInputStream oi = new ObjectInputStream(fi);

            // Read objects
            GameEntity res = (GameEntity)oi.readObject();
            oi.close();
            return res;
        } catch(IOException|ClassNotFoundException e) {}

        return null;
    }

    public static void save(Context ctx, GameEntity g)
    {
        File f = new File(ctx.getFilesDir(), saveFileName);
        // The previous save is deleted before writing, so if the write fails the earlier game is
        // lost rather than kept.
        if ( f.exists() ) f.delete();

        try (FileOutputStream fo = new FileOutputStream( f )) {
            ObjectOutputStream oo = new ObjectOutputStream(fo);

            // Writing g also serializes every object it reaches, such as the board, rules and move
            // chains, so those classes must stay Serializable.
            oo.writeObject( g);
            oo.close();
        } catch(IOException e) {}
    }
}
