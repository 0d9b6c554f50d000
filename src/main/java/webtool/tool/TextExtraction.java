/*
 * Pairs an extracted test value, which pulls a string out of text content, with a display name and
 * the column name its result is published under. writeOn frames the fields written by
 * writeExternal with class markers, a version byte and the class name. readFrom reads that frame,
 * creates the named class by reflection and then calls readExternal.
 */
package webtool.tool;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.util.WrappedIOException;

import java.awt.Component;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.data.ExtractedTestValue;
import webtool.data.TestValue;

public class TextExtraction implements ApplyableConfiguration, ParasoftExternalizable {
	/**
	 * Checked both by readFrom for the outer frame and by readExternal for the fields.
	 */
	private static final byte VERSION = 1;
	
	/**
	 * Stays null after the no-arg constructor or when the stream flag is false; getExtractedValue
	 * calls it without a null check.
	 */
	private ExtractedTestValue _extractedTestValue;
    private String _name = "";
    private String _columnName = "";
    
    public TextExtraction() {}
    
    public TextExtraction(ExtractedTestValue extractedTestValue) {
        _extractedTestValue = extractedTestValue;
    }
    
    public ExtractedTestValue getExtractedTestValue() {
        return _extractedTestValue;
    }
    
    public void setExtractedTestValue(ExtractedTestValue extraction) {
        _extractedTestValue = extraction;
    }
    
    public String getName() {
        return _name;
    }
    public void setName(String name) {
        _name = name;
    }

    public String getColumnName() {
        return _columnName;
    }
    public void setColumnName(String columnName) {
        _columnName = columnName;
    }
    
    /**
     * Built from the current column name, so the column name has to be set first.
     */
    public void setNameToDefault() {
    	_name = WebtoolConstants.get("text.extraction.name.default", _columnName);
    }

	/* (non-Javadoc)
	 * @see com.ellelia.gui.ApplyableConfiguration#getApplyableConfigurations()
	 */
	public Vector getApplyableConfigurations() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.gui.ApplyableConfiguration#getKey()
	 */
	public Object getKey() {
		// The display name serves as the configuration key.
		return getName();
	}

	/* (non-Javadoc)
	 * @see com.ellelia.gui.ApplyableConfiguration#createControl(com.ellelia.util.Branch)
	 */
	public Component createControl(Branch branch) {
		return null;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj instanceof TextExtraction) {
			TextExtraction extraction = (TextExtraction)obj;
			// All three fields must match; the class test comes first, so null or another type
			// gives false.
			return Util.equals(_extractedTestValue, extraction._extractedTestValue)
					&& StringUtil.equals(_name, extraction._name)
					&& StringUtil.equals(_columnName, extraction._columnName); 
		}
		else {
			return false;
		}
	}
	
	public String getExtractedValue(String textContent) {
		return _extractedTestValue.getValue(textContent);
	}


	public void readExternal(SerializationInput si) throws IOException, ClassNotFoundException {
        final byte version = si.readByteVersion();
        if (version >= 1 && version <= VERSION) {
            switch (version) {
            case VERSION: // VERSION=1
            	// The flag from writeExternal says whether a value follows; when it is false the
            	// field keeps its current value.
            	if (si.readBoolean("extraction")) {
            		_extractedTestValue = (ExtractedTestValue) TestValue.readFrom(si, null);
            	}
                _name = si.readString("name");
                _columnName = si.readString("columnName");
                break;
            default:
                throw new UnsupportedVersion(version);
            }
        }
        else {
            throw new UnsupportedVersion(version);
        }
	}

	public void writeExternal(SerializationOutput so) throws IOException {
		so.writeByteVersion(VERSION);
		// The presence flag lets readExternal handle a null value.
		so.writeBoolean(_extractedTestValue != null, "extraction");
		if (_extractedTestValue != null) {
			_extractedTestValue.writeOn(so);
		}
		so.writeString(_name, "name");
		so.writeString(_columnName, "columnName");
	}

    /**
     * Reads in the same order writeOn writes. The class named in the stream needs an accessible
     * no-arg constructor and must be a TextExtraction, or the cast fails.
     */
    public static TextExtraction readFrom(SerializationInput si) throws IOException,
                                                                        ClassNotFoundException {
        si.startClass();
        int v = si.readByteVersion();
        if (v != VERSION) {
            throw new UnsupportedVersion(v);
        }
        TextExtraction extraction;
        String className = si.readClassName();

        try {
            extraction = (TextExtraction)Class.forName(className).newInstance();
        }
        catch (InstantiationException ie) {
            throw new WrappedIOException(ie);
        }
        catch (IllegalAccessException iae) {
            throw new WrappedIOException(iae);
        }

        // Fields are read only after the instance exists, so a subclass's readExternal handles its
        // own format.
        extraction.readExternal(si);

        si.endClass();
        return extraction;
    }

    /**
     * Final, so the framing cannot be changed. Two version bytes are written: one here, read by
     * readFrom, and one in writeExternal, read by readExternal.
     */
    public final void writeOn(SerializationOutput so) throws IOException {
        so.startClass(this);
        so.writeByteVersion(VERSION);
        so.writeClassName();
        writeExternal(so);
        so.endClass();
    }

    /**
     * Returns a new list that contains only this extraction.
     */
    public List<ParasoftExternalizable> getExternalizables() {
        List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
        list.add(this);
        return list;
    }
}
