package wizard.autocreate;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A titled panel holding the sample a rule is created from; it tells its update listeners when
 * the sample changes.
 */
public class TemplatePanel extends JPanel {
	protected TitledBorder border = new TitledBorder("");
	protected Vector updateListeners = new Vector();

	public TemplatePanel() {
		super(new BorderLayout());
		setBorder(border);
	}

	public void addUpdateListener(UpdateListener l) {
		if (!updateListeners.contains(l))
			updateListeners.addElement(l);
	}

	public void removeUpdateListener(UpdateListener l) {
		updateListeners.removeElement(l);
	}

	protected void callUpdateListeners() {
		Vector v = (Vector)updateListeners.clone();
		for (int i = 0; i < v.size(); i++)
			((UpdateListener)v.elementAt(i)).update();
	}
}
