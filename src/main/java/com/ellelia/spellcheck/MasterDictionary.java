package com.ellelia.spellcheck;

import java.util.Vector;

/**
 * A dictionary that tells whether a word is spelled right and proposes the known words one edit
 * away from a misspelled one.
 */
public abstract class MasterDictionary
{
    private static final String NL_LETTERS = "abcdefghijklmnopqrstuvwxyz";

    /** Whether the word is known, as written or with only its first letter in upper case. */
    public abstract boolean contains(String word);

    /**
     * The known words that one deleted, swapped, replaced or inserted letter turns the word into,
     * in that order and without repeats.
     */
    public Vector getSuggestions(String word)
    {
        Vector v = new Vector();
        String w = word.toLowerCase();
        for (int i = 0; i < w.length(); i++)
            suggest(v, w.substring(0, i) + w.substring(i + 1));
        for (int i = 0; i + 1 < w.length(); i++)
            suggest(v, w.substring(0, i) + w.charAt(i + 1) + w.charAt(i) + w.substring(i + 2));
        for (int i = 0; i < w.length(); i++)
            for (int c = 0; c < NL_LETTERS.length(); c++)
                suggest(v, w.substring(0, i) + NL_LETTERS.charAt(c) + w.substring(i + 1));
        for (int i = 0; i <= w.length(); i++)
            for (int c = 0; c < NL_LETTERS.length(); c++)
                suggest(v, w.substring(0, i) + NL_LETTERS.charAt(c) + w.substring(i));
        v.removeElement(w);
        return v;
    }

    private void suggest(Vector v, String candidate)
    {
        if (candidate.length() > 0 && !v.contains(candidate) && contains(candidate))
            v.addElement(candidate);
    }
}
