package webtool.form.gui;

import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;
import webtool.data.DualControlOption;
import webtool.data.IntegerTestValue;
import webtool.data.TestValue;
import webtool.form.EmptyTestValue;
import webtool.form.Input;
import webtool.form.InputRadio;
import webtool.form.Select;
import webtool.form.SelectTestValue;

/**
 * Instances of this class encapsulate the Index version of
 * the control used for Select lists and radio buttons.
 */
public class IndexOption extends DualControlOption {

    private static final String STR_INDEX = WebtoolConstants.get("index2");
    private static final String STR_NO_SELECTION = WebtoolConstants.get("no.selection2");

    Input input;
    JComboBox box;
    JList list;
    boolean useBox;

    /** Constructs a combo box for a radio button list. */
    public IndexOption(InputRadio input) { this(input, input.getOptions(), true); }

    /** Constructs a combo box (non-multi-select) or list for a Select. */
    public IndexOption(Select input) { this(input, input.getDisplayValues(), !input.isMultiple()); }

    private IndexOption(Input input, Vector options, boolean useBox) {
	this.input = input;
	this.useBox = useBox;

	// Set up a vector and populate it with the option indices
	Vector v = new Vector();
	// Radio lists get a leading "no selection" entry, so box position = option index + 1.
	if (input instanceof InputRadio)
	    v.add(STR_NO_SELECTION);
	for (int i=0; i<options.size(); i++) {
	    String suffix = (String) options.elementAt(i);
	    // Entries look like "2     [ suffix ]", with the option index first.
	    v.add(i + "     [ " + suffix + " ]");
	}

	// Instantiate the component
	if (useBox)
	    box = new JComboBox(v);
	else
	    list = new JList(v);
    }

    /** @return the localized "index" description. */
    public String getDescription() { return STR_INDEX; }

    /** @return the combo box, or the scrolled list, for the Input. */
    public Component createControl() {
	if (useBox)
	    return box;

	JScrollPane scroller = new JScrollPane(list);
	// Only the list path casts to Select. That is the only input for which useBox is false,
	// through the multi-select constructor.
	SelectControl.setScrollSize((Select)input, scroller, list);
	return scroller;
    }

    /**
     * @return the index currently selected, an empty value if none is selected,
     * or all selected indices for a multiple-selection list.
     */
    public TestValue getValue() {
	if (useBox) {
	    int index = box.getSelectedIndex();
	    // Undo the "no selection" offset. Position 0 becomes -1 and no selection becomes -2, and
	    // both give an empty value.
	    if (input instanceof InputRadio)
		index--;
	    if (index < 0)
		return new EmptyTestValue();
	    return new IntegerTestValue(index);
	} else {
	    int[] indices = list.getSelectedIndices();
	    // The result may hold zero indices when nothing is selected.
	    return new SelectTestValue(indices);
	}
    }

    /**
     * Sets the selected index.
     * @param idx the index that should be selected.
     */
    public void setSelectedIndex(int idx) {
	// The index is used as given, with no radio offset added. Empty controls are left untouched.
	if (useBox) {
	    if (box.getItemCount() > 0)
		box.setSelectedIndex(idx);
	} else {
	    if (list.getModel().getSize() > 0)
		list.setSelectedIndex(idx);
	}
    }

    /**
     * Sets the selected indices for the list.
     */
    public void setSelectedIndices(int[] indices) {
	if (useBox) {
	    // A combo box holds one selection, so this is reported and nothing changes.
	    AppLogger.firewall("Cannot set multiple indices on a combo box");
	} else {
	    if (list.getModel().getSize() > 0)
		list.setSelectedIndices(indices);
	}
    }
}
