/*
 * Shows offline game results from the shared statistics table and lets the player wipe them.
 * refreshStats makes sure AppState.statistics exists, loading it or creating an empty one. It then
 * writes wins, losses and draws for each opponent level, the offline row, a computed total and an
 * accuracy row into text views. The reset dialog zeroes every row, saves, and calls refreshStats
 * to redraw. The reset handler uses AppState.statistics without a null check and relies on
 * onCreate having called refreshStats.
 */
package com.GalreLix.Checkers.Activities;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.board.BoardRenderer;

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.Statistics;

import base.BaseActivity;

public class StatisticsOfflineActivity extends BaseActivity
{
   /* =============================================================================================
      Instance variables
      =============================================================================================*/
   public boolean isActive;



   /* =============================================================================================
      Private methods
      =============================================================================================*/
   private void setStatText(int id, int val)
   {
      ((TextView) this.findViewById(id)).setText(val + "");
   }

   private void refreshStats()
   {
      // Loaded once and cached in AppState; later visits reuse the cached table.
      if(AppState.statistics == null)
      {
         AppState.statistics = Statistics.load(this.getApplicationContext());
      }

      // Covers a failed load, so the code below always has a table to read.
      if(AppState.statistics == null)
      {
         AppState.statistics = new Statistics();
      }

      // Rows index categories and columns hold wins, losses and draws; setStatText appends an
      // empty string so setText gets text rather than an int it would treat as a resource id.
      int[][] statArr = AppState.statistics.Stats;

      /* Amateurs */
      this.setStatText(R.id.statistics_view_amateurs_wins, statArr[0][0]);
      this.setStatText(R.id.statistics_view_amateurs_losses, statArr[0][1]);
      this.setStatText(R.id.statistics_view_amateurs_draws, statArr[0][2]);

      /* Mediocres */
      this.setStatText(R.id.statistics_view_mediocres_wins, statArr[1][0]);
      this.setStatText(R.id.statistics_view_mediocres_losses, statArr[1][1]);
      this.setStatText(R.id.statistics_view_mediocres_draws, statArr[1][2]);

      /* Professionals */
      this.setStatText(R.id.statistics_view_professionals_wins, statArr[2][0]);
      this.setStatText(R.id.statistics_view_professionals_losses, statArr[2][1]);
      this.setStatText(R.id.statistics_view_professionals_draws, statArr[2][2]);

      /* Grandmasters */
      this.setStatText(R.id.statistics_view_grandmasters_wins, statArr[3][0]);
      this.setStatText(R.id.statistics_view_grandmasters_losses, statArr[3][1]);
      this.setStatText(R.id.statistics_view_grandmasters_draws, statArr[3][2]);

      /* Experts */
      this.setStatText(R.id.statistics_view_experts_wins, statArr[4][0]);
      this.setStatText(R.id.statistics_view_experts_losses, statArr[4][1]);
      this.setStatText(R.id.statistics_view_experts_draws, statArr[4][2]);

      /* Experts V level */
      this.setStatText(R.id.statistics_view_expertsv_wins, statArr[5][0]);
      this.setStatText(R.id.statistics_view_expertsv_losses, statArr[5][1]);
      this.setStatText(R.id.statistics_view_expertsv_draws, statArr[5][2]);

      /* Offline */
      this.setStatText(R.id.statistics_view_offline_wins, statArr[9][0]);
      this.setStatText(R.id.statistics_view_offline_losses, statArr[9][1]);
      this.setStatText(R.id.statistics_view_offline_draws, statArr[9][2]);

      /* Total: the levels and Offline above, summed per column */
      int[] total = new int[3];
      // Row 8 is left out because it holds accuracy, not results. Example: 3 wins in row 0, 2 in
      // row 9 and none elsewhere give 5 total wins.
      for (int row : new int[] {0, 1, 2, 3, 4, 5, 9})
         for (int i = 0; i < 3; i++)
            total[i] += statArr[row][i];
      this.setStatText(R.id.statistics_view_total_wins, total[0]);
      this.setStatText(R.id.statistics_view_total_losses, total[1]);
      this.setStatText(R.id.statistics_view_total_draws, total[2]);

      /* Accuracy */
      this.setStatText(R.id.statistics_view_accuracy, statArr[8][0]);
      // In the accuracy row the three columns are shown as accuracy, moves and errors.
      this.setStatText(R.id.statistics_view_accuracy_moves, statArr[8][1]);
      this.setStatText(R.id.statistics_view_accuracy_errors, statArr[8][2]);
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

   public void Reset_Click(View v)
   {
      AlertDialog dialog = new AlertDialog.Builder(this).create();

      // show comes before setContentView, because AlertDialog builds its own layout when first
      // shown and would replace a layout set earlier.
      dialog.show();
      dialog.setContentView(R.layout.dialog_confirm);

      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      // Only the two buttons can close the dialog.
      dialog.setCancelable(false);

      ImageView imageView = (ImageView) dialog.findViewById(R.id.icon);
      imageView.setImageResource(R.drawable.help_icon);

      TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
      // The title is blanked; the message carries the question.
      title.setText("");

      TextView msg = (TextView) dialog.findViewById(R.id.message);
      msg.setText(this.getString(R.string.reset_stats));

      Button btn0 = (Button) dialog.findViewById(R.id.left_button);
      btn0.setVisibility(View.VISIBLE);
      btn0.setText(this.getString(R.string.yes));
      btn0.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View btn0click)
         {
            AppState.soundManager.playClick();
            dialog.dismiss();

            // Every row is cleared, the accuracy row included, and each row is taken to have at
            // least three columns.
            for(int i = 0; i < AppState.statistics.Stats.length; i++)
            {
               AppState.statistics.Stats[i][0] = 0;
               AppState.statistics.Stats[i][1] = 0;
               AppState.statistics.Stats[i][2] = 0;
            }

            // Saved before redrawing so the stored table matches what is shown.
            Statistics.save(StatisticsOfflineActivity.this.getBaseContext(), AppState.statistics);

            // Redraws from the zeroed table; it does not reload from storage because
            // AppState.statistics is already non-null.
            StatisticsOfflineActivity.this.refreshStats();
         }
      });

      Button btn1 = (Button) dialog.findViewById(R.id.right_button);
      btn1.setVisibility(View.VISIBLE);
      btn1.setText(this.getString(R.string.no));
      btn1.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View btn1click)
         {
            dialog.dismiss();
            AppState.soundManager.playClick();
         }
      });
   }

   @Override
   public void onBackPressed()
   {
      this.isActive = false;
      // Back exits like Return_Click but without the click sound.
      this.finish();
   }



   /* =============================================================================================
      Public methods grouped by context
      =============================================================================================*/
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      this.getWindow().setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);

      if(!BoardRenderer.useAutoRotate)
      {
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

      this.setContentView(R.layout.activity_stats_offline);

      // Settings are loaded for the background id read next.
      AppState.initSettings(this.getBaseContext());

      ImageView backgroundImage = (ImageView) this.findViewById(R.id.image_background);
      backgroundImage.setImageResource(AppState.boardIconIds[AppState.settings.BackgroundId]);

      // Fills the views and makes sure AppState.statistics is set before Reset_Click can run.
      this.refreshStats();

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
