/*
 * Runs the Bluetooth two-player setup. It creates a BluetoothManager, installs it as
 * AppState.gameConnection, and drives the steps through dialogs and activity callbacks until
 * GameActivity starts. The host/client choice in showModeDialog sets hosting, which then leads
 * either to startHosting or to a device list built from bonded devices or from discovery.
 * startSession makes this activity the manager's message listener, so onMessageReceived completes
 * the handshake: the host fixes the rules and first move and sends them, the client adopts them,
 * and both start the game. Back, Cancel and the refusals and dialog cancels handled here go
 * through exitToMenu, which disconnects and returns to the pre-game menu.
 */
package com.GalreLix.Checkers.Activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Bluetooth.BluetoothManager;
import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.GameRulesSet;
import com.GalreLix.Checkers.Logic.Enums.FirstMoveWho;
import com.GalreLix.Checkers.Logic.Enums.GameRulesId;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPGameSettingsMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPHandshakeMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;
import com.GalreLix.Checkers.Multyplayer.MessageListener;
import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import app.board.BoardRenderer;
import app.game.SideUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

import base.BaseActivity;

/**
 * Flow: availability check, enable request, Bluetooth on check, host/client choice, session,
 * handshake, game settings, then GameActivity.
 */
@SuppressLint("NewApi")
public class BluetoothActivity extends BaseActivity implements MessageListener, ActivityCompat.OnRequestPermissionsResultCallback {
	
	/**
	 * Kept so that onDestroy can unregister it; it stays null unless discovery was started.
	 */
	BroadcastReceiver discoveryReceiver = null;
	/**
	 * Set from the bonded list in pickDevice or from discovery results in DeviceChoiceListener,
	 * and read by startSession in client mode.
	 */
	BluetoothDevice selectedDevice = null;
	/**
	 * Starts as true and is overwritten by the mode dialog. It decides which side replies to the
	 * handshake and which side sends the game settings.
	 */
	public boolean hosting = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (!BoardRenderer.useAutoRotate)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.bluetooth_layout);
		
		AppState.initSettings(getBaseContext());
		ImageView mainImage = findViewById(R.id.mainImage);
		mainImage.setImageResource(AppState.boardIconIds[AppState.settings.BackgroundId]);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// A new link for this game; it is also the game's two-player connection
		AppState.bluetoothManager = new BluetoothManager();
		AppState.gameConnection = AppState.bluetoothManager;
		
		// check if bluetooth available
		if (!AppState.bluetoothManager.isAvailable()) {
			// Without an adapter the screen only shows a status and stops; no dialogs follow.
			showStatus(getString(R.string.bluetoothNotAvailable));
			return;
		}
		
		// If this returns false, nothing more happens here. The BLUETOOTH_ENABLE branches of
		// onActivityResult and onRequestPermissionsResult are then the places that call
		// checkBluetoothReady.
		if (AppState.bluetoothManager.requestEnable(this)) {
			checkBluetoothReady();
		}
	}
	
	/**
	 * The device list starts empty and is shared with the receiver. The receiver fills it on each
	 * ACTION_FOUND and shows a choice dialog on ACTION_DISCOVERY_FINISHED.
	 */
	private void startDiscovery() {
		// start discovery
		showStatus(getString(R.string.bluetoothDiscoveryStart));
		
		final ArrayList<BluetoothDevice> devices = new ArrayList<>();
		// Create a BroadcastReceiver for ACTION_FOUND
		discoveryReceiver = new DiscoveryReceiver(this, devices);
		// Register the BroadcastReceiver
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The finished action is needed as well, because the receiver shows the picker only when
		// discovery ends.
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Registered before discovery begins, so results that arrive immediately are not missed.
		registerReceiver(discoveryReceiver, filter);
		AppState.bluetoothManager.beginDiscovery();
	}
	
	/**
	 * Posts to the UI thread so it can be called from any thread, such as the one that delivers
	 * onMessageReceived. The status view is made visible on first use.
	 */
	final void showStatus(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView tvStatus = findViewById(R.id.tvBTStatus);
				tvStatus.setVisibility(View.VISIBLE);
				tvStatus.setText(text);
			}
		});
	}
	
	/**
	 * Disconnects first, so the link is closed before the menu replaces this screen.
	 */
	private void exitToMenu() {
		AppState.bluetoothManager.disconnect();
		// Only set when this screen itself turned Bluetooth on in checkBluetoothReady.
		if (AppState.disableBluetoothOnExit)
			AppState.bluetoothManager.disableBluetooth(this);
		finish();
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), PreGameMenuActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Item 0 is always the entry that starts discovery, so bonded device k sits at position k+1.
	 * For example, with two bonded devices the list has three items, and choosing position 2
	 * selects pairedDevices.toArray()[1].
	 */
	private void pickDevice() {
		try {
			final Set<BluetoothDevice> pairedDevices = AppState.bluetoothManager.getBondedDevices();
			// With no bonded devices the picker is skipped and discovery starts directly.
			if (pairedDevices.size() == 0) {
				startDiscovery();
				return;
			}
			String[] items = new String[pairedDevices.size() + 1];
			items[0] = getString(R.string.bluetoothUnknownDevice);
			int i = 1;
			for (BluetoothDevice device : pairedDevices)
				items[i++] = device.getName();
			
			Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.bluetoothPickDevice));
			builder.setSingleChoiceItems(items, 0, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (which != 0) {
						selectedDevice = (BluetoothDevice) (pairedDevices.toArray())[which - 1];
						startSession();
					} else {
						startDiscovery();
					}
				}
				
			});
			
			// Cancelling the picker leaves the screen altogether.
			builder.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onBackPressed();
				}
			});
			
			builder.create().show();
		} catch (Exception e) {
			// As when discovery fails: the list could not be shown
			showStatus(getString(R.string.noBluetoothDevices) + ".");
		}
	}
	
	/**
	 * Hosting starts at once. A client first needs ensureEnabled to return true before the device
	 * list appears. Otherwise the BLUETOOTH_SCAN_ENABLE branch of onRequestPermissionsResult is
	 * the place that calls showDevices.
	 */
	private void startConnection() {
		if (hosting) {
			AppState.bluetoothManager.startHosting(this);
		} else {
			if (AppState.bluetoothManager.ensureEnabled(this)) {
				showDevices();
			}
		}
	}
	
	private void showDeviceInfo() {
		TextView tvDeviceInfo = findViewById(R.id.tvBTDeviceInfo);
		tvDeviceInfo.setVisibility(View.VISIBLE);
		tvDeviceInfo.setText(getString(R.string.bluetoothDeviceName) + AppState.bluetoothManager.getLocalName());
	}
	
	/**
	 * The listener is set before accepting or connecting, so the first incoming handshake reaches
	 * onMessageReceived.
	 */
	final void startSession() {
		AppState.bluetoothManager.listener = this;
		if (hosting) {
			showDeviceInfo();
			showStatus(getString(R.string.bluetoothWaitClient));
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			AppState.bluetoothManager.acceptConnection();
		} else {
			showStatus(getString(R.string.bluetoothConnecting));
			AppState.bluetoothManager.connectTo(selectedDevice);
		}
	}
	
	/**
	 * Each granted request retries the step it guards: BLUETOOTH_ENABLE rechecks readiness and
	 * BLUETOOTH_SCAN_ENABLE shows the devices. A denial of either leaves through onBackPressed,
	 * and other request codes are ignored.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == BluetoothManager.BLUETOOTH_ENABLE) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
				checkBluetoothReady();
			else
				onBackPressed();
		} else if (requestCode == BluetoothManager.BLUETOOTH_SCAN_ENABLE) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
				showDevices();
			else
				onBackPressed();
		}
	}
	
	public void Cancel_Click(View v) {
		AppState.soundManager.playClick();
		exitToMenu();
	}
	
	/**
	 * The mode dialog follows whether or not Bluetooth had to be switched on here.
	 */
	public void checkBluetoothReady() {
		if (!AppState.bluetoothManager.isEnabled()) {
			AppState.disableBluetoothOnExit = true;
			AppState.bluetoothManager.enableBluetooth(this);
		}
		showModeDialog();
	}
	
	public void showDevices() {
		pickDevice();
	}
	
	/**
	 * Marks a game as requested in the shared state, then replaces this screen with GameActivity.
	 * No disconnect happens on this path, so the link in AppState.gameConnection stays for the
	 * game.
	 */
	void startGame() {
		AppState.gameRequested = true;
		finish();
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), GameActivity.class);
		startActivity(intent);
	}

	@Override
	public void onMessageReceived(MPMessage message) {
		// A null message only updates the status; the session itself is left as it is.
		if (message == null) {
			showStatus(getString(R.string.wrongBTMessageReceived));
			return;
		}
		
		// handshake
		if (message.Type == MPMessageType.Handshake) {
			// The client replies with its own handshake before its own type check, so the host
			// receives a handshake and can run the same comparison.
			if (!hosting) {
				AppState.bluetoothManager.sendMessage(new MPHandshakeMessage(AppState.settings.GameType, null, 0.0F));
			}
			// On a mismatch this side goes no further, and a host sends no settings.
			if (((MPHandshakeMessage) message).GameType != AppState.settings.GameType) {
				showStatus(getString(R.string.gameVariantsNotMatch));
				return;
			}
			
			if (hosting) {
				// Own rules come from the user's saved set; any other id takes the preset for that
				// id.
				GameRulesSet rulesSet = AppState.settings.GameRules == GameRulesId.Own? AppState.settings.OwnGameRulesSet :GameRulesSet.getPreset(AppState.settings.GameRules);
				AppState.gameRules = rulesSet;
				// 2 means the first move side is chosen at random
				if (AppState.settings.FirstMove == FirstMoveWho.Random) {
					AppState.firstMove = new Random().nextInt(2);
				} else {
					AppState.firstMove = AppState.settings.FirstMove;
				}
				// The client is sent SideUtils.opposite of the host's firstMove, which it stores
				// as its own, so the two devices hold opposite values for the same game.
				AppState.bluetoothManager.sendMessage(new MPGameSettingsMessage(rulesSet, AppState.settings.GameType,
						SideUtils.opposite(AppState.firstMove), 0.0F));
				// The host starts right after sending; the client starts only when the settings
				// message arrives.
				startGame();
			}
			
		}
		
		// game settings
		if (message.Type == MPMessageType.GameSettings) {
			// Only the host sends this message. The client takes over the host's rules, first-move
			// value and game type, overwriting its own GameType setting.
			MPGameSettingsMessage settings = (MPGameSettingsMessage) message;
			AppState.gameRules = settings.GameRuleSet;
			AppState.firstMove = settings.FirstMove;
			AppState.settings.GameType = settings.GameType;
			startGame();
		}
		
	}
	
	/**
	 * Shared by both mode buttons: positive means host and negative means client. Any other button
	 * leaves hosting unchanged before the manager is told and the connection starts.
	 */
	DialogInterface.OnClickListener choiceListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				hosting = true;
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				hosting = false;
				break;
			}
			AppState.bluetoothManager.setHosting(hosting);
			startConnection();
		}
	};
	
	public void showModeDialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.gameOptionsNetworkMode));
		builder.setMessage(getString(R.string.bluetoothModeQuery))
		// Positive
				.setPositiveButton(getString(R.string.bluetoothModeHost), choiceListener)
				.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onBackPressed();
					}
				})
				// Negative
				.setNegativeButton(getString(R.string.bluetoothModeClient), choiceListener).show();
	}
	
	@Override
	public void onBackPressed() {
		exitToMenu();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BLUETOOTH_ENABLE resumes at the readiness check. BLUETOOTH_DISCOVERY_ENABLE resumes at
		// the session for a host or at the device list for a client. Cancelling either one leaves
		// the screen.
		if (requestCode == BluetoothManager.BLUETOOTH_ENABLE) {
			if (resultCode == RESULT_CANCELED) {
				onBackPressed();
			} else {
				checkBluetoothReady();
			}
		} else if (requestCode == BluetoothManager.BLUETOOTH_DISCOVERY_ENABLE) {
			if (resultCode == RESULT_CANCELED) {
				onBackPressed();
			} else {
				if (hosting)
					startSession();
				else
					pickDevice();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// The receiver is unregistered only if discovery created one, because unregistering a
		// receiver that was never registered throws.
		if (discoveryReceiver != null) {
			unregisterReceiver(discoveryReceiver);
		}
		super.onDestroy();
	}
}
