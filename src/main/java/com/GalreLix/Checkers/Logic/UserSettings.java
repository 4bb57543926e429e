/*
 * A key-value settings store, serialized as one object to settings.bin in the app's files
 * directory. Values go into mPairs through the put methods and come back through typed getters,
 * which return the caller's default when the key is missing or holds another type. load reads the
 * whole object back, and save replaces the file.
 */
package com.GalreLix.Checkers.Logic;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class UserSettings implements Serializable
{
    /**
     * Must stay 0: Java serialization compares it with the value stored in settings.bin, and a
     * mismatch makes readObject throw InvalidClassException, an IOException, so load returns null.
     */
    static final long serialVersionUID = 0;
    public int Version = 1;
    public HashMap<String, Object> mPairs = new HashMap<String, Object>();

    public UserSettings()
    {

    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        try
        {
            // A value of the wrong type fails the cast, and a stored null fails unboxing; both
            // exceptions are caught and the default is returned.
            if(mPairs.containsKey(key))
                return (Boolean)mPairs.get(key);
        }
        catch(Exception e)
        {

        }

        return defaultValue;
    }

    public int getInt(String key, int defaultValue)
    {
        try
        {
            if(mPairs.containsKey(key))
                return (Integer)mPairs.get(key);
        }
        catch(Exception e)
        {

        }

        return defaultValue;
    }

    public String getString(String key, String defaultValue)
    {
        try
        {
            // Unlike getBoolean and getInt, a key stored with a null value returns null here, not
            // the default.
            if(mPairs.containsKey(key))
                return (String)mPairs.get(key);
        }
        catch(Exception e)
        {

        }

        return defaultValue;
    }

    public void putBoolean(String key, boolean value)
    {
        mPairs.put(key, value);
    }

    public void putInt(String key, int value)
    {
        mPairs.put(key, value);
    }

    public void putString(String key, String value)
    {
        mPairs.put(key, value);
    }

    public static UserSettings load(Context context)
    {
        File path = context.getFilesDir();
        File file = new File(path, "settings.bin");
        // A missing file returns null, as does any read or class-lookup error below.
        if (!file.exists())
            return null;

        try (InputStream inputStream = new FileInputStream(file))
        {
            ObjectInputStream oos = new ObjectInputStream(inputStream);
            UserSettings settings = (UserSettings)oos.readObject();
            oos.close();

            return settings;
        }
        catch (IOException | ClassNotFoundException e)
        {

        }

        return null;
    }

    public static void save(Context context, UserSettings settings)
    {
        try
        {
            File path = context.getFilesDir();
            File file = new File(path, "settings.bin");
            // Because the old file is deleted first, a write that then fails leaves no settings
            // file, and load returns null.
            if (file.exists())
            {
                file.delete();
            }

            // Save settings
            try (OutputStream outputStream = new FileOutputStream(file))
            {
                ObjectOutputStream oos = new ObjectOutputStream(outputStream);
                oos.writeObject(settings);
                oos.close();
            }
        }
        catch (IOException e)
        {

        }
    }
}
