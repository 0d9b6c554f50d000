package wizard.rule.gui;

import com.ellelia.gui.PreferencesPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.File;

/**
 * The look of a rule viewer: lays out and paints the components of its fragment, may offer its
 * own popup, and can save the drawing as an image.
 */
public abstract class RuleViewerUI {
	protected FragmentViewer viewer;

	protected RuleViewerUI(FragmentViewer viewer) {
		this.viewer = viewer;
	}

	public FragmentViewer getViewer() {
		return viewer;
	}

	void setViewer(FragmentViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Sets the bounds of every component's UI and returns the size of the whole drawing.
	 */
	public abstract Dimension layout(Graphics g);

	public abstract void paint(Graphics g);

	/**
	 * Shows a popup of the look itself; false when it has none and the viewer shows its own.
	 */
	public abstract boolean popup(MouseEvent e, Graphics g);

	/**
	 * Writes the drawing as an image in the given format ("png", "jpg"); false when that fails.
	 */
	public abstract boolean writeIOImage(File file, String format);

	/**
	 * A panel for the settings of the look; applying it redraws the viewer.
	 */
	public abstract PreferencesPanel getPreferencesPanel();
}
