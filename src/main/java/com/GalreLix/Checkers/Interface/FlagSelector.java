/*
 * Lets the player pick a country flag and shows it on a button in the given window. The
 * constructor hooks the flag button to SelectFlag_Click, which lists all flags sorted by country
 * name. On a choice it stores the flag's short name in the shared settings, saves them and calls
 * SetFlagButton to reload the button image from the assets. FlagSimpleAdapter draws the striped
 * rows with images from the assets.
 */
package com.GalreLix.Checkers.Interface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.GalreLix.Checkers.Logic.GameGlobals;
import com.GalreLix.Checkers.Logic.Settings;
import com.GalreLix.Checkers.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlagSelector 
{
	Context mContext;
	Window mWindow;
	
	public FlagSelector(Context context, Window window)
	{
	  try
	  {
	    mContext = context;
	    mWindow = window;
	    
	    // getView divides by colors.length, so these two row colors must be set before the list is
	    // drawn.
	    colors = new int [] {
	        mContext.getResources().getColor(R.color.listview_bg_color_even),
	        mContext.getResources().getColor(R.color.listview_bg_color_odd)
	      };
	    
	    ImageButton button = (ImageButton) mWindow.findViewById(R.id.button_selectflag);
	    button.setOnClickListener(new View.OnClickListener()
	    {
	      @Override
	      public void onClick (View view) { SelectFlag_Click(view); }
	    });
	  }
	  catch (Exception e)
	  {
	    // значит нет элемента на экране
	  }
	}

  public void SelectFlag_Click (View view)
  {
    GameGlobals.Sfx.ClickMenu();
    
    // The arrays are read as parallel: entry i of each belongs to the same flag. The loop runs
    // over icons, so the names array needs at least as many entries.
    String [] icons = mContext.getResources().getStringArray(R.array.array_flags);
    String [] countries = mContext.getResources().getStringArray(R.array.array_country_names);
    List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    
    for(int i = 0; i < icons.length; i ++)
    {
          HashMap<String, String> map = new HashMap<String, String>();
          map.put("icon", icons[i]);
          map.put("text", countries[i]);
          // flagIndex keeps each entry's position in the arrays, because the sort below reorders
          // the list by name.
          map.put("flagIndex", "" + i);
          data.add(map);
    }
    
    Collections.sort(data, new CountryComparator());
    
    // ищем текущую страну
    int index = 0;
    // If no icon matches CountryShortName (case ignored), index stays 0 and the first sorted row
    // is preselected.
    for(int i = 0; i < data.size(); i ++)
    {
    	if (data.get(i).get("icon").equalsIgnoreCase(GameGlobals.Settings.CountryShortName))
    	{
    		index = i;
    		break;
    	}
    }
    
    String[] from = { "icon", "text", "index" };
    int[] to = { R.id.dialog_row_image, R.id.dialog_row_text };

    FlagSimpleAdapter adapter = new FlagSimpleAdapter (mContext, data, R.layout.dialog_row_textimage, from, to);
    
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    
    final int index0 = index;
    final List<HashMap<String, String>> data0 = data;
    final String [] icons0 = icons;
    
    builder.setTitle(mContext.getString(R.string.select_your_country))
           .setSingleChoiceItems(adapter, index0, new DialogInterface.OnClickListener() 
                 {
                        @Override
                        public void onClick(DialogInterface dialog, int which) 
                        {
                              GameGlobals.Sfx.ClickMenu();
                              // which is a row in sorted order, and flagIndex maps it back to the
                              // arrays. With icons {a, b} and names {Zeta, Alpha}, Alpha sorts
                              // first, so tapping row 0 reads flagIndex 1 and stores icons[1], b.
                              int index = Integer.parseInt(data0.get(which).get("flagIndex"));
                              GameGlobals.Settings.CountryShortName = icons0[index];
                              Settings.Save(mContext, GameGlobals.Settings);
                              SetFlagButton();
                              dialog.dismiss();
                        }
                 });

    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  public void SetFlagButton ()
  {
    // The file name comes from the current CountryShortName. try-with-resources closes the stream,
    // and a missing file or button is caught and leaves the button unchanged.
    try (InputStream in = mContext.getAssets().open("flags/" + GameGlobals.Settings.CountryShortName + ".png"))
    {
      ImageButton button = (ImageButton) mWindow.findViewById(R.id.button_selectflag);
      Drawable d = Drawable.createFromStream(in, null);
      button.setImageDrawable(d);
    }
    catch(Exception e)
    {
      // значит нет элемента на экране
    }
  }

  public class CountryComparator implements Comparator<HashMap<String, String>>
  {

    /**
     * String.compareTo orders by character codes, so the sort is case-sensitive and follows no
     * locale rules.
     */
    public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) 
    {
          return lhs.get("text").compareTo (rhs.get("text"));
    }
    
    }
  
  private int[] colors;

  public class FlagSimpleAdapter extends SimpleAdapter
  {
    Context localcontext;
        
    public FlagSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) 
        {
              super(context, data, resource, from, to);
              localcontext = context;
        }
    @Override
    
    public View getView(int position, View convertView, ViewGroup parent) 
    {
               View view = super.getView(position, convertView, parent);
               // Even rows take the first color and odd rows the second.
               int colorPos = position % colors.length;
               view.setBackgroundColor(colors[colorPos]);
               return view;
    }
    /**
     * SimpleAdapter passes the bound "icon" string here, and it is read as an asset name under
     * flags/. On IOException the trace is printed and the image is left as it was.
     */
    @Override
        
    public void setViewImage(ImageView v, String value) 
    {
      Drawable d = null;
      try (InputStream in = localcontext.getAssets().open("flags/" + value + ".png"))
      {
        d = Drawable.createFromStream(in, null);
        v.setImageDrawable(d);
      } catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    @Override
        
    public void setViewText(TextView v, String text) 
    {
          super.setViewText(v, text);
    }
  }  
}
