/*
 * Checks how a setting chooses between its own value and its parent's, and that settings written
 * to a serialization stream read back with their value and flags. A child setting reaches its
 * parent through a SettingProvider built by parentIs. A setting created with a null provider has
 * no parent to inherit from.
 */
package com.ellelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** Inheritance of settings from parent preferences, and settings saved and read back. */
public class PreferenceSettingTest {

    /**
     * Builds a SettingProvider whose getParentSetting returns the given parent setting every time.
     */
    private static SettingProvider parentIs(final PreferenceSetting parent) {
        return new SettingProvider() {
            public PreferenceSetting getParentSetting() {
                return parent;
            }
        };
    }

    @Test
    public void aSettingUsesItsParentWhileInheritingOrLockedThere() {
        StringSetting parent = new StringSetting(null, "team");
        StringSetting child = new StringSetting(parentIs(parent), "mine");
        assertEquals("mine", child.getValue());
        // With inherit on, getValue returns the parent's "team", while getValue(true) still
        // returns the child's own "mine".
        child.setInherit(true);
        assertEquals("team", child.getValue());
        assertEquals("mine", child.getValue(true));
        // After forceValue the child reads "forced" even while inheriting. Once the parent is
        // locked, the child may no longer set its status and reads the parent's "team" again, so
        // the parent's lock outranks the forced value.
        child.forceValue("forced");
        assertEquals("forced", child.getValue());
        parent.setLocked(true);
        assertFalse(child.allowSetStatus());
        assertEquals("team", child.getValue());
    }

    @Test
    public void settingsReadBackWhatWasWritten() throws Exception {
        BooleanSetting flag = new BooleanSetting(null, true);
        flag.setLocked(true);
        StringSetting text = new StringSetting(null, "a b");
        text.setInherit(true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        // Both settings go into one stream in order and are read back in that same order, flag
        // first, since readValue reads from wherever the stream stands.
        flag.writeOn(out);
        text.writeOn(out);
        out.close();
        DataSerializationInputStream in = new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // readValue returns the setting it fills. The false and "" given to the constructors are
        // replaced by the stored true and "a b", and the locked and inherit flags come back as
        // well.
        BooleanSetting flag2 = new BooleanSetting(null, false).readValue(in);
        StringSetting text2 = new StringSetting(null, "").readValue(in);
        assertTrue(flag2.getValue());
        assertTrue(flag2.isLocked());
        assertEquals("a b", text2.getImmediateValue());
        assertTrue(text2.isInherit());
    }
}
