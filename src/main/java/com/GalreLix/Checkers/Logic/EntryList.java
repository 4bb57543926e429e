package com.GalreLix.Checkers.Logic;

import android.util.Base64;

import java.util.ArrayList;

/**
 * Holds a list of four-field text entries (hash, name, value, note) and converts it to and from
 * tab-separated lines, one entry per line. The constructor parses text of the form toText
 * produces. containsHash searches by hash, and getKeyBytes packs the first eight decoded bytes of
 * each hash into one array.
 */
public class EntryList
{
    //************************************ PRIVATE FIELDS *************************************
    private final ArrayList entries = new ArrayList();
    //*****************************************************************************************

    //*********************************** PUBLIC METHODS **************************************
    // List
    public ArrayList getEntries()
    {
        // Returns the live list itself, so changes made through it show up in toText and
        // getKeyBytes.
        return entries;
    }

    public void addEntry(Entry entry)
    {
        entries.add(entry);
    }

    public void removeEntry(int index)
    {
        entries.remove(index);
    }

    public void clearEntries()
    {
        entries.clear();
    }

    public EntryList(String content)
    {
        if (content != null && !content.isEmpty())
        {
            String[] lines = content.split("\n");
            for (int i = 0; i < lines.length; i++)
            {
                // The limit of 4 keeps any further tabs inside the note. Lines with fewer than
                // four fields, including empty lines, are skipped.
                String[] fields = lines[i].split("\t", 4);
                if (fields.length == 4)
                    entries.add(new Entry(fields[0], fields[1], fields[2], fields[3]));
            }
        }
    }

    public byte[] getKeyBytes()
    {
        // Each entry owns 8 bytes at offset i*8, so three entries give 24 bytes, with entry 2 at
        // bytes 16 to 23. A hash that is not valid Base64, or that decodes to fewer than 8 bytes,
        // throws; the exception is swallowed and that slot stays zero.
        byte[] keyBytes = new byte[entries.size() * 8];
        for (int i = 0; i < entries.size(); i++)
        {
            try
            {
                Entry entry = (Entry)entries.get(i);
                byte[] currentBytes = Base64.decode(entry.hash, Base64.NO_WRAP);
                System.arraycopy(currentBytes, 0, keyBytes, i * 8, 8);
            }
            catch (Exception e)
            {
            }
        }

        return keyBytes;
    }

    public boolean containsHash(String hash)
    {
        for(Object obj : entries)
        {
            Entry entry = (Entry)obj;
            // Exact, case-sensitive string match.
            if(entry.hash.equals(hash))
                return true;
        }

        return false;
    }

    public String toText()
    {
        StringBuilder content = new StringBuilder();

        for(int i = 0; i < entries.size(); i++)
        {
            Entry entry = (Entry)entries.get(i);
            // The newline goes only between entries, so the output has no trailing line break. The
            // constructor reads it back to the same entries as long as hash, name and value
            // contain no tab and no field contains a newline.
            if(i > 0)
                content.append("\n");

            content.append(entry.hash);
            content.append("\t");
            content.append(entry.name);
            content.append("\t");
            content.append(entry.value);
            content.append("\t");
            content.append(entry.note);
        }

        return content.toString();
    }

    public static class Entry
    {
        public String hash;
        public String name;
        public String value;
        public String note;

        public Entry(String hash, String name, String value, String note)
        {
            this.hash = hash;
            this.name = name;
            this.value = value;
            this.note = note;
        }
    }
}
