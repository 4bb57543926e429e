/*
 * Collects devices found during Bluetooth discovery into the list shared with BluetoothActivity
 * and offers them in a single-choice dialog when discovery finishes. Item names are built in list
 * order, so dialog position i is devices.get(i) when DeviceChoiceListener reads it. Cancelling the
 * dialog goes to CancelListener, which leaves the screen.
 */
package com.GalreLix.Checkers.Activities;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.GalreLix.Checkers.R;

import java.util.List;

class DiscoveryReceiver extends BroadcastReceiver
{
	final BluetoothActivity owner;
	final List<BluetoothDevice> devices;

	DiscoveryReceiver(BluetoothActivity owner, List<BluetoothDevice> devices) {
		this.owner = owner;
		this.devices = devices;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// Get the BluetoothDevice object from the Intent
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Remember the found device, once, as it can be reported more than once
			if (!devices.contains(device))
				devices.add(device);
		}
		// When discovery is finished, let the user pick one of the found devices
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(owner.getString(R.string.bluetoothPickDevice));
				String[] items = new String[devices.size()];
				int i = 0;
				for (BluetoothDevice device : devices) {
					items[i++] = device.getName();
				}
				// An empty list shows the no-devices status instead of a dialog. A failure while
				// building or showing the dialog shows the same text with a trailing period, so
				// the two cases look slightly different.
				if (devices.size() != 0) {
					builder.setSingleChoiceItems(items, 0, new DeviceChoiceListener(this));
				
					builder.setOnCancelListener(new CancelListener(this));
				
					builder.create().show();
				} else {
					owner.showStatus(owner.getString(R.string.noBluetoothDevices));
				}
			} catch (Exception e) {
				owner.showStatus(owner.getString(R.string.noBluetoothDevices) + ".");
			}
		}
	}
}
