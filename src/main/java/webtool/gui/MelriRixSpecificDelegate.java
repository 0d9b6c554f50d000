package webtool.gui;

/**
 * Combines the MelriRix-specific console and window managers.
 */
public interface MelriRixSpecificDelegate extends MelriRixSpecificConsoleManager, MelriRixSpecificWindowManager {
}
