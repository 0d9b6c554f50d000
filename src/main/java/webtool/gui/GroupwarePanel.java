/*
 * Lets the user choose where the parent preferences come from: a local file or URL typed or picked
 * with Browse, or, when TCM is enabled, an entry in a TCM selection box. A label shows the current
 * parent. The constructor reads the parent location once, builds the widgets according to the TCM
 * flag, and preselects the mode that matches that parent. apply() turns the selection into a
 * location, loads its chain and installs it as the parent only when it differs from the current
 * one, while the Detach button and an empty selection clear the parent instead. localRadio,
 * tcmRadio, tcmBox and update stay null without TCM, so code touching them either checks for null
 * or runs only when TCM is enabled.
 */
package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.app.Preferences;
import com.ellelia.file.BaseFile;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.tcm.TCMClient;
import com.ellelia.tcm.TCMFileSelectionBox;
import com.ellelia.tcm.TCMLocation;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.Util;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.gui.tcm.TCMPanel;

/**
 *	This panel permits a user to select the "parent" preferences,
 *  either from a local file/URL or, when TCM is enabled, from TCM.
 */
public class GroupwarePanel extends PreferencesPanel implements Lockable {
	private static final String STR_BROWSE = WebtoolConstants.get("browse");
	private static final String STR_CHOOSE_PARENT_PREFERENCES = WebtoolConstants.get("choose.parent.preferences");
	private static final String STR_LOCAL_FILE_URL = WebtoolConstants.get("local.file.url");
	private static final String STR_NONE = WebtoolConstants.get("none");
	private static final String STR_PARENT_PREFERENCES = WebtoolConstants.get("parent.preferences");
	private static final String STR_PREFERENCE_FILES = WebtoolConstants.get("preference.files");
	private static final String STR_TCM_FILE = WebtoolConstants.get("tcm.file");
	private static final String STR_UPDATE_LIST = WebtoolConstants.get("update.list");
	private static final String STR_DETACH = WebtoolConstants.get("detach");
	
	/**
	 * Column count given to the local path text field.
	 */
	private static final int SIZE = 15;
	
	/**
	 * Preferences whose parent this panel edits; every read and change of the parent goes through
	 * this object.
	 */
	WebtoolPreferences prefs;

	// core parent panel
	JRadioButton localRadio;
	JRadioButton tcmRadio;
	JLabel localLabel;
	JTextField localField;
	JButton browse;
	TCMFileSelectionBox tcmBox;
	JButton update;
	JLabel current;
	JButton detach;
	/**
	 * Non-null only when the parent at construction time was a TCM location; apply() uses it to
	 * decide whether an empty selection should detach.
	 */
	TCMLocation tcmLocation;
	
	public GroupwarePanel() {
		// Edits the running application's own preferences.
		this(WebtoolApp.getWebtoolApp().getWebtoolPreferences());
	}
	
	public GroupwarePanel(WebtoolPreferences somePrefs) {
		prefs = somePrefs;
		boolean tcmEnabled = TCMPanel.isTCMEnabled();
		
		// Captured once and final, so the TCM box, its listener and the update button keep
		// referring to this construction-time parent even after apply() changes it.
		final BaseLocation parent = prefs.getParentLocation();
		if (parent instanceof TCMLocation)
			tcmLocation = (TCMLocation) parent;

		GridBagLayout mainBag = new GridBagLayout();
		GridBagConstraints mainC = new GridBagConstraints();

		setLayout(mainBag);
		
		mainC.insets.left = 2;
		mainC.insets.right = 2;
		mainC.insets.top = 2;
		mainC.insets.bottom = 2;

		mainC.anchor = GridBagConstraints.WEST;
		mainC.gridx = 0;
		mainC.gridy = 0;
		mainC.weightx = 1;
		mainC.fill = GridBagConstraints.HORIZONTAL;

		GridBagLayout bag = new GridBagLayout();
		JPanel panel = new JPanel(bag);
		panel.setBorder(new TitledBorder(STR_PARENT_PREFERENCES));

		// create the core panel

		GridBagConstraints c = new GridBagConstraints();

		c.insets.left = 2;
		c.insets.right = 2;
		c.insets.top = 2;
		c.insets.bottom = 2;

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;

		ButtonGroup group = new ButtonGroup();
		// With TCM the local option is a radio button grouped with the TCM one; without it a plain
		// label is shown and local is the only mode.
		if (tcmEnabled) {
			// if TCM is not enabled, don't display additional option
			localRadio = new JRadioButton(STR_LOCAL_FILE_URL);
			// Switching to local enables the path field and Browse and disables the TCM controls;
			// tcmBox and update are created further down, before the user can click.
			localRadio.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					localField.setEnabled(true);
					browse.setEnabled(true);
					tcmBox.setEnabled(false);
					update.setEnabled(false);
				}
			});
			group.add(localRadio);
			bag.setConstraints(localRadio, c);
			panel.add(localRadio);
		} else  {
			localLabel = new JLabel(STR_LOCAL_FILE_URL);
			bag.setConstraints(localLabel, c);
			panel.add(localLabel);
		}

		localField = new JTextField(SIZE);

		c.gridx++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		bag.setConstraints(localField, c);
		panel.add(localField);

		browse = new JButton(STR_BROWSE);
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				browse();
			}
		});

		c.gridx++;
		c.weightx = 0;
		bag.setConstraints(browse, c);
		panel.add(browse);
		
		current = new JLabel();
		// Passing connected=true keeps the first text from reporting a connection failure before
		// the TCM box has reported anything.
		updateLabel(parent, true);

		if (tcmEnabled) {
			// if TCM is not enabled, don't display additional options
			tcmRadio = new JRadioButton(STR_TCM_FILE);
			tcmRadio.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					localField.setEnabled(false);
					browse.setEnabled(false);
					tcmBox.setEnabled(true);
					update.setEnabled(true);
				}
			});

			group.add(tcmRadio);
			
			c.gridy++;
			c.gridx = 0;
			c.weightx = 0;
			bag.setConstraints(tcmRadio, c);
			panel.add(tcmRadio);
	
			// The TCM box reports its state through the action command; when it is not connected
			// and the parent is a TCM location, the label adds the unable-to-connect wording.
			ActionListener l = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					boolean connected = TCMFileSelectionBox.isConnected(e.getActionCommand());
					updateLabel(parent, connected);
				}
			};
	
			TCMClient client = TCMPanel.getCurrentClient();
			tcmBox = new TCMFileSelectionBox(client, "prefs", parent, l);

			c.gridx++;
			c.weightx = 1;
			bag.setConstraints(tcmBox, c);
			panel.add(tcmBox);
	
			update = new JButton(STR_UPDATE_LIST);
	
			update.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Refreshes with the client current at click time, which may differ from the
					// one given when the box was built.
					tcmBox.refresh(TCMPanel.getCurrentClient(), parent);
				}
			});
	
			c.gridx++;
			c.weightx = 0;
			bag.setConstraints(update, c);
			panel.add(update);
			
			// Preselect the mode: no parent gives local with an empty field, a TCM parent gives
			// the TCM radio, any other parent gives local with its text filled in.
			if (parent == null) {
				localRadio.setSelected(true);
				tcmBox.setEnabled(false);
				update.setEnabled(false);
			} else if (parent instanceof TCMLocation) {
				localField.setEnabled(false);
				browse.setEnabled(false);
				tcmRadio.setSelected(true);
			} else {
				localRadio.setSelected(true);
				localField.setText(parent.toString());
				tcmBox.setEnabled(false);
				update.setEnabled(false);
			}
		} else {
			// Without TCM a TCM parent is not put in the field; only the label names it, with the
			// not-enabled wording.
			if ((parent != null) && !(parent instanceof TCMLocation)) {
				localField.setText(parent.toString());
			}
		}
		c.gridx = 0;
		c.gridy++;
		
		c.gridwidth = 2;
		if (!tcmEnabled) {
			c.gridwidth = 2;
		}
		bag.setConstraints(current, c);
		panel.add(current);
		mainBag.setConstraints(panel, mainC);
		add(panel);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		detach = new JButton(STR_DETACH);
		detach.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A null new chain makes purgeChain walk the whole old chain before the parent is
				// cleared.
				if (purgeChain(null, prefs.getParent())) {
					prefs.setParent(null);
					// reset() now finds no parent, so it empties the field, disables Detach and
					// refreshes the dialog buttons.
					reset();
					updateLabel(null, true);	
				}
				
				// reset the panel
				localField.setEnabled(true);
				browse.setEnabled(true);
				if (tcmEnabled) {
					localRadio.setSelected(true);
					tcmBox.setEnabled(false);
					update.setEnabled(false);			
				}				
			}
		});
		// Nothing to detach yet; reset() and setEnabled() re-evaluate this later.
		if (parent == null) {
			detach.setEnabled(false);
		}
		buttonPanel.add(detach);
		mainC.gridy++;
		mainBag.setConstraints(buttonPanel, mainC);
		add(buttonPanel);
	}
	
	/**
	 * Builds the label text: "none" for no parent, otherwise its string, wrapped once more for a
	 * TCM parent when TCM is off or not connected. Example: a TCM parent with TCM enabled and
	 * connected=false gets the unable-to-connect wording, then the current-parent wording around
	 * that.
	 */
	private void updateLabel(BaseLocation parent, boolean connected) {
		String text = null;
		if (parent != null) {
			text = parent.toString();
			if (parent instanceof TCMLocation) {
				if (!TCMPanel.isTCMEnabled()) {
					text = WebtoolConstants.get("tcm.not.enabled.compound", text);
				} else if (!connected) {
					text = WebtoolConstants.get("unable.to.connect.compound", text);
				}
			}
		} else {
			text = STR_NONE;
		}
		current.setText(WebtoolConstants.get("current.parent.preferences.compound", text));
	}
	
	/**
	 * Only fills the text field, filtered to the application's preferences extension; nothing
	 * changes until apply(). The field is left alone when the chosen file equals the current
	 * parent location.
	 */
	private void browse() {
		JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle(STR_CHOOSE_PARENT_PREFERENCES);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			FileFilter foo = new ExtensionFileFilter(WebtoolApp.getWebtoolApp().getPreferencesExtension(), STR_PREFERENCE_FILES);
		fileChooser.addChoosableFileFilter(foo);
		fileChooser.setFileFilter(foo);
		
		JDialog parent = PreferencesDialog.currentDialog;
		if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			BaseLocation location = new BaseFile(file);
			if (!location.equals(prefs.getParentLocation())) {
				localField.setText(location.toString());
			}
		}
	}

	/**
	 * Clears the parent only when one is set and purgeChain agrees.
	 */
	private void detach() {
		if (prefs.getParentLocation() != null && purgeChain(null, prefs.getParent())) {
			prefs.setParent(null);
		}
	}
	
	/**
	 *	Apply the parent preferences selected in this panel.
	 */
	public void apply() {
		BaseLocation location = null;
		
		// A non-null radio that is not selected means TCM is enabled and the TCM mode is chosen.
		if ((localRadio != null) && !localRadio.isSelected()) {
			location = tcmBox.getSelectedLocation();
			// With no TCM entry selected the parent is dropped only if the construction-time
			// parent was not a TCM location; otherwise it is kept.
			if (location == null) {
				if (tcmLocation == null) {
					detach();
				}
				return;
			}
		} else {
			String text = localField.getText().trim();
			if (text.length() == 0) {
				if (((localRadio == null) && (tcmLocation == null)) ||
					((localRadio != null) && localRadio.isSelected())) {
					// the radio is selected and the field is empty, so we should remove
					// the parent
					// if the radio is not there and tcmLocation == null, there was no
					// previous parent so tell the preferences to detach
					detach();
				}
				// Both empty-field cases return without loading anything.
				return;
			}
			// The trimmed text becomes a location through the factory, so a path or a URL both
			// work.
			location = BaseLocationFactory.getLocation(text);
		}

		// Selecting the location already in use is a no-op, so apply() can run repeatedly without
		// reloading the chain.
		if ((prefs.getParentLocation() == null) || !location.equals(prefs.getParentLocation())) {
			String failed = null;
			try {
				// On any of the caught exceptions the parent stays as it was and the failure text
				// is shown to the user.
				WebtoolPreferences chain = prefs.loadChain(location);
				if (purgeChain(chain, prefs.getParent())) {
					prefs.setParent(chain);
				}
			} catch (MalformedURLException e) {
				failed = Util.getMessage(e);
			} catch (IOException e) {
				failed = Util.getMessage(e);
			} catch (ClassNotFoundException e) {
				failed = Util.getMessage(e);
			}
			if (failed != null) {
				AppLogger.showMessage(WebtoolConstants.get("cannot.change.parent.compound", failed), 0);
			}
		}
	}

	public boolean embedInScrollPane() {
		return false;
	}

	/**
	 *	Walks the old preferences chain up to the first element contained in the
	 *  new chain and collects the dirty preferences along the way.
	 *  Always returns true.
	 */
	boolean purgeChain(WebtoolPreferences newChain, Preferences oldChain) {
		// Walks parent links from oldChain, stopping at the end or at the first element the new
		// chain contains, and gathers the dirty ones in v. Example: old chain A to B to C with B
		// in the new chain visits only A.
		Vector v = new Vector();
		while (true) {
			if ((oldChain == null) || ((newChain != null) && newChain.contains(oldChain)))
				break;
			if (oldChain.isDirty())
				v.add(oldChain);
			oldChain = oldChain.getParent();
		}
		return true;
	}
	
	/**
	 * Resyncs the field with the preferences' current parent; a TCM parent shows as an empty field
	 * because the field holds only local paths. PreferencesDialog.currentDialog must be set when
	 * this runs.
	 */
	void reset() {
		BaseLocation parent = prefs.getParentLocation();
		if ((parent != null) && !(parent instanceof TCMLocation)) {
			localField.setText(parent.toString());
		} else {
			localField.setText("");
		}
		detach.setEnabled(prefs.getParent() != null);
		PreferencesDialog.currentDialog.resetButtons();
	}

	/**
	 * lock() and unlock() both go through setEnabled().
	 */
	public void lock() {	
		setEnabled(false);
	}
	public void unlock() {	
		setEnabled(true);
	}

	/**
	 * Enables or disables the local and TCM controls together, whichever radio is selected; Detach
	 * is enabled only while a parent exists.
	 */
	public void setEnabled(boolean b) {
		if (localRadio != null) {
			localRadio.setEnabled(b);
		}
		localField.setEnabled(b);
		browse.setEnabled(b);
		if (tcmRadio != null) {
			tcmRadio.setEnabled(b);
		}
		if (tcmBox != null) {
			tcmBox.setEnabled(b);
		}
		if (update != null) {
			update.setEnabled(b);
		}
		detach.setEnabled(b && (prefs.getParent() != null));
	}
}
