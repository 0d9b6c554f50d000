/*
 * Maps a theme number to its look settings: whether gradients are painted, their orientation, the
 * start and end colors of the dark and light gradients, the colors for test suites and shared
 * artifacts, and whether test trees are colored. Each setting is a parallel array indexed by
 * theme, and every getter goes through the same clamp, so a number outside 0..6 reads theme 0's
 * entries.
 */
package com.ellelia.gui;

import java.awt.Color;

/**
 * The look presets: 0 look-and-feel default, 1 metal, 2 sky, 3 spring, 4 valentine,
 * 5 vibrant blue, 6 clay.
 */
public class Themes {
    /**
     * All nine arrays must keep the same length, because index checks bounds only against this
     * one; a shorter array would throw for the highest themes.
     */
    private static final boolean[] GRADIENTS = {false, true, true, true, true, true, true};
    private static final int[] ORIENTATION = {0, 1, 3, 3, 3, 2, 3};
    /**
     * Theme 0 has equal start and end colors in both the dark and light gradients, which goes with
     * its false entry in GRADIENTS.
     */
    private static final Color[] DARK_START = {new Color(238, 238, 238), new Color(200, 200, 210),
        new Color(153, 187, 232), new Color(170, 214, 140), new Color(230, 150, 170),
        new Color(60, 110, 200), new Color(190, 150, 110)};
    private static final Color[] DARK_END = {new Color(238, 238, 238), new Color(238, 238, 245),
        new Color(230, 240, 255), new Color(240, 250, 225), new Color(255, 232, 238),
        new Color(170, 200, 250), new Color(245, 230, 210)};
    private static final Color[] LIGHT_START = {Color.white, new Color(225, 225, 232),
        new Color(205, 222, 245), new Color(214, 236, 196), new Color(245, 200, 212),
        new Color(140, 175, 230), new Color(222, 200, 176)};
    private static final Color[] LIGHT_END = {Color.white, Color.white, Color.white, Color.white,
        Color.white, new Color(225, 235, 255), new Color(252, 245, 236)};
    private static final Color[] TEST_SUITE = {Color.black, new Color(40, 40, 90),
        new Color(0, 51, 153), new Color(0, 102, 0), new Color(153, 0, 51), new Color(0, 51, 204),
        new Color(128, 64, 0)};
    private static final Color[] SHARED = {Color.darkGray, new Color(90, 90, 120),
        new Color(51, 102, 153), new Color(51, 128, 51), new Color(153, 51, 102),
        new Color(51, 102, 204), new Color(153, 102, 51)};
    private static final boolean[] COLOR_TREES = {false, true, true, true, true, true, true};

    private Themes() {
    }

    /**
     * Out-of-range numbers fall back to 0: theme 9 and theme -1 both read index 0, so
     * useGradientBackGrounds(9) returns false.
     */
    private static int index(int theme) {
        return theme < 0 || theme >= GRADIENTS.length ? 0 : theme;
    }

    public static boolean useGradientBackGrounds(int theme) {
        return GRADIENTS[index(theme)];
    }

    public static int getGradientOrientation(int theme) {
        return ORIENTATION[index(theme)];
    }

    public static Color getDarkGradientStartColor(int theme) {
        return DARK_START[index(theme)];
    }

    public static Color getDarkGradientEndColor(int theme) {
        return DARK_END[index(theme)];
    }

    public static Color getLightGradientStartColor(int theme) {
        return LIGHT_START[index(theme)];
    }

    public static Color getLightGradientEndColor(int theme) {
        return LIGHT_END[index(theme)];
    }

    public static Color getTestSuiteColor(int theme) {
        return TEST_SUITE[index(theme)];
    }

    public static Color getTSSharedArtifactsColor(int theme) {
        return SHARED[index(theme)];
    }

    public static boolean useColorsTestTrees(int theme) {
        return COLOR_TREES[index(theme)];
    }
}
