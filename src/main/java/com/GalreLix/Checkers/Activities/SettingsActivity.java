/*
 * Screen for general preferences: notation, sound and vibration, move input options, screen
 * rotation and opponent pop-up behaviour. Each checkbox handler plays a flip sound, copies the
 * checkbox state into AppState.settings and saves the settings at once; the notation picker does
 * the same with a list index. Sound and vibration are also pushed straight into the shared sound
 * manager, so they take effect without a restart. onCreate loads the settings and mirrors them
 * into every control, and isActive decides whether leaving pauses the music.
 */
package com.GalreLix.Checkers.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class SettingsActivity extends BaseActivity
{
   /* =============================================================================================
      Instance variables
      =============================================================================================*/
   public boolean isActive;



   /* =============================================================================================
      Private methods
      =============================================================================================*/
   private void updateNotationText()
   {
      Button button = (Button) this.findViewById(R.id.button_select_notation);
      // NotationType is a position in the notations array, as stored by the picker; the label is
      // the prefix plus that entry.
      String str = this.getString(R.string.current_notation) + this.getResources().getStringArray(R.array.notations)[AppState.settings.NotationType];
      button.setText(str);
   }

   /* =============================================================================================
      Event handlers
      =============================================================================================*/
   public void Return_Click(View v)
   {
      AppState.soundManager.playClick();

      // Cleared before finish so onPause leaves the music running.
      this.isActive = false;

      this.finish();
   }

   public void SelectNotation_Click(View v)
   {
      AppState.soundManager.playClick();

      // Same array that updateNotationText reads, so the clicked position is always a valid index
      // for it.
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dialog_text_item, R.id.text_field, this.getResources().getStringArray(R.array.notations));
      AlertDialog.Builder builder = new AlertDialog.Builder(this);

      builder.setTitle(this.getString(R.string.select_notation))
      .setAdapter(adapter, new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int item)
         {
            AppState.soundManager.playClick();
            // Example: picking the first entry stores 0, and after the refresh below the button
            // shows notations[0].
            AppState.settings.NotationType = item;
            Settings.save(SettingsActivity.this.getBaseContext(), AppState.settings);

            updateNotationText();

            dialog.dismiss();
         }
      })
      .create().show();
   }
   
   public void CancelMove_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrl = (CheckBox) this.findViewById(R.id.checkBox_cancel_move);
      // isChecked already holds the post-click state of the checkbox.
      AppState.settings.IsCancelMoveOn = ctrl.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void AutoSelectSingleVariant_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrl = (CheckBox) this.findViewById(R.id.checkBox_auto_select_single_variant);
      AppState.settings.AutoSelectSingleVariant = ctrl.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void MoveInOneTouch_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrl = (CheckBox) this.findViewById(R.id.checkBox_move_in_one_touch);
      AppState.settings.MoveInOneTouch = ctrl.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void SFX_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrl = (CheckBox) this.findViewById(R.id.checkBox_sfx);
      // Only the setting is stored; unlike sound and vibration, it is not copied into the sound
      // manager here.
      AppState.settings.SFXEnabled = ctrl.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void Sound_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox checkBox_sound = (CheckBox) this.findViewById(R.id.checkBox_sound);
      // The chained assignment writes one value to both the live sound manager and the saved
      // settings, so the two agree after this click.
      AppState.soundManager.soundEnabled = AppState.settings.IsSoundOn = checkBox_sound.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void Vibro_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox checkBox_vibro = (CheckBox) this.findViewById(R.id.checkBox_vibro);
      // Vibration follows the same pattern as sound: the live manager and the saved settings are
      // updated together.
      AppState.soundManager.vibrationEnabled = AppState.settings.IsVibroOn = checkBox_vibro.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void UseShortSwipe_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrl = (CheckBox) this.findViewById(R.id.checkBox_UseShortSwipe);
      AppState.settings.UseShortSwipe = ctrl.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void AutoRotateScreen_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrl = (CheckBox) this.findViewById(R.id.checkBox_autorotate);
      AppState.settings.AutoRotateScreen = ctrl.isChecked();
      // Called after the field is written, so anything it reads from settings already has the new
      // value; the save follows.
      BoardRenderer.detectScreenLayout(this);
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void AutopilotSettings_Click(View v)
   {
      AppState.soundManager.playClick();

      // Cleared so the onPause during the switch does not pause the music.
      this.isActive = false;
      Intent intent = new Intent();
      intent.setClass(this.getBaseContext(), AutoPilotSettingsActivity.class);
      this.startActivity(intent);
      // This screen finishes once the autopilot screen starts, so Back from there does not return
      // here.
      this.finish();
   }

   public void PopupOpponentInfo_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrl = (CheckBox) this.findViewById(R.id.checkBox_popup_opp_info);
      AppState.settings.PopupOpponentInfo = ctrl.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void ShowLastMove_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrl = (CheckBox) this.findViewById(R.id.checkBox_show_lastmove);
      AppState.settings.IsShowLastMove = ctrl.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   public void PopupOpponentInfoFast_Click(View v)
   {
      AppState.soundManager.playFlip();

      CheckBox ctrl = (CheckBox) this.findViewById(R.id.checkBox_wait_for_ava);
      // The field this handler sets is WaitForAva, driven by the wait-for-ava checkbox.
      AppState.settings.WaitForAva = ctrl.isChecked();
      Settings.save(this.getBaseContext(), AppState.settings);
   }

   @Override
   public void onBackPressed()
   {
      // Back exits like Return_Click but without the click sound, keeping the music running.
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

      // Fullscreen and, unless auto-rotation is enabled, portrait orientation are set before the
      // layout is inflated.
      this.getWindow().setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);

      if(!BoardRenderer.useAutoRotate)
      {
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

      this.setContentView(R.layout.activity_settings);

      // Settings are loaded before any control reads them.
      AppState.initSettings(this.getBaseContext());

      ImageView backgroundImage = (ImageView) this.findViewById(R.id.image_background);
      backgroundImage.setImageResource(AppState.boardIconIds[AppState.settings.BackgroundId]);

      CheckBox checkBox_sound = (CheckBox) this.findViewById(R.id.checkBox_sound);
      // Each checkbox below is set from its stored value; setChecked does not fire the onClick
      // handlers, so nothing is re-saved here.
      checkBox_sound.setChecked(AppState.settings.IsSoundOn);

      CheckBox checkBox_vibro = (CheckBox) this.findViewById(R.id.checkBox_vibro);
      checkBox_vibro.setChecked(AppState.settings.IsVibroOn);
   
      CheckBox checkBox_use_auto_select_single_variant = (CheckBox) this.findViewById(R.id.checkBox_auto_select_single_variant);
      checkBox_use_auto_select_single_variant.setChecked(AppState.settings.AutoSelectSingleVariant);

      CheckBox checkBox_move_in_one_touch = (CheckBox) this.findViewById(R.id.checkBox_move_in_one_touch);
      checkBox_move_in_one_touch.setChecked(AppState.settings.MoveInOneTouch);

      CheckBox checkBox_cancel_move = (CheckBox) this.findViewById(R.id.checkBox_cancel_move);
      checkBox_cancel_move.setChecked(AppState.settings.IsCancelMoveOn);

      CheckBox checkBox_sfx = (CheckBox) this.findViewById(R.id.checkBox_sfx);
      checkBox_sfx.setChecked(AppState.settings.SFXEnabled);

      CheckBox checkBox_autorotate = (CheckBox) this.findViewById(R.id.checkBox_autorotate);
      checkBox_autorotate.setChecked(AppState.settings.AutoRotateScreen);

      CheckBox checkBox_popup_opp_info = (CheckBox) this.findViewById(R.id.checkBox_popup_opp_info);
      checkBox_popup_opp_info.setChecked(AppState.settings.PopupOpponentInfo);

      CheckBox checkBox_show_lastmove = (CheckBox) this.findViewById(R.id.checkBox_show_lastmove);
      checkBox_show_lastmove.setChecked(AppState.settings.IsShowLastMove);

      CheckBox checkBox_wait_for_ava = (CheckBox) this.findViewById(R.id.checkBox_wait_for_ava);
      checkBox_wait_for_ava.setChecked(AppState.settings.WaitForAva);

      CheckBox checkBox_UseShortSwipe = (CheckBox) this.findViewById(R.id.checkBox_UseShortSwipe);
      checkBox_UseShortSwipe.setChecked(AppState.settings.UseShortSwipe);

      // The label is built from the NotationType just loaded.
      this.updateNotationText();

      // Hardware volume keys adjust the music stream on this screen.
      this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
   }

   @Override
   public void onResume()
   {
      super.onResume();

      this.isActive = true;
      // isActive is set on every resume; onPause pauses the music only if no deliberate exit has
      // cleared it.
      AppState.soundManager.playMusic();
   }

   @Override
   public void onPause()
   {
      super.onPause();

      if(this.isActive) AppState.soundManager.pauseMusic();
   }
}
