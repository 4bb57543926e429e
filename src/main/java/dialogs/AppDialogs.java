/*
 * Shared helpers that open the app's market page in a viewer activity and show a promotion message
 * box containing the version name and a single OK button.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Logic.AppState;

public abstract class AppDialogs {
	
	/**
	 * Any exception, such as the one thrown when no activity can handle the view intent, is
	 * swallowed.
	 */
	public static void openUrl(Context context){
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);

			i.setData(Uri.parse(AppState.marketUrl));
			context.startActivity(i);
		} catch (Exception ex) {
		}		
	}

	static public void showPromoDialog(final Context context){		
	    try {
		    final AlertDialog dialog = new AlertDialog.Builder(context).create();
		    
			// show() must come before setContentView, because an AlertDialog installs its own
			// layout when first shown and that layout would replace content set earlier.
			dialog.show();
			dialog.setContentView(R.layout.w_messagebox_normal);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			
			Button ok = (Button)dialog.findViewById(R.id.but_ok);
			
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppState.soundManager.playClick();
					dialog.dismiss();
				}
			});
			
			TextView caption = (TextView) dialog.findViewById(R.id.txt_caption);
			caption.setText("");
			
			ImageView img = (ImageView) dialog.findViewById(R.id.img);
			img.setImageResource(R.drawable.im_ico);
			
			TextView tv = (TextView) dialog.findViewById(R.id.txt_message);
			
			// The promotion string is a format pattern that is filled with the app's version name.
			tv.setText(String.format(context.getString(R.string.promotion), AppState.getVersionName(context)));		
			
			// Keeps the screen on while the dialog is showing.
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }catch (Exception ex){}
	}
	
}
