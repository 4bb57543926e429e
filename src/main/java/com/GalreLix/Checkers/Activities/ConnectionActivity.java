/*
 * Shows progress while the app logs in to the online server and waits to be paired with an
 * opponent. onCreate builds an OnlineSession, publishes it in AppState, and starts the login on a
 * new thread or after HostResolver finds the servers. The session reports back through the
 * ConnectionListener methods: onAuth starts pairing in startConnection, onGameUpdate drives the
 * counts and status text, and onPaired returns RESULT_OK. View changes are posted through
 * runOnUiThread because login runs on a background thread. Cancel and pause leave through
 * abortConnection with RESULT_CANCELED, while failures only show a message and the cancel button.
 */
package com.GalreLix.Checkers.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.PeriodicTask;
import com.GalreLix.Checkers.Multyplayer.MPConstants;
import com.GalreLix.Checkers.R;

import java.text.MessageFormat;

import base.BaseActivity;

import net.melroro.ConnectionListener;
import net.melroro.HostResolver;
import net.melroro.OnlineSession;

import com.GalreLix.Checkers.Network.StopConnectionReason;
import com.GalreLix.Checkers.Network.SystemMessages.AuthResponseCode;
import com.GalreLix.Checkers.Network.SystemMessages.SMStat;

import dialogs.AppDialogs;

import app.board.BoardRenderer;

public class ConnectionActivity extends BaseActivity implements ConnectionListener
{
	/**
	 * Set in onCreate; onPause ignores pauses within 300 ms of it.
	 */
	private long startTime = 0;
	/**
	 * Set when pairing is requested; reportStatistics sends the milliseconds since then as the
	 * wait time.
	 */
	private long connectTime = 0;
	private OnlineSession connection;
	/**
	 * stopThread runs revealCancelTask after an incompatible server version and startThread runs
	 * revealButtonTask when pairing starts; a Thread object can be started only once.
	 */
	private Thread stopThread;
	private Thread startThread;

	private int elapsedSeconds;
	private PeriodicTask countdownTimer;
	/**
	 * One-shot flag set by shareRoom so the pause caused by the share chooser does not abort the
	 * connection; onPause clears it.
	 */
	private boolean ignorePause;

	private boolean hasError;
	/**
	 * Set by onPaired so that a later pause does not abort a session that is already paired.
	 */
	private boolean finished;

	int playerCount;
	int opponentCount;
	boolean waitingForOpponent;

	/**
	 * Room actually sent to pair; shared rooms include MPConstants.SHARED_ROOM_OFFSET, and
	 * reportStatistics sends this value.
	 */
	private int roomId = 0;
	private boolean chatDisabled = false;
	private boolean avatarDisabled = false;
	private String statusText = "";
	/**
	 * Eight one-second sleeps, then the cancel button is shown; an interrupt ends the sleep with
	 * an exception that is swallowed, so the button stays hidden.
	 */
	private Runnable revealButtonTask = new Runnable()
	{
		public void run()
		{
			try
			{
				// Wait 8 seconds and reveal the cancel button
				for (int i = 0; i < 8; i++)
				{
					Thread.sleep(1000);
				}
				setButtonVisible(true);
			}
			catch (Exception ex)
			{
			}
		}
	};
	private Runnable revealCancelTask = new Runnable()
	{
		public void run()
		{
			try
			{
				// Wait 8 seconds and reveal the cancel button
				for (int i = 0; i < 8; i++)
				{
					Thread.sleep(1000);
				}
				setButtonVisible(true);
			}
			catch (Exception ex)
			{
			}
		}
	};
	/**
	 * ARGB text color used by showStatusColored for the waiting-for-game status.
	 */
	int statusColor = 0xff388E3C;

	/**
	 * Called by onAuth once login is accepted, with the pairing parameters taken from the
	 * launching intent's extras. With sharing on, the link layout stays and shows the share code
	 * and buttons; otherwise the clock layout replaces it and the per-second timer starts. Either
	 * way the cancel button is hidden for eight seconds before pairing is requested.
	 */
	private void startConnection()
	{
		Bundle b = getIntent().getExtras();
		int roomId = b.getInt("roomid");
		int eloRating = b.getInt("elo");
		boolean enableSharing = b.getBoolean("enablesharing");
		byte[] blacklist = b.getByteArray("blacklist");

		if (enableSharing)
		{
			statusText = getString(R.string.text_share_code) + roomId;
			setShareButtonsVisible(true);
		}
		else
		{
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					// The clock layout has its own background view, so the background image is set
					// again after swapping layouts.
					setContentView(R.layout.activity_clock);

					ImageView clockBackgroundImage = findViewById(R.id.ImageBackground);
					clockBackgroundImage.setImageResource(AppState.boardIconIds[AppState.settings.BackgroundId]);
				}

			});

			countdownTimer.start();
			statusText = getString(R.string.text_waiting_opponent);
		}

		showStatus(statusText);

		setButtonVisible(false);
		setKeepScreenOn(true);
		startThread.start();

		connectTime = System.currentTimeMillis();

		if (enableSharing)
		{
			// Shared rooms are paired as SHARED_ROOM_OFFSET plus the code, while shareRoom shares
			// only the bare code from the extras; for code 42 the pairing room is
			// SHARED_ROOM_OFFSET + 42.
			this.roomId = MPConstants.SHARED_ROOM_OFFSET + roomId;
			connection.pair(this.roomId, eloRating, blacklist);
		}
		else
		{
			this.roomId = roomId;
			connection.pair(roomId, eloRating, blacklist);
		}
	}

	private void abortConnection(int reason)
	{
		connection.stopConnection(reason);
		finishWithResult(false);
	}

	/**
	 * Integer division and remainder give minutes and seconds, each zero-padded to two digits: 125
	 * gives "02:05". Minutes are not capped, so 3600 gives "60:00".
	 */
	public static String formatTime(int seconds)
	{
		int minutes = (seconds) / 60;
		int secs = (seconds) % 60;
		return String.format("%02d:%02d", minutes, secs);
	}

	/**
	 * Used after a failed login or a kick: the cancel button becomes available and the screen may
	 * sleep again, while the connection is left as it is.
	 */
	private void showIdleState()
	{
		setButtonVisible(true);
		setKeepScreenOn(false);
	}

	/**
	 * The chat and avatar flags go back to the caller with either result, so restrictions from
	 * onAuth survive a cancel.
	 */
	private void finishWithResult(boolean success)
	{
		Intent returnIntent = new Intent();
		returnIntent.putExtra("chatDisabled", chatDisabled);
		returnIntent.putExtra("avatarDisabled", avatarDisabled);

		setResult(success ? RESULT_OK : RESULT_CANCELED, returnIntent);

		// The session is not stopped here; on the success path it stays in AppState.gameConnection
		// for the game that follows.
		connection.clearListener();
		countdownTimer.stop();
		finish();
	}

	private void reportStatistics()
	{
		try
		{
			Bundle b = getIntent().getExtras();
			// Milliseconds since pairing was requested, narrowed to int: a 12.5 second wait sends
			// 12500. Any failure, such as missing extras, is ignored.
			int waitTime = (int) (System.currentTimeMillis() - connectTime);
			AppState.gameConnection.sendBytes(SMStat.Create(roomId, b.getInt("elo"), waitTime));
		}
		catch (Exception ex)
		{

		}
	}

	private void showRetryLabel()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				((android.widget.Button) findViewById(R.id.button_cancel)).setText(R.string.button_retry);
			}

		});
	}

	/**
	 * INVISIBLE keeps the button's layout space, unlike the share buttons, which use GONE.
	 */
	private void setButtonVisible(Boolean isVisible)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				((android.widget.Button) findViewById(R.id.button_cancel)).setVisibility(isVisible ? Button.VISIBLE : Button.INVISIBLE);
			}

		});
	}

	private void setShareButtonsVisible(Boolean isVisible)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				((android.widget.Button) findViewById(R.id.button_share)).setVisibility(isVisible ? Button.VISIBLE : Button.GONE);
				((android.widget.Button) findViewById(R.id.button_share2)).setVisibility(isVisible ? Button.VISIBLE : Button.GONE);
			}

		});
	}

	private void setKeepScreenOn(final boolean keepOn)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (keepOn)
				{
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				else
				{
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}

		});
	}

	private void showFirstLine(final String msg)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final TextView tv = ((android.widget.TextView) findViewById(R.id.static1));
				tv.setVisibility(View.VISIBLE);
				tv.setText(msg);
			}
		});
	}

	private void showSecondLine(final String msg)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final TextView tv = ((android.widget.TextView) findViewById(R.id.static2));
				tv.setVisibility(View.VISIBLE);
				tv.setText(msg);
			}
		});
	}

	private void showStatusResource(final int msg)
	{
		showStatus(getString(msg));
	}

	private void showStatus(final String msg)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final TextView tv = ((android.widget.TextView) findViewById(R.id.txtMessage));
				tv.setVisibility(View.VISIBLE);
				tv.setText(msg);
				tv.setTextColor(Color.WHITE);

			}
		});
	}

	private void showStatusColored(final String msg)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final TextView tv = ((android.widget.TextView) findViewById(R.id.txtMessage));
				tv.setVisibility(View.VISIBLE);
				tv.setText(msg);
				tv.setTextColor(statusColor);
			}
		});
	}

	private void showTimer(final String msg)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final TextView tv = ((android.widget.TextView) findViewById(R.id.txtClock));
				tv.setVisibility(View.VISIBLE);
				tv.setText(msg);
			}
		});
	}

	/**
	 * Opens the system share chooser for the room code from the extras. fullLink appends the code
	 * to the deep-link text; otherwise the share template gets the store URL as its first argument
	 * and the code as its second.
	 */
	private void shareRoom(boolean fullLink)
	{
		AppState.soundManager.playClick();
		try
		{
			ignorePause = true;

			Bundle b = getIntent().getExtras();
			int id = b.getInt("roomid");
			String link;
			if (fullLink)
			{
				link = getString(R.string.text_share_deep_link) + id;
			}
			else
			{
				link = getString(R.string.text_share_link);
				// The id is passed as a String so MessageFormat applies no number grouping, which
				// would turn 12345 into 12,345 in many locales.
				link = MessageFormat.format(link, AppState.storeUrl, id + "");
			}

			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_app_name));
			intent.putExtra(Intent.EXTRA_TEXT, link);
			startActivity(Intent.createChooser(intent, getString(R.string.text_share_with)));
		}
		catch (Exception ex)
		{
		}
	}

	private void finishOk()
	{
		finishWithResult(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		startTime = System.currentTimeMillis();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (!BoardRenderer.useAutoRotate)
		{
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			Bundle b = getIntent().getExtras();
			setRequestedOrientation(b.getInt("orientation"));
		}
		setContentView(R.layout.activity_link_room);
		AppState.initSettings(getBaseContext());

		ImageView clockBackgroundImage = findViewById(R.id.ImageBackground);
		clockBackgroundImage.setImageResource(AppState.boardIconIds[AppState.settings.BackgroundId]);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		startThread = new Thread(revealButtonTask);
		stopThread = new Thread(revealCancelTask);

		// Calls tickSecond every 1000 ms once startConnection starts it in the non-sharing case;
		// finishWithResult stops it.
		countdownTimer = new PeriodicTask(new Runnable()
		{
			@Override
			public void run()
			{
				tickSecond();
			}
		}, 1000);

		// The same session serves as AppState's stopListener and gameConnection, so other screens
		// reach this connection after this activity finishes.
		connection = new OnlineSession(this, AppState.gameEventListener, this, AppState.msgListener);
		AppState.stopListener = connection;
		AppState.gameConnection = connection;

		// Offline: returns before any login attempt and before the cancel button is hidden.
		if (!BoardRenderer.isInternetReachable(this))
		{
			showStatusResource(R.string.message_offline);
			return;
		}

		BaseBundle baseBundle = getIntent().getExtras();

		final String username = baseBundle.getString("username");
		final String password = baseBundle.getString("password");
		final String userid = baseBundle.getString("userid");
		showStatusResource(R.string.message_connecting);
		setButtonVisible(false);

		Runnable onConnectSuccess = new Runnable()
		{
			@Override
			public void run()
			{
				connection.startConnection(username, password, userid);
			}
		};
		Runnable onConnectFailed = new Runnable()
		{
			@Override
			public void run()
			{
				onFailedToConnect();
			}
		};

		// With resolved hosts the login starts at once on a new thread, since it does network
		// work; otherwise HostResolver gets both the success and failure runnables.
		if (HostResolver.isResolved())
		{
			Thread thread = new Thread(onConnectSuccess);
			thread.start();
		}
		else
		{
			HostResolver.resolveServers(this, onConnectSuccess, onConnectFailed);
		}
	}

	public void ButtonCancel_OnClick(View v)
	{
		AppState.soundManager.playClick();
		abortConnection(StopConnectionReason.ClickCancel_OnWaitForOpponentDialog);
	}

	public void ButtonShareDeeplink_OnClick(View v)
	{
		shareRoom(true);
	}

	public void ButtonShareFull_OnClick(View v)
	{
		shareRoom(false);
	}

	public void ButtonUpdate_OnClick(View v)
	{
		AppState.soundManager.playClick();
		AppDialogs.openUrl(this);

	}

	@Override
	public void onBackPressed()
	{
		// Nothing, so the back button does not close this screen.
		// Only the cancel button (abortConnection)
	}

	/**
	 * Checks run in order: the one-shot share flag first, then a 300 ms grace after onCreate, and
	 * only then an abort unless pairing already finished. A pause 200 ms after creation is
	 * ignored, while one 5 seconds in ends with RESULT_CANCELED.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		if (ignorePause)
		{
			ignorePause = false;
			return;
		}

		// Ignore pauses that come right after creation
		if (System.currentTimeMillis() - startTime < 300)
		{
			return;
		}

		if (!finished)
		{
			abortConnection(StopConnectionReason.Paused_DuringWaitingForConnectionOrForOpponent);
		}
	}

	void tickSecond()
	{
		elapsedSeconds++;
		refreshStatus();
	}

	/**
	 * Runs on every timer tick and every onGameUpdate; the counts are shown as plain numbers on
	 * static1 and static2.
	 */
	void refreshStatus()
	{
		showTimer(formatTime(elapsedSeconds));

		// After onConnectionInterrupted or onKicked, the per-second refresh keeps the error text instead of
		// overwriting it.
		if (!hasError)
		{
			if (waitingForOpponent)
			{
				showStatusColored(getString(R.string.text_waiting_game));
			}
			else
			{
				showStatus(getString(R.string.text_waiting_opponent));
			}
		}

		showFirstLine(playerCount + "");
		showSecondLine(opponentCount + "");
	}

	void updateCounts(int playerCount, int opponentCount, boolean waitingForOpponent)
	{
		this.playerCount = playerCount;
		this.opponentCount = opponentCount;
		this.waitingForOpponent = waitingForOpponent;

		if (playerCount != 0)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					((TextView) findViewById(R.id.txtClock)).setVisibility(TextView.VISIBLE);
					((LinearLayout) findViewById(R.id.LinearLayout3)).setVisibility(LinearLayout.VISIBLE);
				}
			});
		}

		refreshStatus();
	}

	/**
	 * Restores statusText, which startConnection sets; before pairing starts it is still empty.
	 */
	@Override
	public void onConnectionRestored()
	{
		try
		{
			hasError = false;
			showStatus(statusText);
		}
		catch (Exception e)
		{
		}

	}

	@Override
	public void onConnectionInterrupted()
	{
		try
		{
			showStatusResource(R.string.text_socket_closed);
			hasError = true;
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onGameUpdate(int playerCount, int opponentCount, boolean waitingForOpponent)
	{
		updateCounts(playerCount, opponentCount, waitingForOpponent);
	}

	/**
	 * Ok and the three restriction codes all go on to pairing, recording which features are
	 * disabled for finishWithResult; the other listed codes show a message and return to the idle
	 * state, and unlisted codes do nothing.
	 */
	@Override
	public void onAuth(int status)
	{
		switch (status)
		{
			case AuthResponseCode.Ok:
				startConnection();
				break;
			case AuthResponseCode.InvalidCredentials:
				showStatusResource(R.string.message_invalid_userpass);
				showIdleState();
				break;
			case AuthResponseCode.FullBan:
				showStatusResource(R.string.message_unknown_error);
				showIdleState();
				break;
			case AuthResponseCode.AlreadyConnected:
				showStatusResource(R.string.error_login_needed);
				showIdleState();
				break;
			case AuthResponseCode.ChatDisabled:
				chatDisabled = true;
				startConnection();
				break;
			case AuthResponseCode.AvatarDisabled:
				avatarDisabled = true;
				startConnection();
				break;
			case AuthResponseCode.ChatAndAvatarDisabled:
				chatDisabled = true;
				avatarDisabled = true;
				startConnection();
				break;
		}
	}

	@Override
	public void onFailedToConnect()
	{
		showStatusResource(R.string.message_connection_failed);
		showIdleState();
	}

	/**
	 * Shows the update button, lets the screen sleep, and reveals the cancel button eight seconds
	 * later through stopThread.
	 */
	@Override
	public void onIncompatibleServerVersion()
	{
		showStatusResource(R.string.text_connection_lost);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				((android.widget.Button) findViewById(R.id.button_update)).setVisibility(Button.VISIBLE);
			}
		});
		setKeepScreenOn(false);
		stopThread.start();
	}

	/**
	 * Marks the error so the timer does not overwrite the kick message, and relabels the cancel
	 * button as retry.
	 */
	@Override
	public void onKicked()
	{
		try
		{
			showStatusResource(R.string.text_socket_kicked);
			hasError = true;
			showRetryLabel();
			showIdleState();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * finished is set first so a pause during the final steps does not abort the paired session;
	 * the statistics go out through AppState.gameConnection, the session created in onCreate.
	 */
	@Override
	public void onPaired(boolean isFirst)
	{
		finished = true;
		reportStatistics();
		finishOk();
	}
}
