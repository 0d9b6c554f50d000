/*
 * An ordered list of XMLAnyElement objects that is persisted as a count followed by each element's
 * own framed record. Equality and hashing follow the contents of the list. readFrom and writeOn
 * wrap the version-1 body in a class-name frame in the same way XMLAnyElement does.
 */
package webtool.xml;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class XMLAnyElementArray {

	private static final int VERSION = 1;

	private Vector<XMLAnyElement> _elements = new Vector<XMLAnyElement>();

	public XMLAnyElementArray() {
		super();
	}

	// ---------------------------------------------------------------
	// GETTER AND SETTER METHODS

	public void setElements(Vector<XMLAnyElement> elements) {
		// A null list is replaced by an empty one. A non-null list is kept as the same object, so
		// later changes the caller makes to it show up here.
		if (elements == null) {
			elements = new Vector<XMLAnyElement>();
		}
		_elements = elements;
	}

	public Iterator<XMLAnyElement> getElements() {
		// The iterator runs over the live list, so it is not a snapshot.
		return _elements.iterator();
	}

	public boolean isUsingDataSource(final Set<String> columns) {
		// Returns true at the first element that uses any of the columns, and false for an empty
		// list.
		for (Iterator<XMLAnyElement> it = getElements(); it.hasNext();) {
			XMLAnyElement element = it.next();
			if (element.isUsingDataSource(columns)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------
	// OBJECT METHODS

	public boolean equals(final Object obj) {
		boolean ret = false;

		if (obj == this)
			return true;

		if (obj instanceof XMLAnyElementArray) {
			XMLAnyElementArray other = (XMLAnyElementArray) obj;

			ret = Util.equals(_elements, other._elements);
		}

		return ret;
	}

	public int hashCode() {
		int ret = 0;

		// Vector's hashCode depends on the elements and their order, so two lists that hold the
		// same elements in a different order usually hash differently and are not equal.
		if (_elements != null)
			ret += _elements.hashCode();

		return ret;
	}

	// ---------------------------------------------------------------
	// IO METHODS

	public static XMLAnyElementArray readFrom(final SerializationInput in)
			throws IOException, ClassNotFoundException {
		in.startClass();
		String className = in.readClassName();
		try {
			// Requires the stored class to have a public no-argument constructor. Reflection
			// failures become IOException.
			XMLAnyElementArray elementArray = (XMLAnyElementArray) Class
					.forName(className).newInstance();
			elementArray.readExternal(in);
			in.endClass();
			return elementArray;
		} catch (InstantiationException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IOException(e.getMessage());
		}
	}

	public void readExternal(final SerializationInput in) throws IOException,
			ClassNotFoundException {
		int version = in.readByteVersion();
		switch (version) {
		case 1: {
			// The count written by writeExternal sets both the initial capacity and the number of
			// framed elements to read. For example, 3 means exactly three XMLAnyElement.readFrom
			// calls.
			int size = in.readInt("size"); //$NON-NLS-1$
			_elements = new Vector<XMLAnyElement>(size);

			for (int i = 0; i < size; i++) {
				XMLAnyElement element = XMLAnyElement.readFrom(in);
				_elements.add(element);
			}
			break;
		}
		default:
			throw new UnsupportedVersion(version);
		}
	}

	public final void writeOn(final SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public void writeExternal(final SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		int size = _elements.size();
		// The size is written before the elements so that readExternal knows how many records
		// follow.
		out.writeInt(size, "size"); //$NON-NLS-1$
		for (Iterator<XMLAnyElement> it = _elements.iterator(); it.hasNext();) {
			XMLAnyElement element = it.next();
			// Each element writes its own class-name frame, which XMLAnyElement.readFrom reads
			// back.
			element.writeOn(out);
		}
	}
}
