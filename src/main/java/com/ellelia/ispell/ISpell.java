package com.ellelia.ispell;

import com.ellelia.spellcheck.MasterDictionary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * A dictionary loaded from an ispell word list: one word a line, any "/flags" after the word
 * ignored. A list missing on disk is read from the lists shipped with this package, by name.
 */
public class ISpell extends MasterDictionary
{
    private static final String NL_ENCODING = "ISO-8859-1";

    private Hashtable words = new Hashtable();

    /** The dictionary for the file; load fills it. */
    public static ISpell getISpell(File file)
    {
        return new ISpell();
    }

    public synchronized void load(File file) throws IOException
    {
        InputStream in = file.isFile() ? new FileInputStream(file)
            : ISpell.class.getResourceAsStream(file.getName());
        if (in == null)
            throw new IOException(file.getPath());
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, NL_ENCODING));
            for (String line; (line = r.readLine()) != null;) {
                int slash = line.indexOf('/');
                String word = (slash < 0 ? line : line.substring(0, slash)).trim();
                if (word.length() > 0)
                    words.put(word, word);
            }
        } finally {
            in.close();
        }
    }

    public synchronized boolean contains(String word)
    {
        if (words.containsKey(word))
            return true;
        if (word.length() == 0 || !Character.isUpperCase(word.charAt(0)))
            return false;
        String lower = Character.toLowerCase(word.charAt(0)) + word.substring(1);
        if (words.containsKey(lower))
            return true;
        return word.toUpperCase().equals(word) && words.containsKey(word.toLowerCase());
    }

    public synchronized int size()
    {
        return words.size();
    }
}
