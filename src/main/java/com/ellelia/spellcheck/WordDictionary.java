/*
 * Keeps the user's words as the keys of a Hashtable and answers MasterDictionary's lookups from
 * it. writeOn and readFrom wrap the word list in a versioned class frame, while writeExternal and
 * readExternal carry the list itself under its own byte version. Reading replaces every word and
 * also sets the allowed characters, which then filter the stored words.
 */
package com.ellelia.spellcheck;

import com.ellelia.preferences.WordDictionaryPreferenceProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The user's own word list: words added by hand, kept in the preferences or with a page, saved
 * with the characters that may stand inside a word besides letters and digits.
 */
public class WordDictionary extends MasterDictionary implements WordDictionaryPreferenceProvider
{
    /**
     * CLASS_VERSION guards the class frame of writeOn and readFrom, and VERSION guards the word
     * list of writeExternal and readExternal; a mismatch on reading throws UnsupportedVersion.
     */
    private static final int CLASS_VERSION = 1;
    private static final int VERSION = 1;

    /**
     * Each word is stored as both key and value; only the keys are ever read back.
     */
    private Hashtable words = new Hashtable();
    private String allowableChars = "";

    public WordDictionary()
    {
    }

    /** The characters besides letters and digits that words may hold, such as "'-". */
    public String getAllowableChars()
    {
        return allowableChars;
    }

    public void setAllowableChars(String allowableChars)
    {
        // Null becomes the empty string, so isWordChar's indexOf never meets null.
        this.allowableChars = allowableChars == null ? "" : allowableChars;
    }

    /** Whether the character belongs inside a word. */
    public boolean isWordChar(char c)
    {
        return Character.isLetterOrDigit(c) || allowableChars.indexOf(c) >= 0;
    }

    public synchronized void add(String word)
    {
        words.put(word, word);
    }

    public synchronized void remove(String word)
    {
        words.remove(word);
    }

    public synchronized boolean contains(String word)
    {
        if (words.containsKey(word))
            return true;
        // A capitalized word also matches its lower-case-initial form: "Paris" is found if "paris"
        // is stored, but not the other way round.
        return word.length() > 0 && Character.isUpperCase(word.charAt(0))
            && words.containsKey(Character.toLowerCase(word.charAt(0)) + word.substring(1));
    }

    public synchronized int size()
    {
        return words.size();
    }

    public synchronized Enumeration elements()
    {
        return words.keys();
    }

    public void writeOn(SerializationOutput out) throws IOException
    {
        out.startClass(this);
        out.writeIntVersion(CLASS_VERSION);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    public static WordDictionary readFrom(SerializationInput in, String allowableChars) throws IOException
    {
        in.startClass();
        int version = in.readIntVersion();
        if (version != CLASS_VERSION)
            throw new UnsupportedVersion(version);
        in.readClassName();
        WordDictionary dict = new WordDictionary();
        dict.readExternal(in, allowableChars);
        in.endClass();
        return dict;
    }

    public synchronized void writeExternal(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(VERSION);
        out.startList("words", words.size());
        for (Enumeration e = words.keys(); e.hasMoreElements();) {
            out.prepareForListItem();
            out.writeUTF((String) e.nextElement(), "word");
        }
        out.endList();
    }

    /**
     * Reads the words; a stored word that holds a character no longer allowed is dropped.
     */
    public synchronized void readExternal(SerializationInput in, String allowableChars) throws IOException
    {
        int version = in.readByteVersion();
        if (version != VERSION)
            throw new UnsupportedVersion(version);
        // The allowed characters are set before the loop because isWordChar checks each read word
        // against them.
        setAllowableChars(allowableChars);
        // Clearing first makes the read list replace the current words rather than merge with
        // them.
        words.clear();
        for (int ct = in.startList("words"); ct > 0; ct--) {
            in.prepareForListItem();
            String word = in.readUTF("word");
            // An empty word is dropped; with allowed characters "'", the word "don't" is kept but
            // "a-b" is not.
            boolean ok = word.length() > 0;
            for (int i = 0; ok && i < word.length(); i++)
                ok = isWordChar(word.charAt(i));
            if (ok)
                words.put(word, word);
        }
        in.endList();
    }
}
