/*
 * A named, namespaced XML element whose content is a SimpleValue that may come from a data source.
 * It supports value-based equality and a framed, versioned serialization. writeOn writes the class
 * name before the fields, and readFrom uses that name to rebuild an instance reflectively before
 * calling readExternal.
 */
package webtool.xml;

import com.ellelia.data.DataSourceException;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.NamedObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Set;

import webtool.data.SimpleValue;

public class XMLAnyElement implements NamedObject {

	private static final int VERSION = 1;

	private String _name;
	private String _namespace;
	private SimpleValue _value;

	public XMLAnyElement() {
		// The no-argument constructor is needed for the reflective newInstance in readFrom, and it
		// starts every field as an empty string.
		this("", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public XMLAnyElement(String name, String namespace, String value) {
		_name = name;
		_namespace = namespace;
		_value = new SimpleValue(value, null, false);
	}

	// ---------------------------------------------------------------
	// GETTER AND SETTER METHODS

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getNamespace() {
		return _namespace;
	}

	public void setNamespace(String namespace) {
		_namespace = namespace;
	}

	public SimpleValue getValue() {
		return _value;
	}

	public void setValue(SimpleValue value) {
		// A null value is replaced by an empty SimpleValue, so that the methods that call _value
		// directly do not fail on null.
		if (value == null) {
			value = new SimpleValue("", null, false); //$NON-NLS-1$
		}
		_value = value;
	}

	public String getValue(BatchContext batchContext) {
		// If the data source lookup fails, the exception is logged and an empty string is returned
		// instead of throwing.
		String ret = ""; //$NON-NLS-1$
		try {
			ret = _value.getValue(batchContext);
		} catch (DataSourceException e) {
			Logger.getLogger().error(e);
		}
		return ret;
	}

	public String getValueDisplayString() {
		return _value.getDisplayString();
	}

	public boolean isUsingDataSource(final Set<String> columns) {
		return _value.isUsingDataSource(columns);
	}

	// ---------------------------------------------------------------
	// OBJECT METHODS

	public boolean equals(final Object obj) {
		boolean ret = false;

		if (obj == this)
			return true;

		if (obj instanceof XMLAnyElement) {
			XMLAnyElement other = (XMLAnyElement) obj;

			// StringUtil.equals is used for the name and namespace, while _value is compared by
			// calling its own equals.
			ret = StringUtil.equals(_name, other._name)
					&& StringUtil.equals(_namespace, other._namespace)
					&& _value.equals(other._value);
		}

		return ret;
	}

	public int hashCode() {
		// The hash is the sum of the non-null parts' hashes, so elements that are equal by equals
		// hash alike.
		int ret = 0;

		if (_name != null)
			ret += _name.hashCode();

		if (_namespace != null)
			ret += _namespace.hashCode();

		if (_value != null)
			ret += _value.hashCode();

		return ret;
	}

	// ---------------------------------------------------------------
	// IO METHODS

	public static XMLAnyElement readFrom(final SerializationInput in)
			throws IOException, ClassNotFoundException {
		in.startClass();
		// The stored class name is used to choose the concrete class, so a subclass written by
		// writeOn reads back as that subclass. It needs a public no-argument constructor.
		String className = in.readClassName();
		try {
			XMLAnyElement element = (XMLAnyElement) Class.forName(className)
					.newInstance();
			element.readExternal(in);
			in.endClass();
			return element;
		} catch (InstantiationException e) {
			// Reflection failures are rethrown as IOException with only their message kept.
			throw new IOException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IOException(e.getMessage());
		}
	}

	public void readExternal(final SerializationInput in) throws IOException,
			ClassNotFoundException {
		int version = in.readByteVersion();
		switch (version) {
		case 1:
			_name = in.readUTF("name"); //$NON-NLS-1$
			_namespace = in.readUTF("namespace"); //$NON-NLS-1$
			// The value is read with its own framing, which mirrors _value.writeOn in
			// writeExternal.
			_value = SimpleValue.readFrom(in);
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}

	public final void writeOn(final SerializationOutput out) throws IOException {
		// The frame written here is start, class name, fields, end, and readFrom must consume it
		// in that same order.
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public void writeExternal(final SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		out.writeUTF(_name, "name"); //$NON-NLS-1$
		out.writeUTF(_namespace, "namespace"); //$NON-NLS-1$
		_value.writeOn(out);
	}

}
