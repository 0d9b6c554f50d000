package com.ellelia.ispell;

import com.ellelia.spellcheck.MasterDictionary;

import java.util.Vector;

/**
 * Several ispell dictionaries used as one: a word is known when any of them knows it.
 */
public class ISpellCombo extends MasterDictionary
{
    private Vector dictionaries = new Vector();

    public void addDictionary(ISpell dictionary)
    {
        dictionaries.addElement(dictionary);
    }

    public boolean contains(String word)
    {
        for (int i = 0; i < dictionaries.size(); i++)
            if (((ISpell) dictionaries.elementAt(i)).contains(word))
                return true;
        return false;
    }
}
