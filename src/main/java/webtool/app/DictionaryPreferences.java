package webtool.app;

import com.ellelia.app.StringSetting;
import com.ellelia.preferences.DictionaryPreferenceProvider;
import com.ellelia.preferences.WordDictionaryPreferenceProvider;
import com.ellelia.spellcheck.WordDictionary;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class represents the user's preferences for spell checking
 * that are unique to this application.
 */
public class DictionaryPreferences implements DictionaryPreferenceProvider
{
    /**
     * This is the name of the {@link
     * StringSetting allowableChars} object
     */
    private static final String ALLOWABLE_CHARS_SETTING_NAME =
        "getAllowableCharsSetting";

    /** preferences version */
    private static final int VERSION = 2;

    /**
     * Allowable characters in words
     * @see com.ellelia.spellcheck.SpellChecker
     */
    private StringSetting allowableChars;

    /**
     * Extra dictionary files
     */
    private final Vector<String> extraDictionaries = new Vector<String>();

    /**
     * User dictionary.
     */
    private WordDictionary userDictionary = new WordDictionary();

    /**
     * Default constructor required by {@link #readFrom}
     */
    public DictionaryPreferences()
    {}

    /**
     * @param webtoolPrefs is the main preference class for the
     * application.
     * It is used to create a {@link StringSetting}
     */
    public DictionaryPreferences(WebtoolPreferences webtoolPrefs)
    {
        // The setting is registered under ALLOWABLE_CHARS_SETTING_NAME with an empty default. The
        // no-argument constructor leaves it unset until readExternal creates it.
        allowableChars = webtoolPrefs.createStringSetting(
            ALLOWABLE_CHARS_SETTING_NAME, "");
    }

    /**
     * Get the allowable chars setting.
     *
     * @return the allowable chars setting
     */
    public StringSetting getAllowableCharsSetting()
    {
        return allowableChars;
    }

    /**
     * @return characters that are allowable in words.
     * @see com.ellelia.spellcheck.SpellChecker
     */
    public String getAllowableChars()
    {
        return allowableChars.getValue();
    }

    /**
     * Set allowable characters.
     *
     * @param chars the allowed characters
     */
    public void setAllowableChars(String chars)
    {
        allowableChars.setValue(chars);
    }

    /**
     * Force allowable characters.
     *
     * @param chars the allowed characters
     */
    public void forceAllowableChars(String chars)
    {
        allowableChars.forceValue(chars);
    }

    /**
     * Add an extra dictionary.
     *
     * @param file is a string giving the path for an extra dictionary
     * file
     */
    public void addExtraDictionary(String file)
    {
        // Duplicates are kept, and writeExternal writes the list in insertion order.
        extraDictionaries.add(file);
    }

    /**
     * Clear the list of extra dictionaries.
     * @see #addExtraDictionary
     */
    public void clearExtraDictionaries()
    {
        extraDictionaries.clear();
    }

    /**
     * @return an iterator for iterating over the extra dictionaries
     */
    public Iterator<String> getExtraDictionaries()
    {
        return extraDictionaries.iterator();
    }

    /**
     * @return the user dictionary
     */
    public WordDictionary getUserWordDictionary()
    {
        return userDictionary;
    }

    /**
     * Set the user dictionary.
     *
     * @param dict the user dictionary.
     */
    public void setUserWordDictionary(WordDictionary dict)
    {
        // The given dictionary is stored as is, so later changes to it show here and are saved by
        // writeOn.
        userDictionary = dict;
    }

    /**
     * @return the user dictionary as a dictionary preference
     */
    public WordDictionaryPreferenceProvider getUserDictionary()
    {
        return userDictionary;
    }

    /**
     * the first preferences version.
     */
    private static final int FIRST_VERSION = 1;

    /**
     * class version, written by {@link #writeOn} and checked by
     * {@link #readFrom}
     */
    private static final int CLASS_VERSION = FIRST_VERSION;

    /**
     * Reads dictionary preferences written by {@link #writeOn}.
     */
    public static DictionaryPreferences readFrom(SerializationInput in,
                                                 Branch parent)
        throws IOException, ClassNotFoundException
    {
        // Only class version 1 is accepted. Any other value throws UnsupportedVersion before the
        // class name is read.
        in.startClass();
        int classVersion = in.readIntVersion();
        switch (classVersion)
        {
            case CLASS_VERSION:
                // normal case
                break;
            default:
                // not supported version
                throw new UnsupportedVersion(classVersion);
        }
        String name = in.readClassName();
        DictionaryPreferences preferences;
        try
        {
            // The stored class name is instantiated through its no-argument constructor, so a
            // subclass written by writeOn reads back as that subclass.
            Class preferencesClass = Class.forName(name);
            preferences =
                (DictionaryPreferences)preferencesClass.newInstance();
        }
        catch (InstantiationException e)
        {
            throw new IOException(e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            throw new IOException(e.getMessage());
        }
        preferences.readExternal(in, parent);
        in.endClass();

        return preferences;
    }

    /**
     * This method is called by readFrom.
     *
     * @param parent is the parent of the dictionary preferences, which
     * should be a webtool preferences.
     */
    protected void readExternal(SerializationInput in, Branch parent)
        throws IOException, ClassNotFoundException
    {
        // Byte versions 1 and 2 are read, and writeExternal always writes 2.
        byte version = in.readByteVersion();
        if (version < FIRST_VERSION || version > VERSION)
        {
            throw new UnsupportedVersion(version);
        }
        switch (version)
        {
            case 2:
                // Version 2 stores the extra dictionaries first. Falling through to case 1 lets
                // both versions share the rest of the layout.
                in.readUTF("extraDictionary", extraDictionaries);
                /* no break */
            case 1:
                // normal case
                break;
            default:
                throw new UnsupportedVersion(version);
        }
        if (parent instanceof WebtoolPreferences)
        {
            // The setting must exist before the user dictionary is read, because its current value
            // is passed to WordDictionary.readFrom.
            allowableChars = ((WebtoolPreferences)parent).
                createStringSetting(ALLOWABLE_CHARS_SETTING_NAME, "");
            userDictionary = WordDictionary.readFrom(
                in, allowableChars.getImmediateValue());
        }
        else
        {
            userDictionary = WordDictionary.readFrom(in, "");
        }
        // Version 1 stored the extra dictionaries after the user dictionary, as a count followed
        // by each path. A count of zero or less reads none.
        if (version < 2)
        {
            int count = in.readInt("extraDictionariesSize");
            while (count>0)
            {
                extraDictionaries.add(in.readUTF("dictionary"));
                count--;
            }
        }
        // readValue returns the setting to keep, so the field is replaced rather than updated in
        // place.
        allowableChars = allowableChars.readValue(in);
    }

    /**
     * Writes the dictionary preferences.
     */
    public void writeOn(SerializationOutput out) throws IOException
    {
        // Class version, class name and body are written in the order readFrom reads them.
        out.startClass(this);
        out.writeIntVersion(CLASS_VERSION);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    /**
     * This method is called by writeOn.
     */
    protected void writeExternal(SerializationOutput out)
        throws IOException
    {
        // Fields are written in the version 2 order that readExternal expects: extra dictionaries,
        // then user dictionary, then allowable characters.
        out.writeByteVersion(VERSION);
        out.writeUTF(extraDictionaries, "extraDictionary");
        userDictionary.writeOn(out);
        allowableChars.writeOn(out);
    }
}
