package webtool.xml;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds sets of element local names keyed by namespace URI. The key "*" matches any namespace.
 */
public class XMLElements {

	private static final int VERSION = 2;

	/**
	 * A TreeMap keeps namespaces sorted when written, and with natural ordering it throws
	 * NullPointerException on a null key. add therefore needs a non-null namespace.
	 */
	Map<String, Set<String>> elementMap = new TreeMap<String, Set<String>>();

	public void add(String namespace, String localname){
		Set<String> elements = elementMap.get(namespace);
		if (elements == null){
			elements = new HashSet<String>();
			elementMap.put(namespace, elements);
		}
		if (! elements.contains(localname)){
			elements.add(localname);
		}
	}

	boolean matches(Set<String> set, String localname){
		if (set != null && set.contains(localname)){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null namespace is looked up as the empty string. The "*" entry is tried only when the
	 * exact namespace has no match.
	 */
	public boolean matches(String namespace, String localname){
		if (namespace == null){
			namespace = ""; //$NON-NLS-1$
		}
		if (matches(elementMap.get(namespace), localname)){
			return true;
		}
		if (matches(elementMap.get("*"), localname)){ //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/** Loads state from serialized input.
	 * 
	 * @param in Input to read state from
	 * @throws java.io.IOException If input cannot be read
	 * @throws ClassNotFoundException If a serialized class cannot be found
	 */
	public void readExternal(SerializationInput in) 
		throws java.io.IOException, ClassNotFoundException {
		
		// This inner version is separate from the one readFrom checks. Version 1 is count-prefixed
		// pairs and version 2 is a named list. Entries are merged into the existing map, and a
		// repeated namespace replaces its earlier set.
		int version = in.readByteVersion();
		int ct;
		String ns;
		Set<String> elements;

		switch(version){
			case 1:
				for (ct = in.readInt("elementMapSize"); ct > 0; ct--){ //$NON-NLS-1$
					ns = FileUtil.readUTF(in, "namespace"); //$NON-NLS-1$
					elements = new HashSet<String>();
					elementMap.put(ns, elements);
					for (int ct2 = in.readInt("elementsSize"); ct2 > 0; ct2--){ //$NON-NLS-1$
						elements.add(FileUtil.readUTF(in, "element")); //$NON-NLS-1$
					}
				}
				break;
			case 2:
				int size = in.startList("elementMapping"); //$NON-NLS-1$
				for (int i = 0; i < size; i++) {
					in.prepareForListItem();
					ns = FileUtil.readUTF(in, "namespace"); //$NON-NLS-1$
					elements = new HashSet<String>();
					FileUtil.readUTF(in, "element", elements); //$NON-NLS-1$
					elementMap.put(ns, elements);
				}
				in.endList();
				break;
			default:
				throw new UnsupportedVersion(version);
		}
	} 

	/** Reads an instance from serialized input.
	 * 
	 * @param in Stream that contains serialized bit
	 * @return De-serialized state
	 * @throws java.io.IOException If input cannot be read
	 * @throws ClassNotFoundException If a serialized class cannot be found
	 */
	static public XMLElements readFrom(SerializationInput in)
		throws java.io.IOException, ClassNotFoundException {
		in.startClass();
		// The outer class version written by writeOn must be 1. The inner version is read later by
		// readExternal.
		int v = in.readByteVersion();
		if (v == 1) {
			XMLElements elements = new XMLElements();
			elements.readExternal(in);
			in.endClass();
			return elements;
		} else {
			throw new UnsupportedVersion(v);
		}

	}

	/** Writes bean
	 * @param out Output stream to write transportable state to
	 * @exception java.io.IOException If object cannot be written to stream
	 */
	public void writeExternal(SerializationOutput out)
		throws java.io.IOException {
		// Always writes the version 2 list form. Version 1 is only ever read, never written.
		out.writeByteVersion(VERSION);
		out.startList("elementMapping", elementMap.size()); //$NON-NLS-1$
		for (Map.Entry<String, Set<String>> entry : elementMap.entrySet()) {
			out.prepareForListItem();
			FileUtil.writeUTF(out, entry.getKey(), "namespace"); //$NON-NLS-1$
			FileUtil.writeUTF(out, entry.getValue(), "element"); //$NON-NLS-1$
		}
		out.endList();
	}

	/** Write bean as class to output.
	 * @param out Output to write to
	 *
	 * @exception java.io.IOException If object cannot be written to output
	 */
	public final void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		// The outer version stays 1 because readFrom rejects any other value.
		out.writeByteVersion(1);
		this.writeExternal(out);
		out.endClass();
	}


	public void clear(){
		elementMap.clear();
	}
	
}
