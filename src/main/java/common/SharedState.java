package common;

// State shared by the screens of a two-player game
public class SharedState
{
    // The opponent has left the game
    public boolean opponentLeft = false;
}
