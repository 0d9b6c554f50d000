/*
 * Builds and edits the set of script argument names for either a whole web site or one static
 * item, showing one check box per name. Names are gathered at construction (the site's own
 * transient arguments, or everything a static item's scripts and post data use) and kept in args,
 * where insert and lookup go through compare. More names can be added later by the Add button or
 * by the one-shot collect(). Nothing reaches the provider until apply runs, which writes the limit
 * field, the default-transient flag and each enabled box's state, then passes the item's script
 * items through addScriptItem again.
 */
package webtool.site.gui;

import com.ellelia.app.Lockable;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.data.ArgumentVariable;
import webtool.gui.WebtoolConsole;
import webtool.site.ArgInfoProvider;
import webtool.site.AuxDataVector;
import webtool.site.DynamicItem;
import webtool.site.ScriptItem;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebSite;

class ScriptArgsPanel extends JPanel implements Sorter, Lockable {
    
    private static final String STR_MAXIMUM_NUMBER_SCRIPT = WebtoolConstants.get("maximum.number.of.script");
    private static final String STR_UNLIMITED = WebtoolConstants.get("unlimited");
    private static final String STR_SELECT_TRANSIENT_ARGUMENTS = WebtoolConstants.get("select.transient.arguments");
    private static final String STR_UNCHECKED_ARGUMENTS_TRANSIENT = WebtoolConstants.get("unchecked.arguments.are.transient");
    private static final String STR_ADD_ARGUMENT = WebtoolConstants.get("add.argument");
    private static final String STR_ENTER_NEW_ARGUMENT = WebtoolConstants.get("enter.a.new.argument");
    private static final String STR_SELECT_ALL = WebtoolConstants.get("select.all");
    private static final String STR_CLEAR_ALL = WebtoolConstants.get("clear.all");

    /**
     * Layout arguments for BorderLayout.
     */
    private static final String LAYOUT_NORTH = "North";
    private static final String LAYOUT_CENTER = "Center";
    private static final String LAYOUT_SOUTH = "South";

    /**
     * The object being edited, a WebSite or a StaticItem; several methods choose their path with
     * instanceof on it, and compare and collect() cast it to one of the two.
     */
    ArgInfoProvider provider;
    DisableableTitledBorder border;
    /**
     * Created only for a StaticItem provider; for a site it stays null, which sends Add and apply
     * down the plain transient-argument path.
     */
    JCheckBox defaultTransient;
    /**
     * ArgBox entries, one per distinct name under compare; updateGui rebuilds the visible check
     * boxes from this list.
     */
    SortableVector args;
    JScrollPane scroll;
    /**
     * Guards collect() so the site-wide scan runs at most once per panel.
     */
    boolean collected = false;
    JButton addButton;
    JButton clearAll;
    JButton selectAll;
    /**
     * maxScripts and its label exist only for a StaticItem provider, so a null maxScripts also
     * marks a site panel.
     */
    JLabel maxScriptsLabel;
    JTextField maxScripts;
    /**
     * Set by any typed key or edit of the field; apply reads the limit field only when this is
     * set, so an untouched field is never parsed.
     */
    boolean maxScriptsChanged = false;

    ScriptArgsPanel(WebSite site) {
	super(new BorderLayout());

	provider = site;
	args = new SortableVector();

	//
	// Collect arguments
	//
	Iterator it = site.getTransientArgs();
	// Only the site's own transient arguments are listed at first; names used by its items arrive
	// later through collect().
	while (it.hasNext()) {
	    String name = (String) it.next();
	    insert(name);
	}

	init();
    }

    ScriptArgsPanel(StaticItem item) {
	super(new BorderLayout());

	provider = item;
	args = new SortableVector();

	//
	// Collect arguments
	//
	collect(item);

	init();
    }

    private final void init() {
	if (provider instanceof StaticItem) {
	    JPanel maxScriptsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
	    maxScriptsLabel = new JLabel(STR_MAXIMUM_NUMBER_SCRIPT);
	    maxScriptsPanel.add(maxScriptsLabel);
	    maxScripts = new JTextField(10);
	    ClipboardUtil.addMenu(maxScripts);
	    maxScripts.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    maxScriptsChanged = true;
		}
	    });
	    // A negative stored limit shows as the unlimited text, which apply maps back to -1; e.g.
	    // -1 shows that text and 20 shows "20".
	    int n = ((StaticItem)provider).getMaxScriptItems();
	    maxScripts.setText(n < 0 ? STR_UNLIMITED : String.valueOf(n));
	    // Registered after setText, so filling in the stored value does not mark the field as
	    // changed.
	    maxScripts.getDocument().addDocumentListener(new DocumentListener() {
		public void insertUpdate(DocumentEvent e) {
		    maxScriptsChanged = true;
		}
		public void removeUpdate(DocumentEvent e) {
		    maxScriptsChanged = true;
		}
		public void changedUpdate(DocumentEvent e) {
		    maxScriptsChanged = true;
		}
	    });
	    maxScriptsPanel.add(maxScripts);
	    add(LAYOUT_NORTH, maxScriptsPanel);
	}

	JPanel panel = new JPanel(new BorderLayout());
	JPanel p = new JPanel(new BorderLayout());
	border = new DisableableTitledBorder(null, STR_SELECT_TRANSIENT_ARGUMENTS,
					  TitledBorder.LEFT, TitledBorder.TOP);
	p.setBorder(border);
	if (provider instanceof StaticItem) {
	    defaultTransient = new JCheckBox(STR_UNCHECKED_ARGUMENTS_TRANSIENT,
					     ((StaticItem)provider)
					     .getDefaultTransient());
	    p.add(LAYOUT_NORTH, defaultTransient);
	}
	scroll = new JScrollPane(null);
	p.add(LAYOUT_CENTER, scroll);
	panel.add(LAYOUT_CENTER, p);

	addButton = new JButton(STR_ADD_ARGUMENT);
	addButton.setMnemonic('A');
	addButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Blank or cancelled input is ignored. With the default-transient box checked, passing
		// false lets insert derive the state from the item's stored setting and transient list;
		// otherwise the new box starts checked. A name equal to an existing one under compare is
		// not added, and the size check then skips the rebuild.
		String arg = JOptionPane.showInputDialog(ScriptArgsPanel.this,
				STR_ENTER_NEW_ARGUMENT, STR_ADD_ARGUMENT,
				JOptionPane.QUESTION_MESSAGE);
		if (arg != null && arg.trim().length() > 0) {
		    int before = args.size();

		    if (defaultTransient != null
			&& defaultTransient.isSelected())
			insert(arg.trim(), false);
		    else
			insert(arg.trim(), true);

		    if (args.size() != before) updateGui();
		}
	    }
	});

	JPanel buttonPanel = new JPanel();

	selectAll = new JButton(STR_SELECT_ALL);
	selectAll.setMnemonic('S');
	selectAll.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		Iterator it = args.iterator();
		while (it.hasNext()) {
		    ((ArgBox) it.next()).box.setSelected(true);
		}
	    }
	});
	clearAll = new JButton(STR_CLEAR_ALL);
	clearAll.setMnemonic('C');
	clearAll.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		Iterator it = args.iterator();
		while (it.hasNext()) {
		    ((ArgBox) it.next()).box.setSelected(false);
		}
	    }
	});


	buttonPanel.add(addButton);
	buttonPanel.add(selectAll);
	buttonPanel.add(clearAll);

	panel.add(LAYOUT_SOUTH, buttonPanel);
	add(LAYOUT_CENTER, panel);

	updateGui();
    }

    public void apply() {
	// Only the limit field sets this flag, and that field exists only for a StaticItem, so the
	// cast below holds.
	if (maxScriptsChanged) {
	    try {
		StaticItem item = (StaticItem) provider;
		String s = maxScripts.getText();
		// Text equal to the unlimited label means -1; unparsable text such as "ten" throws, is
		// swallowed, keeps the stored limit and skips checkLimitOfScriptItems.
		if (s.equals(STR_UNLIMITED))
		    item.setMaxScriptItems(-1);
		else
		    item.setMaxScriptItems(Integer.parseInt(s));
		item.checkLimitOfScriptItems();
	    } catch (NumberFormatException x) {
	    }
	}

	if (defaultTransient != null
	    && provider instanceof StaticItem) {
	    ((StaticItem)provider).setDefaultTransient(defaultTransient
						       .isSelected());
	}

	int i;
	for (i = 0; i < args.size(); i++) {
	    JCheckBox cb = ((ArgBox) args.elementAt(i)).box;
	    // Disabled boxes, either site-wide transient names or boxes turned off by lock, leave the
	    // provider unchanged.
	    if (cb.isEnabled()) {
		// The mode comes from the check box just written above, not from the item's earlier flag:
		// in default-transient mode a checked box adds the name to the important list and an
		// unchecked one removes it, otherwise checked means transient.
		if (defaultTransient != null
		    && defaultTransient.isSelected()
		    && provider instanceof StaticItem) {
		    StaticItem item = (StaticItem) provider;
		    if (cb.isSelected()) {
			item.addImportantArg(cb.getText());
		    } else {
			item.removeImportantArg(cb.getText());
		    }
		} else {
		    if (cb.isSelected()) {
			provider.addTransientArg(cb.getText());
		    } else {
			provider.removeTransientArg(cb.getText());
		    }
		}
	    }
	}

	int ct = 0;

	if (provider instanceof StaticItem) {
	    StaticItem item = (StaticItem) provider;
	    AuxDataVector data = item.getScriptArgs();
	    if (data == null) return;

	    WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();

	    // The script items were read before this clear and are then added back one at a time, so
	    // each passes through addScriptItem under the settings written above; every refused one is
	    // removed from the console tree and counted.
	    item.clearData("scriptargs");

	    for (i = 0; i < data.size(); i++) {
		ScriptItem si = (ScriptItem) data.elementAt(i);
		if (!item.addScriptItem(si)) {
		    console.removeNode(si);
		    ct++;
		}
	    }
	    // The count picks the wording, e.g. one removal gives the singular message and three give
	    // the plural one with "3".
	    if (ct > 0) {
		AppLogger.showMessage(ct == 1 ?
			WebtoolConstants.get("removed.dynamic.page.compound",
				     Integer.toString(ct)) :
			WebtoolConstants.get("removed.dynamic.pages.compound",
				     Integer.toString(ct)));
	    }
	}
    }

    /**
     * Takes names from each script item's query arguments and parsed post data, then the item's
     * transient list, and in default-transient mode its important list; insert drops repeats, so
     * overlapping sources add each name once.
     */
    void collect(StaticItem item) {
	AuxDataVector data = item.getScriptArgs();
	if (data != null) {
	    Iterator it = data.iterator();
	    while (it.hasNext()) {
		ScriptItem si = (ScriptItem) it.next();
		ArgumentVariable av[] = si.getArgs();
		if (av != null) {
		    for (int j = 0; j < av.length; j++) {
			insert(av[j].getName());
		    }
		}

		String post = si.getPostData();
		if (post != null) {
		    av = DynamicItem.parsePostData(post, false);
		    if (av != null) {
			for (int j = 0; j < av.length; j++) {
			    insert(av[j].getName());
			}
		    }
		}
	    }
	}

	AuxDataVector transientArgs = item.getTransientArgs();
	if (transientArgs != null) {
	    Iterator it = transientArgs.iterator();
	    while (it.hasNext()) {
		insert(it.next().toString());
	    }
	}

	if (item.getDefaultTransient()) {
	    AuxDataVector v = item.getImportantArgs();
	    if (v != null) {
		Iterator it = v.iterator();
		while (it.hasNext()) {
		    insert(it.next().toString());
		}
	    }
	}
    }

    /**
     * Runs the item scan for every StaticItem in the site; other element types are skipped.
     */
    void collect(WebSite site) {
	Enumeration elements = site.allElements();
	while (elements.hasMoreElements()) {
	    Object obj = elements.nextElement();
	    if (obj instanceof StaticItem) {
		collect((StaticItem) obj);
	    }
	}
    }

    void insert(String name) {
	insert(name, false);
    }

    /**
     * Adds a box only when compare finds no equal name; an existing entry is left as it is,
     * selection included.
     */
    void insert(String name, boolean selected) {
	Object o = SortableVector.lookup(args, this, name);
	if (o == null) {
	    // Unless the caller forces a check, the state follows the provider: in default-transient
	    // mode a box is checked when the name is not transient, so a name listed as transient
	    // starts unchecked; otherwise checked means transient.
	    if (!selected) {
		if (provider instanceof StaticItem
		    && (((StaticItem)provider).getDefaultTransient())) {
		    selected = !provider.isTransientArg(name);
		} else {
		    selected = provider.isTransientArg(name);
		}
	    }

	    boolean disable = false;
	    // For an item panel, names the site itself marks transient are shown but disabled, so
	    // apply and setEnabled leave them alone.
	    if (provider instanceof WebItem) {
		WebSite site = ((WebItem)provider).getSite();
		if (site.isTransientArg(name)) {
		    disable = true;
		}
	    }

	    JCheckBox box = new JCheckBox(name, selected);
	    // Each toggle rechecks whether Select all and Clear all still have anything to change.
	    box.addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
		    enableButtons();
		}
	    });
	    // The ArgBox keeps the disable flag, so a later setEnabled(true) does not turn the box
	    // back on.
	    args.insert(this, new ArgBox(name, box, disable));
	    if (disable) {
		box.setEnabled(false);
	    }
	}
    }

    /**
     * Rebuilds the whole list panel from args and swaps it into the scroll view; new boxes appear
     * only after this runs. It also refreshes the bulk buttons.
     */
    void updateGui() {
	JPanel panel = new JPanel();
	BoxLayout box = new BoxLayout(panel, BoxLayout.Y_AXIS);
	panel.setLayout(box);

	Iterator it = args.iterator();
	while (it.hasNext()) {
	    JCheckBox cb = ((ArgBox) it.next()).box;
	    panel.add(cb);
	}

	scroll.getViewport().setView(panel);
	enableButtons();
    }

    /**
     * first may be a String name, the form insert looks up, or an ArgBox; second is always cast to
     * ArgBox. The site's case setting decides equality, e.g. "ID" and "id" compare as 0 on a
     * case-insensitive site, so only the first gets a box.
     */
    public int compare(Object first, Object second) {
	String _first;
	if (first instanceof String) {
	    _first = (String) first;
	} else {
	    _first = ((ArgBox) first).name;
	}
	ArgBox _second = (ArgBox) second;

	WebSite site = null;
	if (provider instanceof StaticItem) {
	    site = ((StaticItem) provider).getSite();
	} else {
	    // Any provider that is not a StaticItem is taken to be the WebSite itself.
	    site = (WebSite) provider;
	}
	if (site.isCaseSensitive()) {
	    return _first.compareTo(_second.name);
	} else {
	    return _first.compareToIgnoreCase(_second.name);
	}
    }

    /**
     * Scans the whole site once; the provider must be a WebSite here, since the cast is unchecked.
     * The view is rebuilt only when the scan added names.
     */
    void collect() {
	if (!collected) {
	    collected = true;
	    int before = args.size();
	    collect((WebSite) provider);
	    if (args.size() != before) {
		updateGui();
	    }
	}
    }

    void enableButtons() {
	// The constructors insert names before init creates the buttons, so calls made before then
	// stop here.
	if (selectAll == null) return;

	boolean enableClear = false;
	boolean enableSelect = false;

	// Stops as soon as both a checked and an unchecked box have been seen; e.g. all checked leaves
	// Select all disabled and Clear all enabled, and an empty list disables both.
	Iterator it = args.iterator();
	while (it.hasNext()) {
	    boolean sel = ((ArgBox) it.next()).box.isSelected();
	    if (sel) {
		enableClear = true;
		if (enableSelect) {
		    break;
		}
	    } else {
		enableSelect = true;
		if (enableClear) {
		    break;
		}
	    }
	}

	clearAll.setEnabled(enableClear);
	selectAll.setEnabled(enableSelect);
    }

    //
    // Implement Lockable
    //

    public void lock() {
        setEnabled(false);
    }

    public void unlock() {
        setEnabled(true);
    }

    /**
     * lock and unlock both route through here.
     */
    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);

	addButton.setEnabled(enabled);

	Iterator it = args.iterator();
	while (it.hasNext()) {
	    ArgBox argBox = (ArgBox)it.next();

	    // Boxes disabled at insert stay disabled even when the panel is enabled.
	    if (argBox.disabled) continue;

	    JCheckBox cb = argBox.box;
	    cb.setEnabled(enabled);
	}

	// Enabling recomputes the two bulk buttons from the box states instead of simply turning them
	// on.
	if (enabled) {
	    enableButtons();
	} else {
	    selectAll.setEnabled(false);
	    clearAll.setEnabled(false);
	}

	if (maxScripts != null) {
	    maxScriptsLabel.setEnabled(enabled);
	    maxScripts.setEnabled(enabled);
	}

	if (defaultTransient != null) {
	    defaultTransient.setEnabled(enabled);
	}

	border.setEnabled(ScriptArgsPanel.this, enabled);
    }
}
