/*
 * Checks spelling dictionaries: a shipped American word list and a user's word file are loaded
 * into ISpell objects and combined in an ISpellCombo, which accepts a word found in any of its
 * dictionaries.
 */
package com.ellelia.ispell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class ISpellTest
{
    @Test
    public void checksWordsAgainstShippedAndOwnLists() throws Exception
    {
        File american = new File(System.getProperty("java.io.tmpdir"), "American");
        american.delete();
        ISpell shipped = ISpell.getISpell(american);
        shipped.load(american);
        assertTrue(shipped.contains("house"));
        // The capitalised form of a known word is accepted; the misspelling is not, but the
        // suggestions for it include the right word.
        assertTrue(shipped.contains("House"));
        assertFalse(shipped.contains("hosue"));
        assertTrue(shipped.getSuggestions("hosue").contains("house"));

        File own = File.createTempFile("words", ".txt");
        own.deleteOnExit();
        FileWriter w = new FileWriter(own);
        // Each line holds one word, optionally followed by a flag after /, as in "webtool/S";
        // words listed here are accepted even when the shipped list lacks them.
        w.write("webtool/S\nhosue\n");
        w.close();
        ISpell extra = ISpell.getISpell(own);
        extra.load(own);
        ISpellCombo combo = new ISpellCombo();
        combo.addDictionary(shipped);
        combo.addDictionary(extra);
        assertTrue(combo.contains("webtool"));
        assertTrue(combo.contains("hosue"));
        assertFalse(combo.contains("qqqx"));
    }
}
