/*
 * Handles a tap in the discovered-device picker. The tapped position indexes the receiver's device
 * list, whose order matches the dialog items, and the choice starts a session.
 */
package com.GalreLix.Checkers.Activities;

import android.content.DialogInterface;

class DeviceChoiceListener implements DialogInterface.OnClickListener
{
	final DiscoveryReceiver receiver;

	DeviceChoiceListener(DiscoveryReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		receiver.owner.selectedDevice = receiver.devices.get(which);
		receiver.owner.startSession();
	}
}
