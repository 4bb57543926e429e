/*
 * Lets the player choose a country flag and shows the chosen flag on a button in the given window.
 * The constructor wires that button to showFlagDialog, which lists every country, sorted by name,
 * in a single-choice dialog. Picking a country stores its short name in the shared settings, saves
 * them and calls updateFlagIcon, which loads the matching PNG from the assets "flags" folder.
 * FlagAdapter draws each row with an alternating background color and an asset-loaded flag image,
 * and TextComparator orders the rows by display name.
 */
package app.board;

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

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Logic.AppState;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlagPicker {
	Context context;
	Window window;
	/**
	 * Two background colors that FlagAdapter.getView picks by row position modulo the array
	 * length.
	 */
	private int[] rowColors;
	
	public FlagPicker(Context context, Window window){
		// Any exception during setup, such as the button being absent from the window, is
		// swallowed, and the button is then left without a click listener.
		try {
			this.context = context;
			this.window = window;
			rowColors = new int[] { this.context.getResources().getColor(R.color.main_menu_1), this.context.getResources().getColor(R.color.main_menu_2) };
	
	        
	        ImageButton flagButton = this.window.findViewById(R.id.but_flag);
	        flagButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					showFlagDialog(v);
				}
			});
		}catch(Exception ex){}
	}

	public void showFlagDialog(View view){

		AppState.soundManager.playClick();
		
		// icons and names are parallel arrays: entry i of each describes the same country, so
		// names needs at least as many entries as icons.
		String[] icons = context.getResources().getStringArray(R.array.country_icons);
		String[] names = context.getResources().getStringArray(R.array.country_names);
		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < icons.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("icon", icons[i]);
			map.put("text", names[i]);
			// flagIndex keeps the position in the original arrays, because sorting reorders the
			// rows and the click handler needs it to find the right icons entry.
			map.put("flagIndex", "" + i);				
			fillMaps.add(map);
		}
		
		//sort by text
		Collections.sort(fillMaps, new TextComparator());
		
		String[] from = new String[] { "icon", "text", "index" };
		int[] to = new int[] { R.id.iv_flag, R.id.txt_country };
		
		// Preselects the row whose icon equals the saved short name, ignoring case; if no row
		// matches, the first row (index 0) stays checked.
		int checkedItem = 0;
		for (int i=0; i < fillMaps.size(); i++)
			if (fillMaps.get(i).get("icon").equalsIgnoreCase(AppState.settings.CountryShortName)){
				checkedItem = i;
				break;
			}
		
		FlagAdapter countriesAdapter = new FlagAdapter(context,	fillMaps,	R.layout.row_flag,	from,	to);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.country));
		builder.setSingleChoiceItems(countriesAdapter, checkedItem, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				AppState.soundManager.playClick();
				
				// which is a position in the sorted list; for example, if the country at icons[5]
				// sorts first, which 0 gives rawIndex 5.
				int rawIndex = Integer.parseInt(fillMaps.get(which).get("flagIndex"));
				
				AppState.settings.CountryShortName = icons[rawIndex];
				// The settings are saved before the button is refreshed, so updateFlagIcon reads
				// the country that was just stored.
				AppState.settings.save(context, AppState.settings);
				
				updateFlagIcon();
											
				dialog.dismiss();
			}
		});
		builder.create().show();			
	}
	
	public void updateFlagIcon(){
		
		// The path is "flags/" plus the saved short name plus ".png"; try-with-resources closes
		// the stream, and any failure leaves the button's current image unchanged.
		try (InputStream in = context.getAssets().open("flags/" + AppState.settings.CountryShortName + ".png")) {
			ImageButton flagButton = window.findViewById(R.id.but_flag);
			
	        Drawable flag = Drawable.createFromStream(in, null);        
	        flagButton.setImageDrawable(flag);
		}catch(Exception ex){}			
	}
	
	public class FlagAdapter extends SimpleAdapter {
		
		Context appContext;

		public FlagAdapter(Context context, List<? extends Map<String, String>> data,
							int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			
			appContext = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			
			// With two colors, even positions get the first color and odd positions get the
			// second.
			int colorPos = position % rowColors.length;
			row.setBackgroundColor(rowColors[colorPos]);
			return row;
		}

		@Override
		public void setViewImage(ImageView v, String value) {
			
			try (InputStream in = appContext.getAssets().open("flags/" + value + ".png"))
			{
				Drawable flag = Drawable.createFromStream(in, null);
								
				v.setImageDrawable(flag);
			} 
			catch(IOException ex) 
			{
				ex.printStackTrace();
			}
		}

		@Override
		public void setViewText(TextView v, String text) {
			super.setViewText(v, text);
		}
	}	
	
	public class TextComparator implements Comparator<HashMap<String, String>> {

		@Override
		public int compare(HashMap<String, String> hashMap1, HashMap<String, String> hashMap2) {
		    return compareText(hashMap1, hashMap2);
		}

		/**
		 * Uses plain String.compareTo, so the ordering is case-sensitive by character code; a row
		 * without text would throw a NullPointerException.
		 */
		public int compareText(HashMap<String, String> hashMap1, HashMap<String, String> hashMap2) {
		    String name1 = hashMap1.get("text");
		    String name2 = hashMap2.get("text");

		    // ascending order
		    return name1.compareTo(name2);
		}
	}	
		
}
