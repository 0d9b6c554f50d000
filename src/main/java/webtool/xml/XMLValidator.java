/*
 * Defines a tool that checks XML documents, with a switch for validation beyond parsing, and
 * supplies its settings panel, report category and error-output flag. Most settings and the shared
 * serialization format live in ValidatorBase. This class writes an int version before that state
 * and reads it back by version, handing versions 1 to 6 to oldToolReadExternal. A second read
 * path, setAsWellFormednessChecker, loads stored state and then turns off validation and related
 * options and renames the tool, so the instance only checks well-formedness.
 */
package webtool.xml;

import com.ellelia.gui.ToolControl;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.xml.gui.XMLValidatorToolControl;

public class XMLValidator extends ValidatorBase {    
  private static final String STR_CHECK_XML = WebtoolConstants.get("check.xml");
  private static final String STR_CHECK_WELL_FORMEDNESS = WebtoolConstants.get("check.well.formedness");
  private static final String STR_REPORT_CATEGORY =
    WebtoolConstants.get("report.category.malformed.xml");

  private static final String NL_VALIDATE_XML = "ValidateXML";
  public static final String DEFAULT_ICON = NL_VALIDATE_XML;



  /**
   * Written by writeExternal. readExternalWithVersion accepts 1 to 8, so raising this needs a
   * matching case there.
   */
  private static final int VERSION = 8;
  

  
  /**
   * Constructs a new Tool.
   */
  public XMLValidator() {
    // The same "ValidateXML" string serves as the internal name and as DEFAULT_ICON.
    this(STR_CHECK_XML, NL_VALIDATE_XML);
  }
  
  /**
   * Creates a new freshly configured XMLValidator.
   *      
   */
  public XMLValidator(String userName, String name) {
    super(userName, name);
  }


  
  
  /**
   * Sets whether or not to validate the XML document.
   */
  public void setValidate(boolean sValidate) {
    isValidate = sValidate;
  }
  
  
  /**
   * Returns whether or not the document should be validated.
   */
  public boolean getValidate() {
    return isValidate;
  }
  
  
  /**
   * Returns true if the given object is an XMLValidator and the
   * values of both the current object and the given objects are all
   * identical. 
   */
  public boolean equals(Object o) {
    // Requires an exact class match, so a subclass instance never equals a plain XMLValidator;
    // field comparison is left to ValidatorBase.
    if (o == null || !o.getClass().equals(getClass())) {
      return false;
    }
    return super.equals(o);
  }
  
  /**
   * Returns the hash code for this XMLValidator. 
   */
  public int hashCode() {
    // All XMLValidator instances share one hash code. This agrees with equals, which only accepts
    // objects of the same class.
    return XMLValidator.class.hashCode();
  }
  
  
  
  public ToolControl getNewControl() {
    return new XMLValidatorToolControl(this);
  }

  public boolean isSuccessIndicator() {
    return true;
  }  
  
  
  protected void readExternal(SerializationInput input) throws IOException,
                                                               ClassNotFoundException
  {
    int version = input.readIntVersion();
    readExternalWithVersion(input, version);
  }



  protected void readExternalWithVersion(SerializationInput input, int version) 
    throws IOException, ClassNotFoundException
  {
    // Versions 1 to 6 use the old layout and return early; only 7 and 8 reach the ValidatorBase
    // reader.
    if (version >= 1 && version <= 8) {   
      if (version < 7) {
        oldToolReadExternal(input, version);
        return;
      }
      
      super.readExternal(input);
      switch (version) {
      case 7:
      case 8:
        if (version < 8) {
          // Data stored at version 7 gets its icon reset to ValidateXML, while version 8 keeps
          // whatever icon the base state held.
          setIconName(NL_VALIDATE_XML);
        }   
        break;
      default:
        throw new UnsupportedVersion(version);
      }
    } else {
      throw new UnsupportedVersion(version);
    }
  }
  
  
  protected void writeExternal(SerializationOutput output) 
    throws IOException 
  {
    // The version goes first because both readers call readIntVersion before anything else.
    output.writeIntVersion(VERSION);
    super.writeExternal(output);
  }
  

  void setAsWellFormednessChecker(SerializationInput input)
    throws IOException, ClassNotFoundException
  {
    readWellFormednessExternal(input);
    // These settings are applied after the read so they override whatever the stored state held.
    setValidate(false);
    setNamespaceForURI(false);
    setUseSchemaWithDTD(false);
    setName(STR_CHECK_WELL_FORMEDNESS);
  }

  
  private void readWellFormednessExternal(SerializationInput input) 
    throws IOException, ClassNotFoundException
  {
    int version = input.readIntVersion();
    // This path accepts versions only up to 7, unlike readExternalWithVersion, which also takes 8.
    if (version >= 1 && version <= 7) {   
      if (version < 7) {
        oldToolReadExternal(input, version);
        return;
      }
      super.readExternal(input);
      switch (version) {
      case 7:
        break;
      default:
        throw new UnsupportedVersion(version);
      }
    } else {
      throw new UnsupportedVersion(version);
    }
  }

    
  // Set the value based on whether or not erros should be supressed.
  public int hasErrorOutput() {
    // Returns 1 only when messages are hidden and at least one message output exists; in every
    // other case it returns 2.
    return !showMessages && getMessageOutputs().getOutputs().hasNext() ? 1 : 2;
  }
  
  
  public boolean hasNonErrorOutput() {
    return false;
  }

  public String getReportType() {
    return STR_REPORT_CATEGORY;
  }
}
