/*
 * Mirrors the phone's call state into the static phoneRinging flag and into
 * AppState.boardRenderer.isRingingState.
 */
package com.GalreLix.Checkers.Logic;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class MyPhoneStateListener extends PhoneStateListener {
	public static Boolean phoneRinging = false;

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

		// Off-hook clears phoneRinging but leaves isRingingState unchanged. Only idle clears both.
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			try {
				// phoneRinging is set before the renderer is touched, so it still changes when the
				// renderer access throws and the exception is swallowed.
				phoneRinging = true;
				AppState.boardRenderer.isRingingState = true;

			} catch (Exception ee) {
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			try {
				phoneRinging = false;
			} catch (Exception ee) {
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			try {
				phoneRinging = false;
				AppState.boardRenderer.isRingingState = false;

			} catch (Exception ee) {
			}
			break;
		}

	}
}
