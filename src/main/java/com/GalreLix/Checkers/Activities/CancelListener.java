/*
 * Leaves the Bluetooth screen when the discovered-device picker is cancelled, by calling the
 * owning activity's onBackPressed.
 */
package com.GalreLix.Checkers.Activities;

import android.content.DialogInterface;

@SuppressWarnings("rawtypes")
class CancelListener implements DialogInterface.OnCancelListener
{
	final DiscoveryReceiver receiver;

	CancelListener(DiscoveryReceiver receiver) {
		this.receiver = receiver;
	}

	public void onCancel(DialogInterface dialog) {
		receiver.owner.onBackPressed();
	}
}
