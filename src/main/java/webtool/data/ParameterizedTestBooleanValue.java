/*
 * A ParameterizedTestValue that also carries a boolean flag and a label, both serialized after the
 * superclass data under their own version byte. matches also requires the same flag, but not the
 * same label. When the flag is true, createRelativeLocation resolves the data-source value against
 * the branch's base location, falling back to the bare value otherwise.
 */
package webtool.data;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;

public class ParameterizedTestBooleanValue extends ParameterizedTestValue implements ITestValueRelativeLocationCreator {
	private static final int VERSION = 1;
	/**
	 * Defaults to true, as the chained constructors also pass true.
	 */
	private boolean _boolValue=true;
	private String _boolValueLabel="";

	public ParameterizedTestBooleanValue() {
	}

	public ParameterizedTestBooleanValue(String s) {
		this(s, -1);
	}

	public ParameterizedTestBooleanValue(String s, int type) {
		this(s, type, ParameterizedTestValue.DEFAULT_DELIMITER);
	}

	public ParameterizedTestBooleanValue(String s, int type, String delim) {
		this(s, type, delim, true);
	}

	public ParameterizedTestBooleanValue(String s, int type, String delim, boolean b) {
		super(s, type, delim);
		_boolValue = b;
	}

	public boolean getBoolValue() {
		return _boolValue;
	}

	public void setBoolValue(boolean b) {
		_boolValue = b;
	}

	public String getBoolValueLabel() {
		return _boolValueLabel;
	}

	public void setBoolValueLabel(String boolValueLabel) {
		_boolValueLabel = boolValueLabel;
	}

	/**
	 * Allow subclasses to further deserialize the data for the particular test
	 * value subclass Overridden so that subclasses can use proper
	 * deserialization.
	 */
	protected void readExternal(SerializationInput in, String externalName)
			throws IOException, ClassNotFoundException {
		// The version is checked before the superclass reads, so an unknown version fails before
		// any superclass data is consumed.
		final int v = in.readByteVersion();
		switch (v) {
		case 1:
			break;
		default:
			throw new UnsupportedVersion(v);
		}
		super.readExternal(in, externalName);
		switch (v) {
		case 1:
			// The read and write use the same field name and default, so the two must stay in
			// step.
			_boolValue = in.readBoolean("boolValue", true);
			_boolValueLabel = FileUtil.readUTF(in, "boolValueLabel");
			break;
		default:
			throw new UnsupportedVersion(v);
		}
	}

	/**
	 * Allow subclasses to further serialize the data for the particular test
	 * value subclass. Overridden so that subclasses can use proper
	 * serialization.
	 */
	protected void writeExternal(SerializationOutput out, String externalName)
			throws IOException {
		// Write order (version, superclass data, flag, label) must match the read order in
		// readExternal.
		out.writeByteVersion(VERSION);
		super.writeExternal(out, externalName);
		out.writeBoolean(_boolValue, "boolValue", true);
		FileUtil.writeUTF(out, _boolValueLabel, "boolValueLabel");
	}

	public boolean matches(TestValue value) {
		if (value == null) {
			return false;
		}
		if (value instanceof ParameterizedTestBooleanValue && super.matches(value)
				&& _boolValue == ((ParameterizedTestBooleanValue) value)._boolValue) {
			return true;
		}
		return false;
	}

	public RelativeLocation createRelativeLocation(BatchContext bc, Branch b) {
		RelativeLocation loc = null;
		String str = this.getValue(bc);
		// Only a true flag resolves the value against the base location.
		if (getBoolValue()) {
			BaseLocation baseLoc = BranchUtil.getBaseLocation(b);
			if (baseLoc != null) {
				String id = baseLoc.getIdentifier();
				if (StringUtil.hasContent(id)) {
					File f = new File(id);
					// If FileUtil.isFile accepts the identifier, its parent directory is the base,
					// e.g. identifier /tests/login.xml and value data/users.csv give
					// /tests/data/users.csv.
					if (FileUtil.isFile(f)) {
						f = f.getParentFile();
					}
					f = new File(f, str);
					loc = new RelativeLocation(new BaseFile(f), b);
				}
			}
		}
		// With a false flag, no base location or an empty identifier, the value is used as the
		// file path unchanged.
		if (loc == null) {
			loc = new RelativeLocation(new BaseFile(str), b);
		}
		return loc;
	}
}
