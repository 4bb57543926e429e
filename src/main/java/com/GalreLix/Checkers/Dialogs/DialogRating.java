/*
 * Asks the user to rate the app and reports back through a callback. The rate button, the OK
 * button and any underlined link all close the dialog and then run onRated. The rate button and
 * the links first open the store page through DialogAbout.OpenAppPageInPlayMarket.
 */
package com.GalreLix.Checkers.Dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.GalreLix.Checkers.Logic.GameGlobals;
import com.GalreLix.Checkers.R;

public class DialogRating
{
	/**
	 * onRated is run without a null check on every button and link path, so callers must pass a
	 * non-null Runnable. The dialog keeps the default cancelable state, and leaving it with the
	 * back key does not run the callback.
	 */
	public static void Show(final Context context, final Runnable onRated) 
	{
    try
    {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(R.layout.dialog_setrating);

		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		
		Button buttonRate = (Button) dialog.findViewById(R.id.button_rate);
		buttonRate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				GameGlobals.Sfx.ClickMenu();
				DialogAbout.OpenAppPageInPlayMarket(context);
				dialog.dismiss();
				// onRated runs after dismiss, so the callback sees the dialog already closed.
				onRated.run();
			}
		});

		Button buttonOK = (Button) dialog.findViewById(R.id.button_ok);
		buttonOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				GameGlobals.Sfx.ClickMenu();
				dialog.dismiss();
				onRated.run();
			}
		});
		
		// Html.fromHtml turns <u> tags in the rating text into UnderlineSpan ranges, which the
		// loop below makes clickable.
		Spanned string = Html.fromHtml(context.getString(R.string.setrating));
		
		SpannableStringBuilder spannableString = new SpannableStringBuilder(string);
		UnderlineSpan[] spans = spannableString.getSpans(0, spannableString.length(), UnderlineSpan.class);
		for(UnderlineSpan span : spans)
		  {
		    int start = spannableString.getSpanStart(span);
		    int end = spannableString.getSpanEnd(span);
		    int flags = spannableString.getSpanFlags(span);
		    ClickableSpan clickable = new ClickableSpan()
		    {
		          // As in DialogAbout, the link dismisses the dialog, so onRated runs once.
		          public void onClick(View view) 
		          {
		        	  DialogAbout.OpenAppPageInPlayMarket(context);
		        	  dialog.dismiss();
		        	  onRated.run();
		          }
		    };
		    spannableString.setSpan(clickable, start, end, flags);
		  }
		
		TextView tv = (TextView) dialog.findViewById(R.id.text_message);
		tv.setText(spannableString);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    catch(Exception e) {}
	}
}
