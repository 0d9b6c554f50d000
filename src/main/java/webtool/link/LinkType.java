package webtool.link;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * The base class for information about a given link.
 */
public abstract class LinkType {
  private static final String NL_ANONYMOUS =
      "anonymous"; // NORES

  /**
   * Written before the fields. readExternal rejects any other value with UnsupportedVersion, so
   * changing the fields needs a new version and case. Version 2 adds the target of a TargetLink.
   */
  private static final int VERSION = 2;

  private String tag = null;
  private String attribute = null;

  /**
   * This constructor is used for deserialization of LinkType.
   */
  public LinkType() {
  }

  /**
   * Create a link type for the given tag and attribute.
   */
  public LinkType(String tag, String attribute) {
    this.tag = tag;
    this.attribute = attribute;
  }

  protected final void readExternal(SerializationInput input)
      throws IOException, ClassNotFoundException {
    int version = input.readByteVersion();
    switch (version) {
      case 1:
      case VERSION:
        this.tag = FileUtil.readUTF(input, "tag"); // NORES
        this.attribute = FileUtil.readUTF(input, "attribute"); // NORES
        if (version == VERSION && this instanceof TargetLink) {
          ((TargetLink) this).setTarget(FileUtil.readUTF(input, "target")); // NORES
        }
        break;
      default:
        throw new UnsupportedVersion(version);
    }
  }

  /**
   * The layout must mirror writeOn: class marker, class name, version, tag, attribute, target of a
   * TargetLink. newInstance needs an accessible no-arg constructor in every subclass. Access,
   * instantiation and cast failures all surface as ClassNotFoundException.
   */
  public static LinkType readFrom(SerializationInput input)
      throws IOException, ClassNotFoundException {
    input.startClass();
    String className = input.readClassName();
    try {
      LinkType link = (LinkType) Class.forName(className).newInstance();
      link.readExternal(input);
      input.endClass();
      return link;
    }
    catch (IllegalAccessException e) {
      throw new ClassNotFoundException(className);
    }
    catch (InstantiationException e) {
      throw new ClassNotFoundException(className);
    }
    catch (ClassCastException e) {
      throw new ClassNotFoundException(className);
    }
  }

  /**
   * Writes null tag or attribute values through FileUtil as given.
   */
  protected final void writeExternal(SerializationOutput output)
      throws IOException {
    output.writeByteVersion(VERSION);
    FileUtil.writeUTF(output, this.tag, "tag"); // NORES
    FileUtil.writeUTF(output, this.attribute, "attribute"); // NORES
    if (this instanceof TargetLink) {
      FileUtil.writeUTF(output, getTarget(), "target"); // NORES
    }
  }

  public final void writeOn(SerializationOutput output)
      throws IOException {
    output.startClass(this);
    output.writeClassName();
    this.writeExternal(output);
    output.endClass();
  }

  public String getTarget() {
    return null;
  }

  public String getAttribute() {
    return this.attribute;
  }

  public String getTag() {
    return this.tag;
  }
  
  public String toString() {
    if (tag == null) {
      return NL_ANONYMOUS;
    }
    // Attribute is not checked, so a tag with a null attribute prints as "IMG:null".
    return tag + ':' + attribute;
  }
}
