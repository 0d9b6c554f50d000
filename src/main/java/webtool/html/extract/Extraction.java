package webtool.html.extract;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.NamedObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import webtool.app.WebtoolConstants;
import webtool.data.ExtractedTestValue;
import webtool.data.MultiValue;
import webtool.data.TestValue;
import webtool.xml.SelectedXPath;

/**
 * Represents a requested extraction to-be-validated or extracted.
 */
public class Extraction extends SelectedXPath implements NamedObject {

	/** Current version of this object. */
	private static final int VERSION = 5;

	/** The strict XPath settings for newly created Extractions */
	public static boolean strictXPath = true;

	/** The name used for externalization */
	private static final String NL_EXPECTED_VALUE = "_ExpectedValue";    //NOT NLS

	/** The name used for externalization */
	private static final String NL_VALUE = "value";    //NOT NLS
			
	private static final String STR_TEXT = WebtoolConstants.get("text3");    //NOT NLS

	/** The name of the Extraction*/
	private String name; 

	/** The name of the element to validate */
	private String elementName;

	/** The name of the property to validate */
	private String propertyName;
	
	/** The original value used to create the extraction */
	private String origValue;
	
	/** The changed value to validate */
	private MultiValue expectedValue;
	
	/** The name of the DataSource column to extract into (if this is doing extraction) */
	private String columnName;

	private ExtractedTestValue boundaryValue;

	/** Whether or not this should be validated */
	private boolean validate;
	
	private ExtractionType validationType = ExtractionType.EQUALS;
	
	/** Whether or not this should be extracted */
	private boolean extract;

	/** Whether or not to extract using boundaries */
	private boolean useTextBoundaries;
	
	private String validationMessage;
	
	private boolean useDefault = true;
	
	/** 
	 * Creates a new Extraction that must be explicitly initialized.
	 */
	public Extraction() {
	}
	
	/**
	 * Creates a new Extraction based on the given value.
	 * @param node a DOM node, either Attr or Text.
	 */
	public Extraction(Node node, ExtractionUser parent) {
		this(node, ExtractionUtil.createXPath(node, parent), parent);
	}
	
	/**
	 * Creates a new Extraction based on the given value, with an existing
	 * XPath expression.
	 * @param node a DOM node, either Attr or Text.
	 * @param xPath the correlated XPath expression for this node
	 */
	public Extraction(Node node, String xPath, Branch parentBranch) {
		// The strict flag is read from the static setting at construction time, so changing that
		// setting later affects only new instances.
		super(xPath, 0 /*start*/, strictXPath ? 1 : 0);
		if (node instanceof Attr) {
			Attr attribute = (Attr) node;
			Element owner = attribute.getOwnerElement();
			this.elementName = owner.getNodeName();
			this.propertyName = attribute.getName();
			this.origValue = attribute.getValue();
		} 
		else if (node instanceof Text) {
			Node parent = node.getParentNode();
			if (parent != null) {
				this.elementName = parent.getNodeName();
			}
			else {
				elementName = "";    //NOT NLS
			}
			// With several text children, the property name carries this node's 1-based position
			// among its text siblings; e.g. the second text node gives 2.
			if (getNumTextNodes(parent) > 1) {
				int textIndex = getTextIndex((Text) node);
				propertyName = WebtoolConstants.get("text.index", new String[]{String.valueOf(textIndex)});
			}
			else {
				propertyName = STR_TEXT;
			}
			this.origValue = node.getNodeValue();
		} 
		else if (node instanceof Element) {
			AppLogger.firewall("Unexpected: " + Util.debugString(node));
			// Treat them like Text nodes.
			this.elementName = node.getNodeName();
			this.propertyName = STR_TEXT;
			this.origValue = XMLUtil.getText(node);
		} 
		else {
			AppLogger.firewall("Unexpected: " + Util.debugString(node));
		}
        // Must run before the default name and the expected value are set, because both are
        // derived from origValue.
        origValue = ExtractionUtil.convertHTML(origValue);
		this.name = getDefaultName();
		// The expected value must exist before initValidationMessage, which reads it. The default
		// name is computed while validate and extract are still false, so it equals origValue.
		setExpectedValue(MultiValue.createScriptedValue(origValue, this));
		setParentBranch(parentBranch);
		initValidationMessage();
	}

	/**
	 * Creates a new Extraction based on the given parameters.
	 */
	public Extraction(String elementName, String propertyName, String origValue) {
        // The expected value starts as an empty fixed value. name stays null until set, and
        // toString then falls back to the default name.
        this.elementName = elementName;
        this.propertyName = propertyName;
        this.origValue = origValue;
        setFixedValue(""); //$NON-NLS-1$
        initValidationMessage();
	}

    /**
     * Get the number of text nodes children of the given parent node.
     * @param node the parent node.
     * @return the number of child text nodes
     */
    private static int getNumTextNodes(Node node) {
        int numTextNodes = 0;
        if (node != null) {
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i) instanceof Text) {
                    numTextNodes++;
                }
            }
            return numTextNodes;
        }
        else {
            return numTextNodes;
        }
    }

    /**
     * Given a text node, return the index of this node of its parent.
     * @param text the text node
     * @return the index of this node
     */
    private static int getTextIndex(Text text) {
        int textIndex = 0;
        Node parent = text.getParentNode();
        if (parent != null) {
            NodeList children = parent.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child instanceof Text) {
                    textIndex++;
                }
                if (child == text) {
                    return textIndex;
                }
            }
            return textIndex;
        }
        else {
            return textIndex;
        }
    }

	/**
	 * Returns the name of the element.
	 * @return name of the element
	 */
	public String getElementName() {
		return this.elementName;
	}
	
	/**
	 * Returns the name of the property.
	 * @return name of the property
	 */
	public String getPropertyName() {
		return propertyName;
	}
	
	public void setPropertyName(String _name) {
		propertyName = _name;
	}

	/**
	 * Copies property settings from an existing extraction.
	 * @param ex the extraction from which to copy settings
	 */
	public void copyPropertySettings(Extraction ex) {
		// Copies only the name, the property and the original value, and resets the expected value
		// to that original value. The element name, column and flags are kept.
		if (ex != null) {
			propertyName = ex.propertyName;
			origValue = ex.origValue;
			setFixedValue(origValue);
			name = ex.name;
		}
	}

	/**
	 * Updates this extraction's expected value based on the state of its
	 * boundaryValue instance.
	 */
	public void syncWithBoundaryValue() {
		// Boundaries are used only if they are enabled and also present. Otherwise the expected
		// value falls back to the original value.
		String fixedValue = null;
		if (useTextBoundaries && boundaryValue != null) {
			fixedValue = boundaryValue.getValue(origValue);
		} 
		else {
			fixedValue = origValue;
		}
		setFixedValue(fixedValue);
	}
	

	/**
	 * Updates this extraction's boundary value based on the state of its
	 * expected value.
	 */
	public void syncWithExpectedValue() {
		// Acts only when the fixed value differs from origValue. Otherwise the boundary settings
		// are left unchanged. Boundaries that are both empty count as no boundary and turn text
		// boundaries off.
		ExtractedTestValue boundary;
		String fixedValue = expectedValue.getFixedValue();
		if (!StringUtil.equals(fixedValue, origValue)) {
			boundary = ExtractedTestValue.construct(fixedValue, origValue, null);
			if (boundary != null) {
				String left = boundary.getLeftBoundary();
				String right = boundary.getRightBoundary();
				if ((left == null || left.length() == 0) && (right == null || right.length() == 0)) {
					boundary = null;
				}
			}
			useTextBoundaries = (boundary != null);
			boundaryValue = boundary;
		}
	}
	
	/** Initialize the validation message using default. */
	private void initValidationMessage() {
		String expectedValueDescription;
		// A scripted or other non-fixed expected value is shown as a placeholder that is filled in
		// at validation time.
		if (expectedValue.isFixed()) {
			expectedValueDescription = expectedValue.getFixedValue();
		} else {
			expectedValueDescription = "${ExpectedValue}"; //$NON-NLS-1$
		}
		Object[] object = {
			 name,
			 propertyName,
			 "${ActualValue}", //$NON-NLS-1$
			 expectedValueDescription
		};
		validationMessage = WebtoolConstants.get(validationType.getMessageKey(), object);
	}
	
	/**
	 * Updates this extraction's fixed value.
	 */
	private void setFixedValue(String fixedValue) {
		// Updates the existing MultiValue in place where there is one, so other holders of it see
		// the change.
		if (expectedValue != null) {
			expectedValue.setFixedValue(fixedValue);
		}
		else {
			expectedValue = MultiValue.createScriptedValue(fixedValue, this);
		}
	}

	/**
	 * Returns the original value used to create the extraction..
	 * @return origValue
	 */
	public String getOrigValue() {
		return this.origValue;
	}


	/**
	 * Returns the changed value to validate.
	 */
	public MultiValue getExpectedValue() {
		return expectedValue;
	}
	
	/**
	 * Sets the changed value to validate.
	 * If the expected value is null, it will reset to an empty string.
	 */
	public void setExpectedValue(MultiValue value) {
		// Null does not clear the field. It becomes an empty fixed value, reusing the current
		// MultiValue if there is one.
		if(value != null) {
			expectedValue = value;
		} else {
			setFixedValue(""); //$NON-NLS-1$
			Logger.getLogger().debug("Null expected value provided: using empty string fixed value");
		}
	}

	/**
	 * Returns the DataSource column name to put extracted values into.
	 * @return the DataSource column name to put extracted values into.
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * Sets the DataSource column name to put extracted values into.
	 */
	public void setColumnName(String name) {
		columnName = name;
	}

	/**
	 * Gets the strict XPath expression setting for new Extractions.
	 * @return true if new Extractions will use strict XPath.
	 */
	public boolean getStrictXPath() {
		// Reads the class-wide setting, not a value of this instance.
		return strictXPath;
	}

	/**
	 * Sets the strict XPath expression setting for new Extractions.
	 * This does not change the current setting for existing Extractions.
	 */
	public void setStrictXPath(boolean strict) {
		// Static: this changes the setting for every Extraction created afterwards.
		strictXPath = strict;
	}

	public String toString() {
		String ret = name;
		if (ret == null) {
			ret = getDefaultName();
		}
		return ret;
	}
	
	/**
	 * Returns whether or not this is doing validation.
	 * @return whether or not this is doing validation
	 */
	public boolean getValidate() {
		return validate;
	}
	
	/**
	 * Sets whether or not this should be validated.
	 * @param shouldValidate sets whether or not to validate
	 */
	public void setValidate(boolean shouldValidate) {
		validate = shouldValidate;
	}	
	
	public ExtractionType getValidationType() {
		return validationType;
	}
	
	public void setValidationType(ExtractionType type) {
		this.validationType = type;
	}
	
	/**
	 * Returns whether or not this is doing extraction.
	 * @return whether or not this is doing extraction
	 */
	public boolean getExtract() {
		return extract;
	}

	/**
	 * Sets whether or not this should be extracted.
	 * @param shouldExtract sets whether or not to be extracted
	 */
	public void setExtract(boolean shouldExtract) {
		extract = shouldExtract;
	}

	/**
	 * Returns a ExtractedTestValue representing the left and right boundaries
	 * to extract.
	 * @return the boundaries to extract.
	 */
	public ExtractedTestValue getBoundaryValue() {
		return boundaryValue;
	}
	
	/**
	 * Sets the left and right boundaries to extract.
	 */
	public void setBoundaryValue(ExtractedTestValue value) {
		boundaryValue = value;
	}

	/**
	 * Returns whether or not to extract using text boundaries.
	 * @return whether or not to extract using text boundaries
	 */
	public boolean getUseTextBoundaries() {
		return useTextBoundaries;
	}

	/**
	 * Sets whether or not to extract using text boundaries
	 */
	public void setUseTextBoundaries(boolean useBoundaries) {
		useTextBoundaries = useBoundaries;
	}

	/**
	 * Determine if this item uses any of the given DataSource column names.
	 * @param columns the names of DataSource columns of interest
	 * @return <code>true</code> if any of the given DataSource column names are
	 * used; <code>false</code> otherwise.
	 */
	public boolean isUsingDataSource(Set<String> columns) {
		return expectedValue.isUsingDataSource(columns);
	}

    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass instance is never equal to an Extraction.
        if (obj != null && getClass().equals(obj.getClass())) {
            Extraction extraction = (Extraction) obj;
            if (super.equals(obj)
                && StringUtil.equals(name, extraction.name)
                && StringUtil.equals(elementName, extraction.elementName)
                && StringUtil.equals(origValue, extraction.origValue)
                && StringUtil.equals(propertyName, extraction.propertyName)
                && StringUtil.equals(columnName, extraction.columnName)
                && Util.equals(expectedValue, extraction.expectedValue)
                && Util.equals(boundaryValue, extraction.boundaryValue)
                && Util.equals(validationMessage, extraction.validationMessage)
                && (useDefault == extraction.useDefault)
                && (validate == extraction.validate)
                && (extract == extraction.extract)
                && (useTextBoundaries == extraction.useTextBoundaries)
                && (validationType == extraction.validationType)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
	/**
	 * Initializes this node from the given SerializationInput.
	 */
	protected void readExternal(SerializationInput in, String externalNamePrefix) throws IOException, ClassNotFoundException {
		final int version = in.readByteVersion();
		// Accepts versions 1 through VERSION. Reads must follow the order writeExternal uses for
		// that version.
		if ((version < 1) || (version > VERSION)) {
			throw new UnsupportedVersion(version);
		}
		super.readExternal(in, null);
		switch(version) {
			case 1:
			case 2:
				break;
			// Version 5 falls through to read name as well. Versions 1 and 2 stored neither name
			// nor message.
			case 5:
				useDefault = in.readBoolean("useDefault", true); //$NON-NLS-1$
				validationMessage = FileUtil.readUTF(in, "validationMessage"); //$NON-NLS-1$
			case 3:
			case 4:
				name = FileUtil.readUTF(in, "name"); //$NON-NLS-1$
				break;
			default:
			    throw new UnsupportedVersion(version);
		}
		useTextBoundaries = in.readBoolean("useTextBoundaries"); //$NON-NLS-1$
		if (in.readBoolean("boundaryValue")) { //$NON-NLS-1$
			boundaryValue = (ExtractedTestValue) TestValue.readFrom(in, this);
		}
		validationType = ExtractionType.getType(in.readInt("validationType")); //$NON-NLS-1$
		validate = in.readBoolean("validate"); //$NON-NLS-1$
		extract = in.readBoolean("extract"); //$NON-NLS-1$
		elementName = FileUtil.readUTF(in, "elementName"); //$NON-NLS-1$
		propertyName = FileUtil.readUTF(in, "propertyName"); //$NON-NLS-1$
		origValue = FileUtil.readUTF(in, "origValue"); //$NON-NLS-1$
        if (origValue == null) {
            origValue = ""; //$NON-NLS-1$
        }
		columnName = FileUtil.readUTF(in, "columnName"); //$NON-NLS-1$
		String externalName = null;
		// Only version 4 and later streams stored the expected value under the prefixed name.
		// Older streams always used "value".
		if (externalNamePrefix != null && version >= 4) {
			externalName = externalNamePrefix + NL_EXPECTED_VALUE;
		} else {
			externalName = NL_VALUE;
		}
		expectedValue = MultiValue.readFrom(in, this, externalName);
		
		// Streams before version 2 lack the scripted alternative, so one is added here.
		if (version < 2) {
			expectedValue.addScriptedValue();
		}
		// Versions before 3 stored no name, and versions before 5 stored no message. Both are
		// derived from the fields just read.
		if (version < 3) {
			name = getDefaultName();
		}
		if (version < 5) {
			initValidationMessage();
		}
	}

	/**
	 * Builds this node to the given SerializationOutput.
	 */
	protected void writeExternal(SerializationOutput out, String externalNamePrefix) throws IOException {
		// Always writes the latest layout. The field order must match the version 5 path in
		// readExternal.
		out.writeByteVersion(VERSION);
		super.writeExternal(out, null);
		out.writeBoolean(useDefault, "useDefault", true);
		FileUtil.writeUTF(out, validationMessage, "validationMessage"); //$NON-NLS-1$
		FileUtil.writeUTF(out, name, "name"); //$NON-NLS-1$
		out.writeBoolean(useTextBoundaries, "useTextBoundaries"); //$NON-NLS-1$
		boolean hasBoundary = (boundaryValue != null);
		out.writeBoolean(hasBoundary, "boundaryValue"); //$NON-NLS-1$
		if (hasBoundary) {
			boundaryValue.writeOn(out);
		}
		out.writeInt(validationType.getId(), "validationType"); //$NON-NLS-1$
		out.writeBoolean(validate, "validate"); //$NON-NLS-1$
		out.writeBoolean(extract, "extract"); //$NON-NLS-1$
		FileUtil.writeUTF(out, elementName, "elementName"); //$NON-NLS-1$
		FileUtil.writeUTF(out, propertyName, "propertyName"); //$NON-NLS-1$
		FileUtil.writeUTF(out, origValue, "origValue"); //$NON-NLS-1$
		FileUtil.writeUTF(out, columnName, "columnName"); //$NON-NLS-1$
		String externalName = NL_VALUE;
		if (externalNamePrefix != null) {
			externalName = externalNamePrefix + NL_EXPECTED_VALUE;
		}
		expectedValue.writeOn(out, externalName);
	}

	public void resetNameToDefault() {
		name = getDefaultName();
	}

	/**
	 * Sets the name of the <code>Extraction</code>.
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * Gets the name of the <code>Extraction</code>.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Gets the default name of the <code>Extraction</code>.
	 */
	private String getDefaultName() {
		// The result depends on the validate and extract flags. When text boundaries are on,
		// boundaryValue is assumed to be non-null.
		String ret = ""; //$NON-NLS-1$
		if (origValue != null) {
			if (this.validate) {
				Object[] obj = new Object[]{expectedValue.getFixedValue()};
				ret = WebtoolConstants.get("validate3", obj); //$NON-NLS-1$
			}
			else if (this.extract) {
				String value = origValue;
				if (useTextBoundaries) {
                    value = boundaryValue.getValue(origValue);
                }
				Object[] obj = new Object[]{value};
				ret = WebtoolConstants.get("extract2", obj); //$NON-NLS-1$
			}
			else {
				ret = origValue;
			}
		}
		return ret;
	}
	

	/**
	 * @return Returns the validationMessage.
	 */
	public String getValidationMessage() {
		return validationMessage;
	}

	/**
	 * @param validationMessage The validationMessage to set.
	 */
	public void setValidationMessage(String validationMessage) {
		this.validationMessage = validationMessage;
	}
	
	/**
	 * @return Returns the useDefault.
	 */
	public boolean isUseDefault() {
		return useDefault;
	}

	/**
	 * @param isDefaultValidationMessage The useDefault to set.
	 */
	public void setUseDefault(boolean isDefaultValidationMessage) {
		this.useDefault = isDefaultValidationMessage;
	}

	/**
	 * The name serves as the link id and may be null.
	 */
	public String getLinkableID() {
		return name;
	}
}
