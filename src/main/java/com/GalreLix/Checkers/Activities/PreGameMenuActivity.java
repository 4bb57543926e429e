/*
 * Menu where the player sets up a game: type, rules, difficulty and who moves first. Each setting
 * button opens a list dialog that writes the picked position into AppState.settings, saves it, and
 * refreshes the matching label from the settings. Starting a game saves the settings and opens
 * either the Bluetooth screen or GameActivity. The resumed flag, set in onResume and cleared
 * before some navigation, decides whether onPause pauses the music.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.GalreLix.Checkers.Logic.Settings;
import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.R;

import base.BaseActivity;

import dialogs.RatingDialog;

import app.game.GameTypes;

import app.board.BoardRenderer;

public class PreGameMenuActivity extends BaseActivity
{
	/**
	 * True from onResume until a navigation clears it; onPause pauses the music only while it is
	 * true, so music keeps playing into screens opened after clearing it.
	 */
	public boolean resumed;

	/**
	 * MaxDeepLevel above 5 is lowered to 5 in memory before indexing the difficulty names, so a
	 * stored 7 shows entry 5; the clamp is not saved here.
	 */
	private void updateDifficultyLabel()
	{
		TextView dButton = findViewById(R.id.switchDifficulty);
		if (AppState.settings.MaxDeepLevel > 5)
		{
			AppState.settings.MaxDeepLevel = 5;
		}
		dButton.setText(getString(R.string.text_console_diff_text1) + getResources().getStringArray(R.array.array_settings_full_diff)[AppState.settings.MaxDeepLevel]);
	}

	/**
	 * Chooses the first-move name array by game type in the same order as
	 * SelectFirstMoveVar_Click, so a saved FirstMove index names the same entry in the label and
	 * in the dialog.
	 */
	private void updateFirstMoveLabel()
	{
		TextView dButton = findViewById(R.id.switchFirstMove);
		if (GameTypes.isPair())
		{
			dButton.setText(getString(R.string.text_mode_first_move) + getResources().getStringArray(R.array.array_settings_first_move_clasic)[AppState.settings.FirstMove]);
		}
		else if (GameTypes.isBlue() || GameTypes.isOnline())
		{
			dButton.setText(getString(R.string.text_mode_first_move) + getResources().getStringArray(R.array.array_settings_first_move_antismans)[AppState.settings.FirstMove]);
		}
		else if (GameTypes.isCVC())
		{
			dButton.setText(getString(R.string.text_mode_first_move) + getResources().getStringArray(R.array.array_settings_first_move_russian)[AppState.settings.FirstMove]);
		}
		else
		{
			dButton.setText(getString(R.string.text_mode_first_move) + getResources().getStringArray(R.array.array_settings_first_move_long)[AppState.settings.FirstMove]);
		}
	}

	private void updateRulesLabel()
	{
		// Any exception, such as a GameRules index outside the rules array, leaves the label
		// unchanged.
		try
		{
			Button rButton = (Button) findViewById(R.id.switchRules);
			rButton.setText(getString(R.string.text_mode_rules) + getResources().getStringArray(R.array.array_settings_rules)[AppState.settings.GameRules]);
		}
		catch (Exception e)
		{
		}
	}

	private void updateTypeLabel()
	{
		TextView typeText = findViewById(R.id.switchType);
		typeText.setText(getString(R.string.text_mode) + getResources().getStringArray(R.array.array_settings_types)[AppState.settings.GameType]);
	}

	/**
	 * The follow-up action passed to the rating dialog does nothing.
	 */
	private void askForReview()
	{
		RatingDialog.showRatingDialog(this, new Runnable()
		{
			@Override
			public void run()
			{
			}
		});
	}

	/**
	 * Unlike back, this sends the exitApp extra to the main menu and leaves resumed unchanged.
	 */
	public void Exit_Click(View v)
	{
		AppState.soundManager.playClick();
		returnToMainMenu();
	}

	public void Return_Click(View v)
	{
		onBackPressed();
	}

	/**
	 * The chosen list position becomes MaxDeepLevel directly, so the order of the difficulty names
	 * is the level order.
	 */
	public void SelectDiff_Click(View v)
	{
		AppState.soundManager.playClick();
		ArrayAdapter<String> levelList = new ArrayAdapter<String>(this, R.layout.custom_alert_item, R.id.alert_text_item, getResources().getStringArray(R.array.array_settings_full_diff));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.title_level)).setAdapter(levelList, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int i)
			{
				AppState.soundManager.playClick();
				AppState.settings.MaxDeepLevel = i;
				Settings.save(getBaseContext(), AppState.settings);

				updateDifficultyLabel();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * FirstMove keeps its index when the game type changes, so the same number can name different
	 * entries in the four arrays.
	 */
	public void SelectFirstMoveVar_Click(View v)
	{
		AppState.soundManager.playClick();
		ArrayAdapter<String> levelList;
		if (GameTypes.isPair())
		{
			levelList = new ArrayAdapter<String>(this, R.layout.custom_alert_item, R.id.alert_text_item, getResources().getStringArray(R.array.array_settings_first_move_clasic));
		}
		else if (GameTypes.isBlue() || GameTypes.isOnline())
		{
			levelList = new ArrayAdapter<String>(this, R.layout.custom_alert_item, R.id.alert_text_item, getResources().getStringArray(R.array.array_settings_first_move_antismans));
		}
		else if (GameTypes.isCVC())
		{
			levelList = new ArrayAdapter<String>(this, R.layout.custom_alert_item, R.id.alert_text_item, getResources().getStringArray(R.array.array_settings_first_move_russian));
		}
		else
		{
			levelList = new ArrayAdapter<String>(this, R.layout.custom_alert_item, R.id.alert_text_item, getResources().getStringArray(R.array.array_settings_first_move_long));
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.title_first_level)).setAdapter(levelList, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int i)
			{
				AppState.soundManager.playClick();
				AppState.settings.FirstMove = i;
				updateFirstMoveLabel();
				Settings.save(getBaseContext(), AppState.settings);

				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Position 0 saves the choice and then opens SetRulesActivity, with resumed cleared first so
	 * leaving for that screen does not pause the music.
	 */
	public void SelectRules_Click(View v)
	{
		AppState.soundManager.playClick();
		ArrayAdapter<String> levelList = new ArrayAdapter<String>(this, R.layout.custom_alert_item, R.id.alert_text_item, getResources().getStringArray(R.array.array_settings_rules));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.title_rules)).setAdapter(levelList, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int i)
			{
				AppState.soundManager.playClick();
				AppState.settings.GameRules = i;
				Settings.save(getBaseContext(), AppState.settings);

				updateRulesLabel();
				dialog.dismiss();

				if (AppState.settings.GameRules == 0)
				{
					resumed = false;

					Intent intent = new Intent();
					intent.setClass(getBaseContext(), SetRulesActivity.class);
					startActivity(intent);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * The first-move label is refreshed too, since its name array depends on the game type.
	 */
	public void SelectType_Click(View v)
	{
		AppState.soundManager.playClick();
		ArrayAdapter<String> levelList = new ArrayAdapter<String>(this, R.layout.custom_alert_item, R.id.alert_text_item, getResources().getStringArray(R.array.array_settings_types));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.title_type)).setAdapter(levelList, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int i)
			{
				AppState.soundManager.playClick();
				AppState.settings.GameType = i;
				Settings.save(getBaseContext(), AppState.settings);

				updateTypeLabel();
				updateFirstMoveLabel();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Clears any current game and saves settings, then opens the Bluetooth screen for that type,
	 * or otherwise marks the game as not online and opens GameActivity; this menu finishes on both
	 * paths.
	 */
	public void StartNewGame_Click(View v)
	{
		AppState.currentGame = null;
		AppState.soundManager.playClick();
		Settings.save(this, AppState.settings);

		if (GameTypes.isBlue())
		{
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), BluetoothActivity.class);
			startActivity(intent);

			finish();
			return;
		}

		finish();
		AppState.isOnlineGame = false;
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), GameActivity.class);
		startActivity(intent);
	}

	public void Statistics_Click(View v)
	{
		AppState.soundManager.playClick();
		resumed = false;

		Intent intent = new Intent();
		intent.setClass(getBaseContext(), StatisticsOfflineActivity.class);
		startActivity(intent);
	}

	/**
	 * CLEAR_TOP brings back an existing main menu instead of stacking another; failures are
	 * swallowed and this menu then stays open.
	 */
	void returnToMainMenu()
	{
		try
		{
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), MainMenuActivity.class);
			intent.putExtra("exitApp", " ");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * resumed is cleared before leaving so onPause does not pause the music for this navigation.
	 */
	@Override
	public void onBackPressed()
	{
		AppState.soundManager.playClick();
		resumed = false;

		Intent intent = new Intent();
		intent.setClass(getBaseContext(), MainMenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		BoardRenderer.detectScreenLayout(getBaseContext());
		if (!BoardRenderer.useAutoRotate)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		setContentView(R.layout.activity_pre_game_menu);
		AppState.initSettings(getBaseContext());
		// GameType is normalized before the label updates below use it as an array index and as
		// input to the GameTypes checks.
		AppState.settings.GameType = GameTypes.normalizeType(AppState.settings.GameType);

		ImageView menuBackgroundImage = findViewById(R.id.ImageBackground);

		menuBackgroundImage.setImageResource(AppState.boardIconIds[AppState.settings.BackgroundId]);

		updateTypeLabel();
		updateRulesLabel();
		updateDifficultyLabel();
		updateFirstMoveLabel();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// First time run, ask for game rules
		if (!Settings.isRussianLocale())
		{
			if (!AppState.settings.IsAskedGameRules)
			{
				AppState.settings.IsAskedGameRules = true;
				Settings.save(this, AppState.settings);
				SelectRules_Click(null);
			}
		}

		try
		{
			// refresh runs even when ads are disabled; any failure in either call is ignored.
			if (AppState.adsEnabled) AppState.adManager.attach(this);
			AppState.adManager.refresh();
		}
		catch (Exception e)
		{
		}

		// Ask for rating when requested by the caller
		Bundle b = getIntent().getExtras();
		// Extras can be null when the menu is opened without any, hence the check before reading
		// askReview.
		if (b != null && b.getBoolean("askReview"))
		{
			askForReview();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (resumed)
		{
			AppState.soundManager.pauseMusic();
		}
	}

	/**
	 * Music starts on every resume, including returns from SetRulesActivity and the statistics
	 * screen.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		resumed = true;
		AppState.soundManager.playMusic();
	}
}
