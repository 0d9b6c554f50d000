/*
 * Builds and shows a search-and-replace window that drives a TestSearchEngine. Typing in the
 * search and replace boxes re-enables the buttons, and the buttons call the engine's search,
 * replace and replaceAll methods. The engine then notifies this dialog as an Observer. The update
 * callback reads the engine's state, shows no-match messages, toggles the Replace button and swaps
 * an HTML details pane in or out below the controls. The constructor registers the observer and
 * then creates, wires, lays out and shows the window in one pass, so the engine must already be
 * able to supply hints, history and fields.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import webtool.app.WebtoolConstants;

/**
 * Dialog for search and replace operations.
 * 
 */

public class ReplaceDialog extends OkCancelDialog implements Observer {

	// Constants

	private static final String STR_MATCH_WHOLE_STRING = WebtoolConstants
			.get("match.whole.string");

	private static final String STR_SEARCH_AND_REPLACE2 = WebtoolConstants
			.get("search.and.replace.content");

	private static final String STR_REPLACE = WebtoolConstants.get("replace");

	private static final String STR_REPLACE_ALL = WebtoolConstants.get("replace.all");

	private static final String STR_FIND_NEXT = WebtoolConstants.get("find.next");

	private static final String STR_SEARCH = WebtoolConstants.get("search.for");

	private static final String STR_REPLACE_WITH = WebtoolConstants.get("replace.with");

	private static final String STR_CLOSE = WebtoolConstants.get("close");

	private static final String STR_NO_MORE_OCCURRENCES = WebtoolConstants
			.get("no.more.occurrences.were");

	private static final String STR_NO_OCCURRENCES_WERE = WebtoolConstants
			.get("no.occurrences.were.found");

	private static final String NL_TEXT_HTML = "text/html;";

	/**
	 * Window height while no results are shown; setDetailVisible(false) returns the window to it.
	 */
	private static final int HEIGHT = 200;

	/**
	 * Window height once the details pane is added below the controls.
	 */
	private static final int HEIGHT2 = 400;

	/**
	 * Divider position of the split pane, in pixels from the top, which keeps the controls above
	 * the results.
	 */
	private static final int DIV_LOC = 172;

	/**
	 * Most entries each editable combo box keeps in its drop-down list.
	 */
	private final int maxEntries = 10;

	// Instance variables

	private JButton replaceButton;

	private JButton replaceAllButton;

	/**
	 * Editable search box, seeded from the engine's search hints and extended by
	 * initActionListener.
	 */
	private JComboBox sComboBox;

	private JComboBox rComboBox;

	/**
	 * Lists the engine's searchable fields; itemChanged reads it only while singleOnlyBox is
	 * checked.
	 */
	private JComboBox fieldBox;

	private JCheckBox singleOnlyBox;

	private JCheckBox wholeMatchBox;

	/**
	 * HTML pane holding the engine's results; it is on screen only while wrapped in the split
	 * pane.
	 */
	private JTextPane details;

	/**
	 * Set by setDetailVisible so that update can tell whether the split pane is already installed.
	 */
	private boolean detailVisible;

	private TestSearchEngine engine;

	// Constructors

	public ReplaceDialog(TestSearchEngine engine) {
		// The title is built from the engine's replaceable name, so engine must not be null here.
		super(App.getAppConsole(), TestConstants.get("search.and.replace.fields.compound",
				new Object[] { engine.getReplaceableName() }), false);

		this.engine = engine;
		// Registering before init means the engine's notifications reach update as soon as the
		// window exists.
		engine.addObserver(this);
		init();
	}

	// Private methods

	private void init() {
		createComponents();
		initComponents();
		layoutComponents();
		// Pushes the initial field choice to the engine; with singleOnlyBox unchecked this sends
		// the all-fields name.
		itemChanged();
		resetEnabled(); // init buttons correctly

		// The dialog starts at the compact height; setDetailVisible grows it when results arrive.
		setSize(780, HEIGHT);
		App.centerDialog(this);
		setVisible(true);
	}

	private void createComponents() {

		replaceButton = new JButton(STR_REPLACE);
		// Replace stays off until a search reports a match through update.
		replaceButton.setEnabled(false);
		replaceAllButton = new JButton(STR_REPLACE_ALL);

		// The inherited OK and Cancel buttons are relabelled, so OK performs Find Next through
		// onOk.
		okButton.setText(STR_FIND_NEXT);
		cancelButton.setText(STR_CLOSE);

		wholeMatchBox = new JCheckBox(STR_MATCH_WHOLE_STRING);
		singleOnlyBox = new JCheckBox(STR_SEARCH_AND_REPLACE2);

		sComboBox = new JComboBox(engine.getSearchHints());
		rComboBox = new JComboBox(engine.getReplaceHistory());
		fieldBox = new JComboBox(engine.getAllSearchFields());

		details = new JTextPane();
	}

	private void layoutComponents() {

		Container container = getContentPane();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		container.setLayout(gbl);

		// search and replace fields
		JPanel comboPanel = new JPanel(gbl);

		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		JLabel sLabel = new JLabel(STR_SEARCH);
		SwingUtil.addComponent(comboPanel, sLabel, gbl, gbc, 0, 0, 1, 1);
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		SwingUtil.addComponent(comboPanel, sComboBox, gbl, gbc, 0, 1, 1, 1);

		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		SwingUtil.addComponent(comboPanel, wholeMatchBox, gbl, gbc, 0, 2, 1, 1);

		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		JLabel rLabel = new JLabel(STR_REPLACE_WITH);
		SwingUtil.addComponent(comboPanel, rLabel, gbl, gbc, 1, 0, 1, 1);
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		SwingUtil.addComponent(comboPanel, rComboBox, gbl, gbc, 1, 1, 2, 1);

		SwingUtil.addComponent(container, comboPanel, gbl, gbc, 0, 0, 2, 2);

		// search all element check box and field list
		if (!engine.dataSource()) {
			gbc.weightx = 0.0;
			SwingUtil.addComponent(comboPanel, singleOnlyBox, gbl, gbc, 2, 1, 2, 1);

			gbc.weightx = 1.0;
			JPanel endPointPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			endPointPanel.add(fieldBox);
			SwingUtil.addComponent(comboPanel, endPointPanel, gbl, gbc, 4, 1, 2, 1);
		}

		// buttons
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		JPanel buttonPanel = new JPanel(gbl);
		SwingUtil.addComponent(buttonPanel, okButton, gbl, gbc, 0, 0, 1, 1);
		SwingUtil.addComponent(buttonPanel, cancelButton, gbl, gbc, 1, 0, 1, 1);
		SwingUtil.addComponent(buttonPanel, replaceButton, gbl, gbc, 2, 0, 1, 1);
		SwingUtil.addComponent(buttonPanel, replaceAllButton, gbl, gbc, 3, 0, 1, 1);

		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		SwingUtil.addComponent(container, buttonPanel, gbl, gbc, 0, 3, 1, 4);
	}

	private void initComponents() {

		// Document listeners re-run resetEnabled on every edit, while action listeners maintain
		// each box's history list.
		initDocListener(sComboBox);
		initDocListener(rComboBox);
		initActionListener(sComboBox);
		initActionListener(rComboBox);

		singleOnlyBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				itemChanged();
			}
		});

		fieldBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				itemChanged();
			}
		});

		replaceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both texts are trimmed, so leading or trailing spaces are never searched for or
				// inserted.
				String from = sComboBox.getEditor().getItem().toString().trim();
				String to = rComboBox.getEditor().getItem().toString().trim();
				// The engine reports back through update, which refreshes the buttons and the
				// details pane.
				engine.replace(from, to, wholeMatchBox.isSelected());
			}
		});

		replaceAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String from = sComboBox.getEditor().getItem().toString().trim();
				String to = rComboBox.getEditor().getItem().toString().trim();
				engine.replaceAll(from, to, wholeMatchBox.isSelected());
			}
		});

		// Whenever the dialog gains focus it passes focus on to the search text field, so typing
		// starts there.
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				Component c = sComboBox.getEditor().getEditorComponent();
				if (c instanceof JTextField) {
					((JTextField) c).grabFocus(); // grab text field in combo
													// box
				}
			}

			public void focusLost(FocusEvent e) {
			}
		});

		sComboBox.setEditable(true);
		// Starts the search box empty rather than showing the first hint.
		sComboBox.setSelectedItem("");
		rComboBox.setEditable(true);
		// Engine results are rendered as HTML and cannot be edited.
		details.setContentType(NL_TEXT_HTML);
		details.setEditable(false);
	}

	private void initDocListener(JComboBox box) {
		Component tc = box.getEditor().getEditorComponent();
		if (tc instanceof JTextComponent) {
			ClipboardUtil.addMenu((JTextComponent) tc);

			JTextComponent text = (JTextComponent) tc;
			// Any change to the editor text, including a paste or a delete, recomputes which
			// buttons are enabled.
			text.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
					resetEnabled();
				}

				public void insertUpdate(DocumentEvent e) {
					resetEnabled();
				}

				public void removeUpdate(DocumentEvent e) {
					resetEnabled();
				}
			});

		} else {
			// An editor that is not a text component gets neither the clipboard menu nor the
			// listener, so the buttons do not track that box; only its class name is logged.
			AppLogger.firewall(tc.getClass().getName());
		}
	}

	private void initActionListener(final JComboBox box) {
		box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				// The editor text is compared with each list item by exact, untrimmed string
				// equality.
				String editorStr = cb.getEditor().getItem().toString();
				int i;
				boolean found = false;
				for (i = 0; i < box.getItemCount(); i++) {
					String str = (String) box.getItemAt(i);
					if (str.equals(editorStr)) {
						found = true;
						break;
					}
				}
				// New text is appended and known text is selected instead, so no duplicates are
				// added; for example, an 11th distinct entry is appended and the entry at index 0
				// is then dropped, leaving 10.
				if (!found) {
					if (editorStr != null) {
						box.addItem(editorStr);
					}
				} else {
					box.setSelectedIndex(i);
				}
				// Caps the list at maxEntries (10) by removing the item at index 0, which is the
				// oldest entry.
				if (box.getItemCount() > maxEntries) {
					box.removeItemAt(0);
				}
			}
		});
	}

	private void itemChanged() {
		// A specific field is used only when single-field search is checked and the list holds at
		// least one field; otherwise the list is disabled and the engine gets the literal ALL
		// FIELDS name.
		if (singleOnlyBox.isSelected() && fieldBox.getItemCount() > 0) {
			fieldBox.setEnabled(true);
			engine.setFieldName(fieldBox.getSelectedItem().toString());
		} else {
			fieldBox.setEnabled(false);
			engine.setFieldName("ALL FIELDS");
		}
	}

	/**
	 * The null checks let this run before the combo boxes exist.
	 */
	private void resetEnabled() {
		String search = "";
		String replace = "";
		if (sComboBox != null) {
			search = sComboBox.getEditor().getItem().toString().trim();
		}
		if (rComboBox != null) {
			replace = rComboBox.getEditor().getItem().toString().trim();
		}

		// Editing the text always turns Replace off, so Replace is available only right after a
		// Search notification reports a match.
		replaceButton.setEnabled(false);
		// Find Next needs search text that StringUtil.hasContent accepts.
		okButton.setEnabled(StringUtil.hasContent(search));
		// Replace All is off when both trimmed texts are equal; for example, searching for foo and
		// replacing with foo disables it, and so does an empty search with an empty replacement.
		replaceAllButton.setEnabled(!StringUtil.equals(search, replace));
	}

	/**
	 * Find Next handler: it searches for the trimmed text, and the engine then sends a Search
	 * notification to update.
	 */
	protected void onOk() {
		String str = sComboBox.getEditor().getItem().toString().trim();
		engine.search(str, wholeMatchBox.isSelected());
	}

	private void showOccursMessage(int occurs, int numLocs, Component parent, boolean found,
			String name) {
		// A message appears only when a parent is given and no occurrences were counted.
		if (!(parent == null || occurs > 0)) {
			showNoMoreFoundDialog(found, parent);
		}
	}

	private void showNoMoreFoundDialog(boolean found, Component parent) {
		// found separates running off the end after earlier matches from finding nothing at all.
		if (found) {
			JOptionPane.showMessageDialog(parent, STR_NO_MORE_OCCURRENCES, App.getApp().getName(),
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(parent, STR_NO_OCCURRENCES_WERE, App.getApp().getName(),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * arg names the engine event (End, Search or Replace All); any other value goes straight to
	 * the details handling.
	 */
	public void update(Observable o, Object arg) {
		if (o instanceof TestSearchEngine) {
			TestSearchEngine engine = (TestSearchEngine) o;
			boolean foundAtLeastOne = engine.foundAtLeastOne();
			boolean done = false;
			// Reaching the end shows a message and turns Replace off, and through done it hides
			// the details even when matches were found earlier.
			if ("End".equals(arg)) {
				showNoMoreFoundDialog(foundAtLeastOne, this);
				replaceButton.setEnabled(false);
				done = true;
			} else if ("Search".equals(arg)) {
				if (!foundAtLeastOne) {
					showNoMoreFoundDialog(foundAtLeastOne, this);
				}
				// Replace is enabled exactly when the search found something.
				replaceButton.setEnabled(foundAtLeastOne);
			} else if ("Replace All".equals(arg)) {
				int occurs = engine.occurrences();
				int count = engine.locations();
				String name = engine.getReplaceableName();
				showOccursMessage(occurs, count, this, foundAtLeastOne, name);
				replaceButton.setEnabled(false);
			}

			// After any non-End event with matches, the details are refreshed and scrolled to the
			// top; in every other case they are hidden.
			if (foundAtLeastOne && !done) {
				details.setText(engine.getResults());
				details.setCaretPosition(0);
				// The check matters because each setDetailVisible(true) wraps the current content
				// pane in a new split pane.
				if (!isDetailVisible()) {
					setDetailVisible(true);
				}
			} else {
				setDetailVisible(false);
			}
		}
	}

	private void setDetailVisible(boolean b) {
		// While the details are visible, this content pane is the split pane itself.
		Container c = getRootPane().getContentPane();
		detailVisible = b;
		if (b) {
			setSize(getWidth(), HEIGHT2);
			JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			pane.setBorder(new EmptyBorder(0, 0, 0, 0));
			pane.setDividerLocation(DIV_LOC);
			// The existing controls pane becomes the top half and the scrollable details pane the
			// bottom half.
			pane.setTopComponent(c);
			pane.setBottomComponent(new JScrollPane(details));
			setContentPane(pane);
		} else {
			// Hiding acts only when a split pane is installed; when the details are already
			// hidden, only the flag changes.
			if (c instanceof JSplitPane) {
				Component comp = ((JSplitPane) c).getTopComponent();
				if (comp instanceof Container) {
					setSize(getWidth(), HEIGHT);
					details.setText("");
					setContentPane((Container) comp);
				}
			}
		}
	}

	private boolean isDetailVisible() {
		return detailVisible;
	}
}
