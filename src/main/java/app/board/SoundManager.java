/*
 * Loads a looping background track from the app's assets into a MediaPlayer and twenty-five short
 * effects into a SoundPool, then offers one play method per game event. Each effect method first
 * asks isSoundEnabled, which joins the public soundEnabled switch with the muted flag set through
 * setMuted. The music methods look only at musicEnabled, and the four vibrating methods look only
 * at vibrationEnabled. Every play, music and vibration call sits inside its own try block whose
 * exceptions are swallowed, so none of these methods passes an exception back to the game code.
 */
package app.board;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import com.GalreLix.Checkers.R;

import java.io.IOException;

public class SoundManager {
    /**
     * Each int holds the sound ID that SoundPool.load returned for the matching raw resource. play
     * takes these IDs, not the R.raw resource IDs.
     */
    int clickSound;
    int tapSound;
    int moveSound;
    int captureSound;
    int kingSound;
    int pieceSound;
    int winSound;
    int loseSound;
    int drawSound;
    int errorSound;
    int startSound;
    int jumpSound;
    int landSound;
    int selectSound;
    int dropSound;
    int flipSound;
    int slideSound;
    int chainSound;
    int hintSound;
    int swipeSound;
    int promoteSound;
    int softClickSound;
    int quietSound;
    int alertSound;
    int endSound;

    /**
     * Prepared once in the constructor with looping on. playMusic and pauseMusic start and pause
     * this single instance.
     */
    MediaPlayer music;
    SoundPool soundPool;
    Vibrator vibrator;

    /**
     * These switches are read on every call, so a change takes effect at the next play. Turning
     * musicEnabled off does not stop a track that is already playing; pauseMusic has to be called
     * for that.
     */
    public boolean soundEnabled = true;
    public boolean musicEnabled = true;
    public boolean vibrationEnabled = true;
    /**
     * Changed only through setMuted. It silences effects through isSoundEnabled and leaves
     * soundEnabled, the music and vibration as they are.
     */
    boolean muted;

    public SoundManager(Context context)
    {
        // Up to 25 streams at once, one for each loaded effect, on the music stream type. The last
        // argument is the sample-rate quality, passed as 0.
        soundPool = new SoundPool(25, AudioManager.STREAM_MUSIC, 0);
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

        AssetManager am = context.getAssets();
        // The player is created before the try, so the field is never null even when the asset
        // can't be opened. An IOException from openFd, setDataSource or prepare is ignored, and
        // the effects below still load.
        music = new MediaPlayer();
        try {
            // The start offset and length are passed because an asset's descriptor points into the
            // package file. Passing the bare descriptor would read from the wrong place.
            AssetFileDescriptor afd = am.openFd("menu_melody.mp3");
            music.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            // prepare() is synchronous, so construction waits here until the track is ready to
            // start.
            music.prepare();
            music.setLooping(true);
        }
        catch(IOException exception)
        {
        }

        // Loading is asynchronous: load returns an ID at once, and a play issued before that
        // sample has finished decoding produces no sound. The final 1 is the priority argument,
        // the same for every effect.
        clickSound = soundPool.load(context, R.raw.click, 1);
        tapSound = soundPool.load(context, R.raw.tap, 1);
        moveSound = soundPool.load(context, R.raw.move, 1);
        captureSound = soundPool.load(context, R.raw.capture, 1);
        kingSound = soundPool.load(context, R.raw.king, 1);
        pieceSound = soundPool.load(context, R.raw.piece, 1);
        winSound = soundPool.load(context, R.raw.win, 1);
        loseSound = soundPool.load(context, R.raw.lose, 1);
        drawSound = soundPool.load(context, R.raw.draw, 1);
        errorSound = soundPool.load(context, R.raw.error, 1);
        startSound = soundPool.load(context, R.raw.start, 1);
        jumpSound = soundPool.load(context, R.raw.jump, 1);
        landSound = soundPool.load(context, R.raw.land, 1);
        selectSound = soundPool.load(context, R.raw.select, 1);
        dropSound = soundPool.load(context, R.raw.drop, 1);
        flipSound = soundPool.load(context, R.raw.flip, 1);
        slideSound = soundPool.load(context, R.raw.slide, 1);
        chainSound = soundPool.load(context, R.raw.chain, 1);
        hintSound = soundPool.load(context, R.raw.hint, 1);
        swipeSound = soundPool.load(context, R.raw.swipe, 1);
        promoteSound = soundPool.load(context, R.raw.promote, 1);
        softClickSound = soundPool.load(context, R.raw.soft_click, 1);
        quietSound = soundPool.load(context, R.raw.quiet, 1);
        alertSound = soundPool.load(context, R.raw.alert, 1);
        endSound = soundPool.load(context, R.raw.end, 1);
    }

    public void playEnd()
    {
        try
        {
            // The play arguments are left and right volume 1, priority 0, loop 0 (play once) and
            // rate 1 (normal speed). The other effect methods use the same layout with their own
            // values.
            if (isSoundEnabled())
                soundPool.play(endSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playAlert()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(alertSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playSelect()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(selectSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playSwipe()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(swipeSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playClick()
    {
        try
        {
            // Plays at 60% volume on both channels and at rate 0.7, so the click sounds slower and
            // lower than the recorded sample.
            if (isSoundEnabled())
                soundPool.play(clickSound, 0.6f, 0.6f, 0, 0, 0.7f);
        }
        catch (Exception e)
        {
        }
    }

    public void playPiece()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(pieceSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playChain()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(chainSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void init() {
    }

    public void playMusic() {
        try
        {
            if (musicEnabled)
            {
                // After pauseMusic, start() resumes from the paused position. setLooping repeats
                // the setting the constructor already made.
                music.start();
                music.setLooping(true);
            }
        }
        catch (Exception e)
        {
        }
    }

    public void pauseMusic() {
        try
        {
            // Not gated by musicEnabled, so it pauses the track whatever the setting is. Any
            // exception the player raises here is swallowed.
            music.pause();
        }
        catch (Exception e)
        {
        }
    }

    public void onStart()
    {
    }

    public void onStop()
    {
    }

    public void release() {
    }

    public void playQuiet() {
        try
        {
            // Volume 0.1 on both channels, the softest effect in this class.
            if (isSoundEnabled())
                soundPool.play(quietSound, 0.1f, 0.1f, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playHint() {
        try
        {
            if (isSoundEnabled())
                soundPool.play(hintSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playJump()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(jumpSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playLand()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(landSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playKing()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(kingSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }

        try
        {
            // This is a separate try block, so an exception from the sound call above does not
            // skip the vibration. Buzz lengths differ by event: king 150 ms, move 90, capture 200,
            // tap 50.
            if (vibrationEnabled)
                vibrator.vibrate(150);
        }
        catch (Exception e)
        {
        }
    }

    public void playSoftClick()
    {
        try
        {
            // Normal rate at 0.7 volume, whereas playClick also slows its sample down.
            if (isSoundEnabled())
                soundPool.play(softClickSound, 0.7f, 0.7f, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playPromote()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(promoteSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playDraw()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(drawSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    boolean isSoundEnabled()
    {
        // Effects play only when the user switch is on and setMuted(true) is not in force. The
        // defaults, true and false, allow sound.
        return soundEnabled && !muted;
    }

    public void playMove() {
        try
        {
            if (isSoundEnabled())
                soundPool.play(moveSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }

        try
        {
            // Checked against vibrationEnabled alone, so a muted game still vibrates on a move.
            if (vibrationEnabled)
                vibrator.vibrate(90);
        }
        catch (Exception e)
        {
        }
    }

    public void playCapture()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(captureSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }

        try
        {
            // Capture gets the longest buzz here, 200 ms.
            if (vibrationEnabled)
                vibrator.vibrate(200);
        }
        catch (Exception e)
        {
        }
    }

    public void playDrop()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(dropSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playSlide()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(slideSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void setMuted(boolean muted)
    {
        // Only changes what isSoundEnabled returns. Streams already playing in the pool are not
        // stopped, and the music is not paused.
        this.muted = muted;
    }

    public void playStart()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(startSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playTap()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(tapSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
        try
        {
            // 50 ms, the shortest buzz in this class.
            if (vibrationEnabled)
                vibrator.vibrate(50);
        }
        catch (Exception e)
        {
        }
    }

    public void playFlip()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(flipSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playError()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(errorSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playBurst()
    {
        try
        {
            // Reuses dropSound instead of a sample of its own, so burst and drop sound the same,
            // and changing the drop resource changes both.
            if (isSoundEnabled())
                soundPool.play(dropSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playWin()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(winSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playLose()
    {
        try
        {
            if (isSoundEnabled())
                soundPool.play(loseSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }

    public void playMessage()
    {
        try
        {
            // Same sample and settings as playAlert.
            if (isSoundEnabled())
                soundPool.play(alertSound, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
        }
    }
}
