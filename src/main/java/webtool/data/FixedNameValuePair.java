/*
 * Name/value string pair with its own framed serialization. writeOn wraps writeExternal in a class
 * block holding an int version and the runtime class name; readFrom reads that frame, creates the
 * named class through its no-argument constructor, and lets the instance read its own fields.
 * Subclasses override readExternal and writeExternal in matching order, while the framing stays
 * fixed.
 */
package webtool.data;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A note on serialization versioning:
 *   A static VERSION is set.  If readExternal requires changes,
 *   this variable should be incremented, and the switch statements
 *   should be modified appropriately.
 */
public class FixedNameValuePair {
   /**
    * Separator placed between name and value by toString.
    */
   private static final String NL_COLON = ": ";
   
   protected String name;
   protected String value;
   
   private static final int VERSION = 1;
   
   /**
    * Needed by readFrom's reflective newInstance; leaves name and value null until they are set or
    * read.
    */
   public FixedNameValuePair() {}
   public FixedNameValuePair(String name) {
      this(name, "");
   }
   public FixedNameValuePair(String name, String value) {
      setName(name);
      setValue(value);
   }
   
   public String getName() {
      return name;
   }
   
   /**
    * A null name is stored as the empty string; setValue treats value the same way.
    */
   public void setName(String name) {
      if (name == null) {
         name = "";
      }
      this.name = name;
   }
   
   public String getValue() {
      return value;
   }
   
   public void setValue(String value) {
      if (value == null) {
         value = "";
      }
      this.value = value;
   }
   
   public String toString() {
      return new StringBuilder(String.valueOf(this.name)).append(NL_COLON).append(this.value).toString();
   }
   
   /**
    * Two pairs are equal only when both name and value match exactly and case-sensitively.
    */
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof FixedNameValuePair))  {
         return false;
      }
      FixedNameValuePair other = (FixedNameValuePair)obj;
      if (name.equals(other.name) && value.equals(other.value)) {
         return true;
      }
      return false;
   }
   
   /**
    * The class named in the stream must be loadable and have an accessible no-argument
    * constructor; instantiation and access failures become IOException, and ClassNotFoundException
    * passes through.
    */
   public static FixedNameValuePair readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
      in.startClass();
      // This int frame version is checked apart from the byte version that readExternal checks.
      int tver = in.readIntVersion();
      if (tver != VERSION) {
         throw new UnsupportedVersion(tver);
      }
      String name = in.readClassName();
      FixedNameValuePair fixedNameValuePair;
      try {
         Class valueClass = Class.forName(name);
         fixedNameValuePair = (FixedNameValuePair) valueClass.newInstance();
      } catch (InstantiationException e) {
         throw new IOException(e.getMessage());
      } catch (IllegalAccessException e) {
         throw new IOException(e.getMessage());
      }
      fixedNameValuePair.readExternal(in);
      in.endClass();
      return fixedNameValuePair;      
    }

   protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
      int version = in.readByteVersion();
      if (version > VERSION || version < 1) {
         throw new UnsupportedVersion(version);
      }
      
      switch(version) {
         case 1:     
            name = in.readUTF("name");
            value = in.readUTF("value");
         break;
         default: throw new UnsupportedVersion(version);
      }
   }
   
   /**
    * Final so that the frame layout read by readFrom cannot change; subclasses only change
    * writeExternal.
    */
   public final void writeOn(SerializationOutput out) throws IOException {
      out.startClass(this);
      out.writeIntVersion(VERSION);
      out.writeClassName();
      writeExternal(out);
      out.endClass();
   }

   protected void writeExternal(SerializationOutput out) throws IOException {
      out.writeByteVersion(VERSION);
      out.writeUTF(name, "name");
      out.writeUTF(value, "value");
   }
}
