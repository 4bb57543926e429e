/*
 * Screen for editing the rule set used for custom games: a board size picked from a list and five
 * checkbox rules. Each handler copies a control's state into AppState.settings.OwnGameRulesSet and
 * saves the whole settings object at once, so every change persists without a separate save step.
 * onCreate loads the settings and mirrors them into the controls, including the rule that
 * max-capture is available only while mandatory capture is on. The isActive flag decides whether
 * leaving the screen pauses the shared music.
 */
package com.GalreLix.Checkers.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import app.board.BoardRenderer;

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.Settings;

import base.BaseActivity;

public class SetRulesActivity extends BaseActivity
{

   /* =============================================================================================
      Instance variables
      =============================================================================================*/
   public boolean isActive;



   /* =============================================================================================
      Private methods
      =============================================================================================*/
   private void updateBoardSizeText()
   {
      Button button = (Button) this.findViewById(R.id.button_select_board_size);
      // BoardSize is a position in the boardSizes array, as stored by the picker, so it must stay
      // within that array's bounds; the label is the fixed prefix plus the chosen entry.
      String str = this.getString(R.string.board_size) + this.getResources().getStringArray(R.array.boardSizes)[AppState.settings.OwnGameRulesSet.BoardSize];
      button.setText(str);
   }



   /* =============================================================================================
      Event handlers
      =============================================================================================*/
   public void Return_Click(View v)
   {
      AppState.soundManager.playClick();

      // Cleared before finish so the following onPause skips pauseMusic and the music keeps
      // playing on the screen shown next.
      this.isActive = false;

      this.finish();
   }

   public void SelectBoardSize_Click(View v)
   {
      AppState.soundManager.playClick();

      // The adapter lists the same boardSizes array that updateBoardSizeText indexes, so the
      // clicked position maps directly to a label.
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dialog_text_item, R.id.text_field, this.getResources().getStringArray(R.array.boardSizes));
      AlertDialog.Builder builder = new AlertDialog.Builder(this);

      builder.setTitle(this.getString(R.string.select_board_size))
      .setAdapter(adapter, new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int item)
         {
            AppState.soundManager.playClick();
            // Example: tapping the third entry stores 2, and the button then reads the prefix
            // followed by boardSizes[2].
            AppState.settings.OwnGameRulesSet.BoardSize = item;
            Settings.save(SetRulesActivity.this.getBaseContext(), AppState.settings);

            // Refreshed after saving so the button shows the stored value.
            updateBoardSizeText();

            dialog.dismiss();
         }
      })
      .create().show();
   }

   public void CanEatBack_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrl = (CheckBox) this.findViewById(R.id.checkBox_can_eat_back);
      // The checkbox has already toggled when the click arrives, so isChecked gives the new value.
      AppState.settings.OwnGameRulesSet.CanEatBack = ctrl.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void LongDamkaMoves_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrl = (CheckBox) this.findViewById(R.id.checkBox_long_damka_moves);
      AppState.settings.OwnGameRulesSet.LongDamkaMoves = ctrl.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void KingIfStop_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrl = (CheckBox) this.findViewById(R.id.checkBox_king_if_stop);
      AppState.settings.OwnGameRulesSet.KingIfStop = ctrl.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void MustEat_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrlMustEat = (CheckBox) this.findViewById(R.id.checkBox_must_eat);
      AppState.settings.OwnGameRulesSet.MustEat = ctrlMustEat.isChecked();

      CheckBox ctrlMustEatMax = (CheckBox) this.findViewById(R.id.checkBox_must_eat_max);
      // Turning mandatory capture off also clears and locks max-capture, keeping MustEatMax true
      // only while MustEat is true.
      if(!AppState.settings.OwnGameRulesSet.MustEat)
      {
         // if must eat = false => must eat max = false
         AppState.settings.OwnGameRulesSet.MustEatMax = false;
         ctrlMustEatMax.setChecked(false);
         ctrlMustEatMax.setEnabled(false);
      }
      else
      {
         // Re-enabled but left unchecked, since it was cleared when MustEat went off; the player
         // must tick it again.
         ctrlMustEatMax.setEnabled(true);
      }

      // One save covers both fields changed above.
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void MustEatMax_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrl = (CheckBox) this.findViewById(R.id.checkBox_must_eat_max);
      AppState.settings.OwnGameRulesSet.MustEatMax = ctrl.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   @Override
   public void onBackPressed()
   {
      // Same exit as Return_Click but without the click sound, so the music keeps running.
      this.isActive = false;
      this.finish();
   }



   /* =============================================================================================
      Public methods grouped by context
      =============================================================================================*/
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Fullscreen and, unless auto-rotation is on, a portrait lock are both set before
      // setContentView.
      this.getWindow().setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);

      if(!BoardRenderer.useAutoRotate)
      {
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

      this.setContentView(R.layout.activity_set_rules);

      // Settings must be loaded before any control below reads them.
      AppState.initSettings(this.getBaseContext());

      ImageView backgroundImage = (ImageView) this.findViewById(R.id.image_background);
      // BackgroundId indexes boardIconIds, the same table the other screens use for their
      // background.
      backgroundImage.setImageResource(AppState.boardIconIds[AppState.settings.BackgroundId]);

      CheckBox checkBox_long_damka_moves = (CheckBox) this.findViewById(R.id.checkBox_long_damka_moves);
      checkBox_long_damka_moves.setChecked(AppState.settings.OwnGameRulesSet.LongDamkaMoves);

      CheckBox checkBox_can_eat_back = (CheckBox) this.findViewById(R.id.checkBox_can_eat_back);
      checkBox_can_eat_back.setChecked(AppState.settings.OwnGameRulesSet.CanEatBack);

      CheckBox checkBox_must_eat = (CheckBox) this.findViewById(R.id.checkBox_must_eat);
      checkBox_must_eat.setChecked(AppState.settings.OwnGameRulesSet.MustEat);

      CheckBox checkBox_must_eat_max = (CheckBox) this.findViewById(R.id.checkBox_must_eat_max);
      checkBox_must_eat_max.setChecked(AppState.settings.OwnGameRulesSet.MustEatMax);
      // Enabled only while MustEat holds, matching the rule MustEat_Click enforces; setChecked
      // does not fire the click handlers, so nothing is re-saved here.
      checkBox_must_eat_max.setEnabled(AppState.settings.OwnGameRulesSet.MustEat);

      CheckBox checkBox_king_if_stop = (CheckBox) this.findViewById(R.id.checkBox_king_if_stop);
      checkBox_king_if_stop.setChecked(AppState.settings.OwnGameRulesSet.KingIfStop);

      this.updateBoardSizeText();

      // Hardware volume keys adjust the music stream on this screen.
      this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
   }

   @Override
   public void onResume()
   {
      super.onResume();

      this.isActive = true;
      // Marked active again on every resume, so any later pause that is not a deliberate exit
      // stops the music.
      AppState.soundManager.playMusic();
   }

   @Override
   public void onPause()
   {
      super.onPause();

      // Pauses only when the screen was left without Return or Back, for example when the app goes
      // to the background.
      if(this.isActive) AppState.soundManager.pauseMusic();
   }
}
