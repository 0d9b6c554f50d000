package webtool.environment;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Base64;
import com.ellelia.util.NamedObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Equality compares name, value and mask flag, so two variables differing only in masking are not
 * equal.
 */
public class EnvironmentVariable implements NamedObject, Cloneable {
  private static final int VERSION = 3;

  private static final boolean DEFAULT_MASK_VALUE = false;

  private String name;
  private String value;
  private boolean maskValue = DEFAULT_MASK_VALUE;

  /**
   * Constructs a default EnvironmentVariable instance.
   */
  public EnvironmentVariable() {

  }

  /**
   * Constructs a EnvironmentVariable instance with the specified name and value.
   *
   * @param name the name of the EnvironmentVariable
   * @param value the value of the EnvironmentVariable
   */
  public EnvironmentVariable(final String name, final String value) {
    this(name, value, DEFAULT_MASK_VALUE);
  }

  public EnvironmentVariable(final String name, final String value, final boolean maskValue) {
    this.name = name;
    this.value = value;
    this.maskValue = maskValue;
  }

  public String getName() {
    return name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(final String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return getName();
  }

  public boolean getMaskValue() {
    return maskValue;
  }

  public String getMaskValueAsString() {
    Boolean maskValueVar = Boolean.valueOf(maskValue);
    return maskValueVar.toString();
  }

  /**
   * Only "true", in any case, sets the mask; null or any other text clears it.
   */
  public void setMaskValue(String maskValueString) {
    Boolean maskValueBoolean = Boolean.valueOf(maskValueString);
    maskValue = maskValueBoolean.booleanValue();
  }

  /**
   * Masked values are Base64-encoded on the way out; unmasked values are returned as stored.
   */
  public String getValueAsEncodedIfMasked() {
    String ret = this.value;
    if (maskValue) {
      ret = Base64.encode(ret);
    }
    return ret;
  }

  /**
   * The mask flag must be set before this call, or the encoded text is stored as the value itself.
   */
  public void setValueAsDecodedIfMasked(String value) {
    if (maskValue) {
      value =  new String(Base64.decode(value));
    }
    this.value = value;
  }

  /**
   * Test for equality.
   *
   * @param object The Object to be compared for equality
   * @return <code>true</code> If the specified object is equals to the object,
   * <code>false</code> otherwise.
   */
  @Override
  public boolean equals(final Object object) {
    if (!(object instanceof EnvironmentVariable)) {
      return(false);
    }

    final EnvironmentVariable o = (EnvironmentVariable)object;

    if (!StringUtil.equals(name, o.name)) {
      return(false);
    }

    if (!StringUtil.equals(value, o.value)) {
      return(false);
    }

    if (maskValue != o.maskValue) {
      return(false);
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = (name != null) ? name.hashCode() : 0;
    result = 31 * result + ((value != null) ? value.hashCode() : 0);
    result = 31 * result + (maskValue ? 1 : 0);
    return result;
  }

  @Override
  public Object clone() {
    EnvironmentVariable newObj = null;

    try {
      newObj = (EnvironmentVariable)super.clone();
    }
    catch ( CloneNotSupportedException ex) {
      // this is never supposed to happen.
      // we are supposed to support clone
      AppLogger.firewall("Failed to clone super class"); // I18N_SKIP
    }

    // Null name or value stays null in the copy.
    if( name != null) {
      newObj.name = new String( name);
    }
    if( value != null) {
      newObj.value = new String( value);
    }
    newObj.maskValue = maskValue;
    return newObj;
  }

  /**
   * Reads the next EnvironmentVariable instance from the SerializationInput.
   *
   * @param in being read.
   * @return <code>EnvironmentVariable</code> The read in object
   */
  public static EnvironmentVariable readFrom( final SerializationInput in)
    throws IOException, ClassNotFoundException
  {
    EnvironmentVariable variable = null;
    in.startClass();
    String className = in.readClassName();
    try {
      // The named class must have a public no-argument constructor; any reflection failure becomes
      // an IOException carrying only its message.
      variable = (EnvironmentVariable)Class.forName(className).newInstance();
    }
    catch (Exception e) {
      throw new IOException(e.getMessage());
    }
    variable.readExternal( in);
    in.endClass();
    return variable;
  }

  /**
   * Reads an instance of the Externalizable from the input stream.
   *
   * @param in being read from
   */
  public void readExternal( final SerializationInput in)
    throws IOException, ClassNotFoundException
  {
    int version = in.readIntVersion();
    // Cases fall through: version 3 reads the mask text, then the value; version 2 reads the
    // value, then a boolean mask; version 1 reads neither here.
    switch ( version) {
      case VERSION:
        setMaskValue(in.readEncryptedString("maskValue"));
      case 2:
        value = in.readEncryptedString( "value");
        if( version < 3) {
          maskValue = in.readBoolean( "maskValue", DEFAULT_MASK_VALUE);
        }
      case 1:
        break;

      default:
        throw new UnsupportedVersion(version);
    }

    // The name follows the encrypted fields in every version.
    name = in.readUTF( "name");

    // Version 1 stored the value as plain text after the name.
    if( version < 2) {
      value = in.readUTF( "value");
    }
  }

  /**
   * Writes the EnvironmentVariable to the SerializationOutput.
   *
   * @param out The output object to deposit the EnvironmentVariable in
   */
  public void writeOn(final SerializationOutput out) throws IOException {
    out.startClass( this);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  /**
   * Writes an instance of the Externalizable to the output stream.
   *
   * @param out The output stream to write to
   */
  public void writeExternal(final SerializationOutput out) throws IOException {
    // Field order here must match the version 3 branch of readExternal: mask, value, name.
    out.writeIntVersion( VERSION);
    out.writeEncryptedString(getMaskValueAsString(), "maskValue");
    out.writeEncryptedString( value, "value");
    out.writeUTF( name, "name");
  }

}
