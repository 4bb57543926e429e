/*
 * Builds the game's custom dialogs: a yes/no confirmation and message boxes with a caption, text
 * and an optional image. Each method creates an AlertDialog, shows it, then replaces its content
 * with a layout and wires the buttons. The buttons play the menu click sound before acting. Any
 * exception during setup is caught and ignored, so callers get no signal when a dialog fails to
 * appear.
 */
package com.GalreLix.Checkers.Dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.GalreLix.Checkers.Logic.GameGlobals;
import com.GalreLix.Checkers.R;

public class Dialogs
{
	/**
	 * onYes runs only for the yes button and may be null. The no button and the back key (the
	 * dialog is cancelable) just close the dialog.
	 */
	public static void ShowConfirmDialog(final Context context, String question, final Runnable onYes) 
	{
    try
    {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView because an AlertDialog installs its own layout
		// on first show and would overwrite an earlier one.
		dialog.show();
		dialog.setContentView(R.layout.dialog_confirm);
		dialog.setCancelable(true);

		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		
		TextView tv = (TextView) dialog.findViewById(R.id.dialog_text);
		tv.setText(question);
		
		Button buttonOK = (Button) dialog.findViewById(R.id.dialog_btn_yes);
		buttonOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				GameGlobals.Sfx.ClickMenu();
        // The callback runs before dismiss, so it executes while the dialog is still on screen.
        if (onYes != null)
          onYes.run();
				dialog.dismiss();
			}
		});
		
		Button buttonCancel = (Button) dialog.findViewById(R.id.dialog_btn_no);
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				GameGlobals.Sfx.ClickMenu();
				dialog.dismiss();
			}
		});
    }
    catch(Exception e) {}
	}
	
	/**
	 * Plain layout; the text keeps the alignment the layout gives it.
	 */
	public static void ShowMessageBox(final Context context, String message, String caption, int image) 
	{
    ShowMessageBoxEx(context, message, caption, image, false, false);
	}

	public static void ShowMessageBoxWithLeftText(final Context context, String message, String caption, int image) 
	{
	  ShowMessageBoxEx(context, message, caption, image, true, false);
	}

	/**
	 * Scrollable layout; leftText and scroll are both true.
	 */
	public static void ShowMessageBoxScrollable(final Context context, String message, String caption, int image) 
	{
    ShowMessageBoxEx(context, message, caption, image, true, true);
	}

  /**
   * Shared body of the three message-box methods. scroll picks the layout and lets the text scroll
   * by touch, and leftText overrides the text's gravity. An image of 0 hides the image view
   * instead of loading a resource.
   */
  private static void ShowMessageBoxEx(final Context context, String message, String caption, int image, boolean leftText, boolean scroll) 
  {
    try
    {
      final AlertDialog dialog = new AlertDialog.Builder(context).create();
      dialog.show();
      dialog.setContentView(scroll ? R.layout.dialog_scrollable_message : R.layout.dialog_message);
      dialog.setCancelable(true);

      Window window = dialog.getWindow();
      window.setBackgroundDrawableResource(android.R.color.transparent);
    
      TextView tv = (TextView) dialog.findViewById(R.id.dialog_title);
      tv.setText(caption);
    
      tv = (TextView) dialog.findViewById(R.id.dialog_text);
      if (scroll)
        tv.setMovementMethod(new ScrollingMovementMethod());
      
      tv.setText(message);
      if (leftText)
        tv.setGravity(Gravity.LEFT);
    
      ImageView iv = (ImageView) dialog.findViewById(R.id.dialog_image);
      if (image != 0)
        iv.setImageResource(image);
      else
        iv.setVisibility(View.GONE);
    
      Button buttonOK = (Button) dialog.findViewById(R.id.dialog_btn_ok);
      buttonOK.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v) 
        {
          GameGlobals.Sfx.ClickMenu();
          dialog.dismiss();
        }
      });
    }
    catch(Exception e) {}
  }

	/**
	 * Works like the plain message box, but onOk, which may be null, runs when OK is pressed.
	 * Cancelling with the back key closes the dialog without calling it.
	 */
	public static void ShowModalMessageBox(final Context context, String message, String caption, int image, final Runnable onOk) 
	{
    try
    {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(R.layout.dialog_message);
		dialog.setCancelable(true);

		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		
		TextView tv = (TextView) dialog.findViewById(R.id.dialog_title);
		tv.setText(caption);
		
		tv = (TextView) dialog.findViewById(R.id.dialog_text);
		tv.setText(message);
		
		ImageView iv = (ImageView) dialog.findViewById(R.id.dialog_image);
		if (image != 0)
			iv.setImageResource(image);
		else
			iv.setVisibility(View.GONE);
		
		Button buttonOK = (Button) dialog.findViewById(R.id.dialog_btn_ok);
		buttonOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				GameGlobals.Sfx.ClickMenu();
				if (onOk != null)
					onOk.run();
				dialog.dismiss();
			}
		});
    }
    catch(Exception e) {}
	}
}
