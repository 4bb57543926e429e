/*
 * Lets the user toggle the auto-play options and build, clear or inspect the shared sample base.
 * Each checkbox handler copies its box's state into the shared AppState.settings and saves it at
 * once, so the screen keeps no settings of its own. The sample base is loaded lazily into
 * AppState.sampleBase by onResume or BaseStats_Click. Clearing deletes the base and nulls that
 * field so the next use reloads it. Building always goes through baseDialogTask, reached from the
 * create button after a confirm or from the offer made on resume.
 */
package com.GalreLix.Checkers.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Autoplay.SampleBase;
import com.GalreLix.Checkers.Autoplay.SampleTrainer;
import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.Settings;
import com.GalreLix.Checkers.Multyplayer.PlayedGame;

import app.board.BoardRenderer;
import dialogs.MessageDialogs;

import java.util.List;

import base.BaseActivity;

public class AutoPilotSettingsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Portrait is forced only when the board renderer's auto-rotate flag is off; otherwise the
		// system decides the orientation.
		if (!BoardRenderer.useAutoRotate)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.autoplay_settings_layout);

		// Settings must be initialised before the reads below, since the background image and
		// every checkbox take their state from AppState.settings.
		AppState.initSettings(getBaseContext());
		ImageView mainImage = findViewById(R.id.mainImage);
		// BackgroundId is used directly as an index into boardIconIds, so it must lie within that
		// array's bounds.
		mainImage.setImageResource(AppState.boardIconIds[AppState.settings.BackgroundId]);
		((CheckBox) findViewById(R.id.cbAutoMove)).setChecked(AppState.settings.AutoMove);
		((CheckBox) findViewById(R.id.cbAutoRepeat)).setChecked(AppState.settings.AutoRepeat);
		((CheckBox) findViewById(R.id.cbAutoLastMove)).setChecked(AppState.settings.AutoLastMove);
		((CheckBox) findViewById(R.id.cbAutoPauseOff)).setChecked(AppState.settings.AutoMoveNoPause);

		// setup auto repeat delay button
		updateRepeatDelayText();

		// The hardware volume keys then adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	/**
	 * The button shows the fixed label followed by the delay_names entry at
	 * AutoRepeatDelayVariant; for example, variant 2 shows the third name.
	 * SelectAutoRepeatDelay_Click stores positions taken from this same array.
	 */
	private void updateRepeatDelayText() {
		Button btnAutoDelay = findViewById(R.id.btnAutoDelay);
		String delayVariant = getResources().getStringArray(R.array.delay_names)[
				AppState.settings.AutoRepeatDelayVariant];
		btnAutoDelay.setText(getString(R.string.autoDelayText) + delayVariant);
	}

	/**
	 * Runs on every return to the screen, so the build offer reappears each time while the base is
	 * still empty and saved games exist.
	 */
	public void onResume() {
		super.onResume();
		try {
			// The base is loaded only while the shared field is null; ClearBase_Click resets it to
			// null, so a later visit reloads it.
			if (AppState.sampleBase == null)
				AppState.sampleBase = SampleBase.load(this);
			List savedGames = PlayedGame.listSavedGameFiles(this);
			// The offer needs both conditions: an empty base and at least one saved game file.
			if (AppState.sampleBase.size() == 0 && savedGames.size() != 0)
				showContinueDialog();
		} catch (Exception e) {
		}
	}

	/**
	 * show is called first so that the custom layout set afterwards replaces the dialog's default
	 * content rather than being replaced by it. The buttons can only be found after that layout is
	 * in place.
	 */
	private void showContinueDialog() {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.show();
		alert.setContentView(R.layout.create_base_layout);
		alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Back can close the offer, but a touch outside it cannot.
		alert.setCancelable(true);
		alert.setCanceledOnTouchOutside(false);

		Button btnOK = alert.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppState.soundManager.playClick();
				alert.dismiss();
				// Accepting dismisses the offer and goes straight to the build dialog, without the
				// confirm step that CreateBase_Click adds.
				baseDialogTask.run();
			}
		});
		Button btnCancel = alert.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppState.soundManager.playClick();
				alert.dismiss();
			}
		});
	}

	public void CreateBase_Click(View v) {
		AppState.soundManager.playClick();
		// The build runs only if the user confirms the warning, because baseDialogTask is passed
		// as the confirm action.
		MessageDialogs.showConfirmDialog(this, getString(R.string.baseCreateWarning), baseDialogTask);
	}

	/**
	 * Shared by the confirm dialog and the resume offer. It opens a progress dialog and starts a
	 * SampleTrainer, which is given the two text views and both buttons. Back cannot cancel the
	 * dialog, so it closes only through Close or Abort. Abort also cancels the trainer before
	 * dismissing.
	 */
	Runnable baseDialogTask = new Runnable() {
		@Override
		public void run() {
			try {
				AlertDialog alert = new AlertDialog.Builder(AutoPilotSettingsActivity.this).create();
				alert.show();
				alert.setContentView(R.layout.make_base_layout);
				alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				alert.setCancelable(false);

				// Declared final so that the Abort listener below reaches the same trainer that
				// start is called on.
				final SampleTrainer trainer = new SampleTrainer();
				TextView tvGamesCount = alert.findViewById(R.id.tvGamesCount);
				TextView tvBaseSize = alert.findViewById(R.id.tvBaseSize);

				Button btnOK = alert.findViewById(R.id.btnClose);
				btnOK.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AppState.soundManager.playClick();
						alert.dismiss();
					}
				});
				Button btnCancel = alert.findViewById(R.id.btnAbort);
				btnCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AppState.soundManager.playClick();
						trainer.cancel();
						alert.dismiss();
					}
				});

				// Started last, after both listeners are set, so the buttons handed to the trainer
				// already respond.
				trainer.start(AutoPilotSettingsActivity.this, tvBaseSize, tvGamesCount, btnCancel, btnOK);
			} catch (Exception e) {
			}
		}
	};

	public void Return_Click(View v) {
		AppState.soundManager.playClick();
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Deletion happens only after the confirm dialog; the context is held in a final local so the
	 * runnable can use it.
	 */
	public void ClearBase_Click(View v) {
		AppState.soundManager.playClick();
		final Context activity = this;
		Runnable clearBase = new Runnable() {
			@Override
			public void run() {
				SampleBase.delete(activity);
				// Nulling the shared field makes the next onResume or stats request load the base
				// again instead of reporting the deleted one.
				AppState.sampleBase = null;
				MessageDialogs.showMessage(activity, getString(R.string.baseClearedText), getString(R.string.autoplayStats), 0);
			}
		};
		MessageDialogs.showConfirmDialog(this, getString(R.string.baseClearWarning), clearBase);
	}

	public void BaseStats_Click(View v) {
		AppState.soundManager.playClick();
		// Loads the base if none is held, for example right after ClearBase_Click.
		if (AppState.sampleBase == null)
			AppState.sampleBase = SampleBase.load(this);
		MessageDialogs.showMessage(this, getString(R.string.baseStatsSize) + AppState.sampleBase.size(),
				getString(R.string.autoplayStats), 0);
	}

	/**
	 * This handler and the next three follow one pattern: read the box's checked state, copy it
	 * into one settings field, and save the whole settings object straight away.
	 */
	public void AutoMove_Click(View v) {
		AppState.soundManager.playFlip();
		CheckBox cbAutoMove = findViewById(R.id.cbAutoMove);
		AppState.settings.AutoMove = cbAutoMove.isChecked();
		Settings.save(getBaseContext(), AppState.settings);
	}

	public void AutoRepeat_Click(View v) {
		AppState.soundManager.playFlip();
		CheckBox cbAutoRepeat = findViewById(R.id.cbAutoRepeat);
		AppState.settings.AutoRepeat = cbAutoRepeat.isChecked();
		Settings.save(getBaseContext(), AppState.settings);
	}

	public void AutoLastMove_Click(View v) {
		AppState.soundManager.playFlip();
		CheckBox cbAutoLastMove = findViewById(R.id.cbAutoLastMove);
		AppState.settings.AutoLastMove = cbAutoLastMove.isChecked();
		Settings.save(getBaseContext(), AppState.settings);
	}

	public void AutoMovePause_Click(View v) {
		AppState.soundManager.playFlip();
		CheckBox cbAutoPauseOff = findViewById(R.id.cbAutoPauseOff);
		AppState.settings.AutoMoveNoPause = cbAutoPauseOff.isChecked();
		Settings.save(getBaseContext(), AppState.settings);
	}

	public void SelectAutoRepeatDelay_Click(View v) {
		AppState.soundManager.playClick();

		// The list uses the same delay_names array as updateRepeatDelayText, so a position stored
		// here names an entry in that array.
		ArrayAdapter<String> adapterGameTypes = new ArrayAdapter<String>(this, R.layout.simple_list_item_multiple_choice,
				R.id.text, getResources().getStringArray(R.array.delay_names));

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.r_autoDelay))
				.setAdapter(adapterGameTypes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppState.soundManager.playClick();
						// The position is saved before the button text is refreshed, because
						// updateRepeatDelayText reads the stored variant.
						AppState.settings.AutoRepeatDelayVariant = which;
						Settings.save(getBaseContext(), AppState.settings);
						updateRepeatDelayText();
						dialog.dismiss();
					}
				}).create();
		dialog.show();

	}

}
