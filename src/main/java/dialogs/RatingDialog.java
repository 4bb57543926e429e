/*
 * Asks the player to review the app with three buttons, and each button records the answer in the
 * shared settings and saves them before closing the dialog. Yes and never both set SetRating, and
 * yes also opens the market page through AppDialogs.openUrl. Later only moves
 * AskReviewAfterTimestamp one week ahead. Every button calls onClose after dismissing, so onClose
 * must not be null.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Logic.AppState;

import java.util.Date;

public abstract class RatingDialog {
	
	public static void showRatingDialog(final Context context, final Runnable onClose){
		try {
		    final AlertDialog dialog = new AlertDialog.Builder(context).create();
		    
			dialog.show();
			dialog.setContentView(R.layout.w_messagebox_ask_to_review);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			
			Button ok = (Button)dialog.findViewById(R.id.but_yes);
			
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppState.settings.SetRating = true;
					AppState.settings.save(context, AppState.settings);
					AppState.soundManager.playClick();
					dialog.dismiss();
					
					// onClose runs before the market page opens.
					onClose.run();					
					AppDialogs.openUrl(context);
				}
			});
			
			Button later = (Button)dialog.findViewById(R.id.but_later);
			
			later.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// One week in milliseconds is 1000*60*60*24*7 = 604,800,000, which fits in an
					// int and is added to the current epoch time.
					AppState.settings.AskReviewAfterTimestamp = (new Date()).getTime() + 1000 * 60 * 60 * 24 * 7;
					AppState.settings.save(context, AppState.settings);
					AppState.soundManager.playClick();
					dialog.dismiss();
					
					onClose.run();
				}
			});
			
			Button never = (Button)dialog.findViewById(R.id.but_never);
			
			never.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sets the rating flag just as yes does, but opens no page.
					AppState.settings.SetRating = true;
					AppState.settings.save(context, AppState.settings);
					AppState.soundManager.playClick();
					dialog.dismiss();
					
					onClose.run();
				}
			});
			
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }catch (Exception ex){}		
	}
	
	
}
