/*
 * Persists a bare 10 by 3 statistics table with Java serialization, as "statistics.bin" in the
 * app's files directory. save deletes any existing file before writing, and load returns null when
 * the file is absent or cannot be read.
 */
package com.GalreLix.Checkers.Logic;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Statistics implements Serializable {
	
	static final long serialVersionUID = 0;
	
	public int[][] Stats = new int[10][3];
	
	public Statistics(){
		
	} 
	public static void save(Context c, Statistics s){
		try
        {
			File file = new File(c.getFilesDir(), "statistics.bin");
			// IO errors are caught and dropped, so a write that fails after the delete leaves no
			// file and no sign to the caller.
			if (file.exists()) 
				file.delete();
			
			try (FileOutputStream fos= new FileOutputStream(file))
			{
                ObjectOutputStream oos= new ObjectOutputStream(fos);
                oos.writeObject(s);
                oos.close();
			}
        }
		catch(IOException ioe){
        }
	}
	 public static Statistics load(Context c){
		 Object object;
	        try
	        {
	        	File file = new File(c.getFilesDir(), "statistics.bin");
	        	// A missing file returns null, the same result as a read or class error.
	        	if (file.exists() == false) 
					return null;
	        	
	        	FileInputStream fis= new FileInputStream(file);
	            ObjectInputStream ois= new ObjectInputStream(fis);
	            object= ois.readObject();
	            Statistics os=(Statistics)object;
	            ois.close();
	            
	            
	            
	            return os;
	        }
	        catch(IOException ioe){
	           
	            return null;
	         }
	        catch(ClassNotFoundException cnfe){
	            return null;
	         }
	 }

}
