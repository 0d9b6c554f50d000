package webtool.form;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import webtool.site.AuxData;
import webtool.site.StaticItem;
import webtool.site.WebItem;

/**
 * A <b>FormData </b> object represents the set of all forms that the Recorder
 * encounters while recording. The FormData includes a list of Form descriptors
 * in the order in which they are seen in the HTML document.
 */
public class FormData implements AuxData, RelocatableBranch {

	private static final String NL_NAME = "name"; //$NON-NLS-1$
	private static final String NL_ANONYMOUS = "Anonymous"; //$NON-NLS-1$
	private static final String NL_FORM = "form"; //$NON-NLS-1$

	private static final int version = 1;

	/**
	 * Per-recording count of forms seen under each name. It is reset by begin() and is not
	 * serialized.
	 */
	transient Hashtable<String, Integer> counts;
	Vector<Form> forms;
	long stamp = 0;

	/**
	 * Creates a new FormData object with a default parent branch.
	 */
	public FormData() {
		this(null);
	}

	/**
	 * Creates a new FormData object with the given parent branch.
	 */
	public FormData(Branch parent) {
		forms = new Vector<Form>();
		parentBranch = parent;
	}

	/**
	 * When trans is true no version byte is written. readExternal then assumes the current
	 * version, so both sides must pass the same flag.
	 */
	public void writeExternal(SerializationOutput osi, boolean trans)
			throws IOException {
		if (!trans)
			osi.writeByteVersion(version);
		osi.writeInt(forms.size(), "formsSize"); //$NON-NLS-1$
		for (Form form : forms)
			form.writeOn(osi, trans);
		osi.writeLong(stamp, "stamp"); //$NON-NLS-1$
	}

	public int readExternal(SerializationInput osi, boolean trans)
			throws IOException, ClassNotFoundException {
		int fileVersion = (trans) ? version : osi.readByteVersion();
		switch (fileVersion) {
		case 1:
			for (int numForms = osi.readInt("formsSize"); numForms > 0; numForms--) //$NON-NLS-1$
				forms.addElement(Form.readFrom(osi, trans, this));
			stamp = osi.readLong("stamp"); //$NON-NLS-1$
			break;
		default:
			throw new UnsupportedVersion(fileVersion);
		}
		return fileVersion;
	}

	public AuxData load(SerializationInput osi, boolean trans)
			throws IOException, ClassNotFoundException {
		return null;
	}

	/**
	 * Repeated names are numbered: the second form named "login" in one recording is stored as
	 * "login$$2", and a form with no name as "Anonymous". A form already known under that name is
	 * marked seen and updated instead of added.
	 */
	public void addTag(String tag, String root, String ref) {
		String name = BeginAnchor.getTokenValue(tag, NL_NAME);
		if (name == null)
			name = NL_ANONYMOUS;
		name = name + getCountString(name); //$NON-NLS-1$
		Form form = lookup(name);

		if (form == null) {
			form = new Form(name, tag, root, ref);
			forms.addElement(form);
		} else {
			form.seen = true;
			form.update(tag, root, ref);
		}
	}

	/**
	 * Looks up form by the specified name.
	 */
	public Form lookup(String name) {
		for (Form form : forms) {
			if (form.getName().equals(name))
				return form;
		}
		return null;
	}

	/**
	 * Called at the start of a recording. Preps the FormData for the first set
	 * of incoming forms by resetting the form name counts and wiping out
	 * the "seen" marks on the cached forms.
	 */
	public void begin(WebItem item) {
		if (!item.isHTML())
			return;
		begin();
	}

	public void begin() {
		// Mark all forms as unseen
		for (Form form : forms)
			form.seen = false;
		// Fresh counts make numbering restart at the plain name for each recording.
		counts = new Hashtable<String, Integer>();
	}

	/**
	 * Called at the end of a recording. Removes any forms from the list the
	 * did not appear in the recently recorded HTML.
	 */
	public void end(StaticItem item, HTMLData html) {
		for (int i = 0; i < forms.size(); i++) {
			Form form = forms.elementAt(i);
			if (!form.seen) {
				// Step back after removing, so the element shifted into slot i is not skipped.
				forms.removeElementAt(i);
				--i;
			}
		}
		updateData(item, html);
	}

	/**
	 * Returns the number of forms in this FormData.
	 */
	public int size() {
		return forms.size();
	}

	/**
	 * Returns the form at the specified index. This method is intended to be
	 * used in conjunction with the size() method.
	 */
	public Form getForm(int i) {
		return forms.elementAt(i);
	}

	/**
	 * Returns this FormData's Vector of Form objects.
	 */
	public Vector<Form> getForms() {
		return forms;
	}

	/**
	 * Returns an enumeration of the forms in this FormData.
	 */
	public Enumeration<Form> elements() {
		return forms.elements();
	}

	/**
	 * Returns an iterator of the forms in this FormData.
	 */
	public Iterator<Form> iterator() {
		return forms.iterator();
	}

	private void updateData(StaticItem item, HTMLData html) {
		if (html == null)
			return;
		Form form;
		// A separate counter numbers names in the same sequence addTag used, leaving counts
		// untouched.
		Hashtable<String, Integer> updatesToDo = new Hashtable<String, Integer>();
		for (BeginAnchor tag = html.tag(NL_FORM); tag != null; tag = tag
				.nextSimilar()) {
			String name = tag.tokenValue(NL_NAME);
			if (name == null)
				name = NL_ANONYMOUS;
			name = name + getCountString(name, updatesToDo); //$NON-NLS-1$
			form = lookup(name);
			if (form != null) //might be null if unseen form was cleared before
				form.update(item, tag, this);
		}
	}

	public boolean isTransient() {
		return false;
	}

	/**
	 * Order-sensitive: forms are compared pairwise by position, and the sizes must be equal.
	 */
	public boolean matches(FormData to) {
		if (size() != to.size())
			return false;
		Iterator<Form> itr1 = forms.iterator();
		Iterator<Form> itr2 = to.forms.iterator();
		Form form1, form2;
		while (itr1.hasNext()) {
			form1 = itr1.next();
			form2 = itr2.next();
			if (!form1.matches(form2))
				return false;
		}
		return true;
	}

	public boolean contains(Form f) {
		return forms.contains(f);
	}

	public String address() {
		String text = super.toString();
		int idx = text.indexOf('@');
		if (idx > -1)
			return text.substring(idx);
		else
			return text;
	}

	private String getCountString(String name) {
		return getCountString(name, counts);
	}

	/**
	 * The first occurrence of a name gives "", later ones "$$n": 1st "", 2nd "$$2", 3rd "$$3".
	 * With a null table a throwaway one is used, so every name gets "", as when addTag runs before
	 * begin().
	 */
	private String getCountString(String name, Hashtable<String, Integer> hash) {

		if (hash == null)
			hash = new Hashtable<String, Integer>();
		Integer previous = hash.get(name);
		int val = 0;
		if (previous != null)
			val = previous.intValue();
		val++;
		hash.put(name, val);
		if (val == 1)
			return ""; //$NON-NLS-1$
		else
			return "$$" + (Integer.toString(val)); //$NON-NLS-1$
	}

	public Branch getParentBranch() {
		return parentBranch;
	}

	public void setParentBranch(Branch branch) {
		parentBranch = branch;
	}

	private Branch parentBranch = null;
}
