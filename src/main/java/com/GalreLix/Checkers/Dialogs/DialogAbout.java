/*
 * Shows the app's "about" text in a custom dialog and opens the app's store page. Show reuses the
 * rating layout with its rate button hidden and makes every underlined part of the text a link.
 * Tapping a link calls OpenAppPageInPlayMarket and closes the dialog.
 */
package com.GalreLix.Checkers.Dialogs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class DialogAbout
{
	public static void OpenAppPageInPlayMarket(Context context)
	{
		// ACTION_VIEW lets whichever installed app handles the link open it; if none does,
		// ActivityNotFoundException is caught and nothing happens.
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(GameGlobals.InMarketLink));
		try
		{
			context.startActivity(intent);
		}
		catch(ActivityNotFoundException e) {}
	}
	
	public static void Show(final Context context) 
	{
    try
    {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because an AlertDialog installs its own layout when
		// first shown and would replace an earlier one.
		dialog.show();
		dialog.setContentView(R.layout.dialog_setrating);
		
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		
		Button buttonRate = (Button) dialog.findViewById(R.id.button_rate);
		buttonRate.setVisibility(View.GONE);

		Button buttonOK = (Button) dialog.findViewById(R.id.button_ok);
		buttonOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				GameGlobals.Sfx.ClickMenu();
				dialog.dismiss();
			}
		});
		
		// The app version is put into the about string by String.format before Html.fromHtml
		// parses it, so <u> tags become UnderlineSpan ranges.
		Spanned string = Html.fromHtml(String.format(context.getString(R.string.about), GameGlobals.getVersion(context)));
		
		SpannableStringBuilder spannableString = new SpannableStringBuilder(string);
		UnderlineSpan[] spans = spannableString.getSpans(0, spannableString.length(), UnderlineSpan.class);
		for(UnderlineSpan span : spans)
		  {
		    int start = spannableString.getSpanStart(span);
		    int end = spannableString.getSpanEnd(span);
		    int flags = spannableString.getSpanFlags(span);
		    ClickableSpan clickable = new ClickableSpan()
		    {
		          public void onClick(View view) 
		          {
		        	  OpenAppPageInPlayMarket(context);
		        	  dialog.dismiss();
		          }
		    };
		    // The clickable span covers the same range with the same flags. The underline span is
		    // kept, so the link still looks underlined.
		    spannableString.setSpan(clickable, start, end, flags);
		  }
		
		TextView tv = (TextView) dialog.findViewById(R.id.text_message);
		tv.setText(spannableString);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		
  	window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    catch(Exception e) {}
	}
}
