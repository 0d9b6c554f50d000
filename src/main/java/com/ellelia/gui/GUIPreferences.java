/*
 * Holds the look settings: a theme number, gradient switches, orientation and colours, two tree
 * colours, a background-image switch, and font names and sizes for five kinds of tree text. Each
 * setter stores its value and calls changed only when the value differs from the current one, so
 * observers hear of real changes and not of repeated sets. readExternal and writeExternal carry
 * every setting by name, in one fixed order, under version 1. Loading assigns the fields directly
 * and tells no observer.
 */
package com.ellelia.gui;

import java.awt.Color;
import java.io.IOException;
import java.util.Vector;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/** The look preferences: theme, gradient backgrounds, tree colours and tree fonts. */
public class GUIPreferences implements ParasoftExternalizable {
    private static final String NL_DEFAULT_FONT = "Dialog";

    /**
     * Transient, and may be null, so every method that uses it checks first, and addObserver makes
     * a new Vector when needed.
     */
    private transient Vector observers = new Vector();
    /**
     * The theme starts at 0 and the colour defaults below come from theme 0 too. setTheme changes
     * only this number, never the colours.
     */
    private int theme = 0;
    private boolean gradientBackgrounds = false;
    private boolean useGradientTrees = false;
    private int gradientOrientation = 0;
    private Color darkGradientStartColor = Themes.getDarkGradientStartColor(0);
    private Color darkGradientEndColor = Themes.getDarkGradientEndColor(0);
    private Color lightGradientStartColor = Themes.getLightGradientStartColor(0);
    private Color lightGradientEndColor = Themes.getLightGradientEndColor(0);
    /**
     * Read through useColorsTestTrees and set through setColorizeTestTrees.
     */
    private boolean colorizeTestTrees = false;
    private Color testSuiteColor = Themes.getTestSuiteColor(0);
    private Color tsSharedArtifactsColor = Themes.getTSSharedArtifactsColor(0);
    private boolean useBackgroundImage = false;
    /**
     * Each of the five tree fonts starts as the Dialog logical font at size 12.
     */
    private String testTreeFontName = NL_DEFAULT_FONT;
    private String testSuiteFontName = NL_DEFAULT_FONT;
    private String testTreeToolFontName = NL_DEFAULT_FONT;
    private String ltTreeFontName = NL_DEFAULT_FONT;
    private String ltFolderFontName = NL_DEFAULT_FONT;
    private int testTreeFontSize = 12;
    private int testSuiteFontSize = 12;
    private int testTreeToolFontSize = 12;
    private int ltTreeFontSize = 12;
    private int ltFolderFontSize = 12;

    public GUIPreferences() {
    }

    public void addObserver(GUIPreferencesObserver o) {
        if (observers == null) {
            observers = new Vector();
        }
        // Duplicates are ignored, so an observer that registers twice is still told once per
        // change.
        if (!observers.contains(o)) {
            observers.addElement(o);
        }
    }

    public void removeObserver(GUIPreferencesObserver o) {
        if (observers != null) {
            // Removing an observer that was never added does nothing.
            observers.removeElement(o);
        }
    }

    /** Tells the observers of a change. */
    protected void changed(Object arg) {
        if (observers == null) {
            return;
        }
        // Iterates over a copy, so an observer may add or remove observers, itself included,
        // during update without upsetting the loop. Such changes take effect from the next call.
        Vector v = (Vector)observers.clone();
        // Each observer gets this object and the argument as given; every setter here passes null.
        for (int i = 0; i < v.size(); i++) {
            ((GUIPreferencesObserver)v.elementAt(i)).update(this, arg);
        }
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int value) {
        // The int and boolean setters compare with !=, so setting the theme it already has fires
        // nothing.
        if (value != theme) {
            theme = value;
            changed(null);
        }
    }

    public boolean useGradientBackgrounds() {
        return gradientBackgrounds;
    }

    public void setGradientBackgrounds(boolean value) {
        if (value != gradientBackgrounds) {
            gradientBackgrounds = value;
            changed(null);
        }
    }

    public boolean useGradientTrees() {
        return useGradientTrees;
    }

    public void setUseGradientTrees(boolean value) {
        if (value != useGradientTrees) {
            useGradientTrees = value;
            changed(null);
        }
    }

    public int getGradientOrientation() {
        return gradientOrientation;
    }

    public void setGradientOrientation(int value) {
        if (value != gradientOrientation) {
            gradientOrientation = value;
            changed(null);
        }
    }

    public Color getDarkGradientStartColor() {
        return darkGradientStartColor;
    }

    public void setDarkGradientStartColor(Color value) {
        // Colours and names compare through eq, so a new Color with the same RGB and alpha counts
        // as no change.
        if (!eq(value, darkGradientStartColor)) {
            darkGradientStartColor = value;
            changed(null);
        }
    }

    public Color getDarkGradientEndColor() {
        return darkGradientEndColor;
    }

    public void setDarkGradientEndColor(Color value) {
        if (!eq(value, darkGradientEndColor)) {
            darkGradientEndColor = value;
            changed(null);
        }
    }

    public Color getLightGradientStartColor() {
        return lightGradientStartColor;
    }

    public void setLightGradientStartColor(Color value) {
        if (!eq(value, lightGradientStartColor)) {
            lightGradientStartColor = value;
            changed(null);
        }
    }

    public Color getLightGradientEndColor() {
        return lightGradientEndColor;
    }

    public void setLightGradientEndColor(Color value) {
        if (!eq(value, lightGradientEndColor)) {
            lightGradientEndColor = value;
            changed(null);
        }
    }

    public boolean useColorsTestTrees() {
        return colorizeTestTrees;
    }

    /**
     * Like every setter here, this one runs the observers on the calling thread before it returns.
     */
    public void setColorizeTestTrees(boolean value) {
        if (value != colorizeTestTrees) {
            colorizeTestTrees = value;
            changed(null);
        }
    }

    public Color getTestSuiteColor() {
        return testSuiteColor;
    }

    public void setTestSuiteColor(Color value) {
        if (!eq(value, testSuiteColor)) {
            testSuiteColor = value;
            changed(null);
        }
    }

    public Color getTSSharedArtifactsColor() {
        return tsSharedArtifactsColor;
    }

    public void setTSSharedArtifactsColor(Color value) {
        if (!eq(value, tsSharedArtifactsColor)) {
            tsSharedArtifactsColor = value;
            changed(null);
        }
    }

    public boolean getUseBackgroundImage() {
        return useBackgroundImage;
    }

    public void setUseBackgroundImage(boolean value) {
        if (value != useBackgroundImage) {
            useBackgroundImage = value;
            changed(null);
        }
    }

    public String getTestTreeFontName() {
        return testTreeFontName;
    }

    public void setTestTreeFontName(String value) {
        // A null name is accepted here, and eq treats two nulls as equal, so a second null fires
        // nothing.
        if (!eq(value, testTreeFontName)) {
            testTreeFontName = value;
            changed(null);
        }
    }

    public String getTestSuiteFontName() {
        return testSuiteFontName;
    }

    public void setTestSuiteFontName(String value) {
        if (!eq(value, testSuiteFontName)) {
            testSuiteFontName = value;
            changed(null);
        }
    }

    public String getTestTreeToolFontName() {
        return testTreeToolFontName;
    }

    public void setTestTreeToolFontName(String value) {
        if (!eq(value, testTreeToolFontName)) {
            testTreeToolFontName = value;
            changed(null);
        }
    }

    public String getLtTreeFontName() {
        return ltTreeFontName;
    }

    public void setLtTreeFontName(String value) {
        if (!eq(value, ltTreeFontName)) {
            ltTreeFontName = value;
            changed(null);
        }
    }

    public String getLtFolderFontName() {
        return ltFolderFontName;
    }

    public void setLtFolderFontName(String value) {
        if (!eq(value, ltFolderFontName)) {
            ltFolderFontName = value;
            changed(null);
        }
    }

    public int getTestTreeFontSize() {
        return testTreeFontSize;
    }

    /**
     * No range check is made on sizes. Any int, zero or negative included, is stored and
     * announced.
     */
    public void setTestTreeFontSize(int value) {
        if (value != testTreeFontSize) {
            testTreeFontSize = value;
            changed(null);
        }
    }

    public int getTestSuiteFontSize() {
        return testSuiteFontSize;
    }

    public void setTestSuiteFontSize(int value) {
        if (value != testSuiteFontSize) {
            testSuiteFontSize = value;
            changed(null);
        }
    }

    public int getTestTreeToolFontSize() {
        return testTreeToolFontSize;
    }

    public void setTestTreeToolFontSize(int value) {
        if (value != testTreeToolFontSize) {
            testTreeToolFontSize = value;
            changed(null);
        }
    }

    public int getLtTreeFontSize() {
        return ltTreeFontSize;
    }

    public void setLtTreeFontSize(int value) {
        if (value != ltTreeFontSize) {
            ltTreeFontSize = value;
            changed(null);
        }
    }

    public int getLtFolderFontSize() {
        return ltFolderFontSize;
    }

    public void setLtFolderFontSize(int value) {
        if (value != ltFolderFontSize) {
            ltFolderFontSize = value;
            changed(null);
        }
    }

    /**
     * Two nulls are equal, null and a value are not, and otherwise equals decides.
     */
    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Reads the colour as one ARGB int and rebuilds it with hasalpha true, so the top byte is kept
     * as alpha: 0x80FF0000 gives red at alpha 128. def must be non-null, since its getRGB is
     * called first.
     */
    private static Color readColor(SerializationInput in, String name, Color def) throws IOException {
        return new Color(in.readInt(name, def.getRGB()), true);
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // Opens the block that endClass closes, matching startClass(this) in writeExternal.
        in.startClass();
        // The version is read and checked before any field, so an unsupported version throws
        // UnsupportedVersion and leaves every setting as it was.
        int version = in.readIntVersion();
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        // Each read gets the same name that writeExternal uses and the field's current value. The
        // reads keep the same order and names as the writes, and the two lists must change
        // together.
        theme = in.readInt("theme", theme);
        gradientBackgrounds = in.readBoolean("gradientBackgrounds", gradientBackgrounds);
        useGradientTrees = in.readBoolean("useGradientTrees", useGradientTrees);
        gradientOrientation = in.readInt("gradientOrientation", gradientOrientation);
        darkGradientStartColor = readColor(in, "darkGradientStartColor", darkGradientStartColor);
        darkGradientEndColor = readColor(in, "darkGradientEndColor", darkGradientEndColor);
        lightGradientStartColor = readColor(in, "lightGradientStartColor", lightGradientStartColor);
        lightGradientEndColor = readColor(in, "lightGradientEndColor", lightGradientEndColor);
        colorizeTestTrees = in.readBoolean("colorizeTestTrees", colorizeTestTrees);
        testSuiteColor = readColor(in, "testSuiteColor", testSuiteColor);
        tsSharedArtifactsColor = readColor(in, "tsSharedArtifactsColor", tsSharedArtifactsColor);
        useBackgroundImage = in.readBoolean("useBackgroundImage", useBackgroundImage);
        // Font names are read as UTF strings and sizes as ints, in the order writeExternal wrote
        // them.
        testTreeFontName = in.readUTF("testTreeFontName", testTreeFontName);
        testSuiteFontName = in.readUTF("testSuiteFontName", testSuiteFontName);
        testTreeToolFontName = in.readUTF("testTreeToolFontName", testTreeToolFontName);
        ltTreeFontName = in.readUTF("ltTreeFontName", ltTreeFontName);
        ltFolderFontName = in.readUTF("ltFolderFontName", ltFolderFontName);
        testTreeFontSize = in.readInt("testTreeFontSize", testTreeFontSize);
        testSuiteFontSize = in.readInt("testSuiteFontSize", testSuiteFontSize);
        testTreeToolFontSize = in.readInt("testTreeToolFontSize", testTreeToolFontSize);
        ltTreeFontSize = in.readInt("ltTreeFontSize", ltTreeFontSize);
        ltFolderFontSize = in.readInt("ltFolderFontSize", ltFolderFontSize);
        // No changed call follows, so observers of this instance are not told of loaded values.
        in.endClass();
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        out.startClass(this);
        // The version written here is the only one readExternal accepts; the number and both
        // methods change together.
        out.writeIntVersion(1);
        out.writeInt(theme, "theme");
        out.writeBoolean(gradientBackgrounds, "gradientBackgrounds");
        out.writeBoolean(useGradientTrees, "useGradientTrees");
        out.writeInt(gradientOrientation, "gradientOrientation");
        // Colours are stored as their ARGB int from getRGB, alpha included, which readColor turns
        // back into a Color. Each colour field must be non-null here.
        out.writeInt(darkGradientStartColor.getRGB(), "darkGradientStartColor");
        out.writeInt(darkGradientEndColor.getRGB(), "darkGradientEndColor");
        out.writeInt(lightGradientStartColor.getRGB(), "lightGradientStartColor");
        out.writeInt(lightGradientEndColor.getRGB(), "lightGradientEndColor");
        out.writeBoolean(colorizeTestTrees, "colorizeTestTrees");
        out.writeInt(testSuiteColor.getRGB(), "testSuiteColor");
        out.writeInt(tsSharedArtifactsColor.getRGB(), "tsSharedArtifactsColor");
        out.writeBoolean(useBackgroundImage, "useBackgroundImage");
        // Names go out with writeUTF and sizes with writeInt, each under the name readExternal
        // asks for.
        out.writeUTF(testTreeFontName, "testTreeFontName");
        out.writeUTF(testSuiteFontName, "testSuiteFontName");
        out.writeUTF(testTreeToolFontName, "testTreeToolFontName");
        out.writeUTF(ltTreeFontName, "ltTreeFontName");
        out.writeUTF(ltFolderFontName, "ltFolderFontName");
        out.writeInt(testTreeFontSize, "testTreeFontSize");
        out.writeInt(testSuiteFontSize, "testSuiteFontSize");
        out.writeInt(testTreeToolFontSize, "testTreeToolFontSize");
        out.writeInt(ltTreeFontSize, "ltTreeFontSize");
        out.writeInt(ltFolderFontSize, "ltFolderFontSize");
        // Closes the block, matching the endClass at the end of readExternal.
        out.endClass();
    }
}
