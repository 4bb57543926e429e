package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Logic.AppState;

/**
 * Static helpers that show custom-layout message boxes in a transparent dialog window.
 * showConfirmDialog offers confirm and cancel buttons. showMessage, showAlignedMessage and
 * showScrollableMessage all delegate to showDialog with different alignment and scrolling flags,
 * and showMessageWithAction runs a callback when OK is pressed. Each button click plays the shared
 * click sound before it acts.
 */
public abstract class MessageDialogs {

	static public void showConfirmDialog(Context context, String text, final Runnable onConfirm){
		try {
			final AlertDialog dialog = new AlertDialog.Builder(context).create();

			// Shown before setContentView, because the alert dialog installs its own layout on
			// first show and that layout would overwrite an earlier content view.
			dialog.show();
			dialog.setContentView(R.layout.confirm_dlg);
			// The back button closes the dialog without running onConfirm.
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			TextView tv = (TextView) dialog.findViewById(R.id.txt_message);
			tv.setText(text);

			Button ok = dialog.findViewById(R.id.but_confirm);

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppState.soundManager.playClick();
					// The callback runs before the dialog is dismissed; when it is null, confirm
					// only closes the dialog.
					if (onConfirm != null)
						onConfirm.run();

					dialog.dismiss();
				}
			});

			Button cancel = dialog.findViewById(R.id.but_cancel);

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppState.soundManager.playClick();
					dialog.dismiss();
				}
			});

		}catch (Exception ex){}
	}
	
	static public void showMessage(Context context, String p_message, String p_caption, int p_icon)
	{
		// Centered text in the fixed, non-scrolling layout.
		showDialog(context, p_message, p_caption, p_icon, false, false);
	}
		
	static private void showDialog(
			Context context, 
			String p_message, 
			String p_caption,
			int p_icon,
			boolean left_aligned,
			boolean scrollable){
	
	    try {
		    final AlertDialog dialog = new AlertDialog.Builder(context).create();
		    
			dialog.show();
			// The scrollable flag picks the layout here and also, below, gives the message a
			// scrolling movement method, so long text scrolls inside its own view.
			dialog.setContentView(scrollable ? R.layout.w_messagebox_normal_scrollable : R.layout.w_messagebox_normal);
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	
			
			TextView caption = (TextView) dialog.findViewById(R.id.txt_caption);
			caption.setText(p_caption);
			
			TextView tv = (TextView) dialog.findViewById(R.id.txt_message);

			if (scrollable)
				tv.setMovementMethod(new ScrollingMovementMethod());

			tv.setText(p_message);

			// When the flag is false, the gravity set by the layout is kept.
			if (left_aligned)
				tv.setGravity(Gravity.LEFT);
			
						
			ImageView img = (ImageView) dialog.findViewById(R.id.img);
			
			// An icon value of 0 means no icon; GONE also removes the image's space from the
			// layout.
			if (p_icon != 0)
				img.setImageResource(p_icon);
			else
				img.setVisibility(View.GONE);
	
			Button ok = (Button)dialog.findViewById(R.id.but_ok);
			
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppState.soundManager.playClick();
					dialog.dismiss();
				}
			});
	    }catch (Exception ex){}
	}	
	
	/**
	 * Always left-aligned as well as scrollable.
	 */
	static public void showScrollableMessage(Context context, String p_message, String p_caption,int p_icon){
		showDialog(context, p_message, p_caption, p_icon, true, true);
	}
	
	static public void showAlignedMessage(Context context, String p_message, String p_caption,int p_icon){
		showDialog(context, p_message, p_caption, p_icon, true, false);
	}
	
	static public void showMessageWithAction(Context context, String p_message, String p_caption, int p_icon, final Runnable action)
	{	    
	    try {
		    final AlertDialog dialog = new AlertDialog.Builder(context).create();
		    
			dialog.show();
			dialog.setContentView(R.layout.w_messagebox_normal);
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	
			
			TextView caption = (TextView) dialog.findViewById(R.id.txt_caption);
			caption.setText(p_caption);
			
			TextView tv = (TextView) dialog.findViewById(R.id.txt_message);
			tv.setText(p_message);
						
			ImageView img = (ImageView) dialog.findViewById(R.id.img);
			
			if (p_icon != 0)
				img.setImageResource(p_icon);
			else
				img.setVisibility(View.GONE);
	
			Button ok = (Button)dialog.findViewById(R.id.but_ok);
			
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppState.soundManager.playClick();
					// The action runs only on OK; cancelling with the back button closes the
					// dialog without running it.
					if (action != null)
						action.run();
						
					dialog.dismiss();
				}
			});
	    }catch (Exception ex){}
		
	}	
}
