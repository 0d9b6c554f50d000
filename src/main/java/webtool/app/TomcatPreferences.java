package webtool.app;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Observable;

/**
 * Holds data that is used to configure Tomcat extension. This class must extend
 * Observable so gui components (for example TreeModels) can be notified when
 * configuration changes.
 */
public class TomcatPreferences extends Observable
   implements ParasoftExternalizable {

   /**
    * Version for serialization
    */
   private static final int VERSION = 1;

   /**
    * Indicator if Information, Warning and Error items in configuration tree
    * should be visible or not.
    */
   private boolean showMessagesMenuItems = false;

   /**
    * Indicator if Service node in configuration tree should be visible or not.
    */
   private boolean showServicesNode = false;

   /**
    * Indicator if FileSystem node in configuration tree should be visible or
    * not.
    */
   private boolean showFileSystemNode = false;

   /**
    * readFrom creates instances through newInstance, which needs this public no-argument
    * constructor.
    */
   public TomcatPreferences() {
   }

   /**
    *  Loads data of this object from SerializationInput.
    * @param s SerializationInput object from which data of
    * this object will be load.
    * @throws ClassNotFoundException is thrown if a class can not be found
    * @throws IOException is thrown if an I/O related exception happens
    */
   public void readExternal(SerializationInput s)
      throws IOException, ClassNotFoundException {

      // Inner version is a byte; readFrom separately checks an int version. Any value other than
      // VERSION is rejected before a field is read.
      int version = s.readByteVersion();

      if (version < VERSION || version > VERSION) {
         throw new UnsupportedVersion(version);
      }

      switch (version) {
      case 1:
         // Field order must match writeExternal: messages, services, then file system.
         this.showMessagesMenuItems = s.readBoolean("showMessagesMenuItems");
         this.showServicesNode = s.readBoolean("showServicesNode");
         this.showFileSystemNode = s.readBoolean("showFileSystemNode");
         break;
      default:
         throw new UnsupportedVersion(version);
      }
   }

   /**
    *  Loads TomcatPreferences object from SerializationInput.
    *
    * @param s SerializationInput object from which data of
    * TomcatPreferences object will be load.
    * @return TomcatPreferences object loaded from SerializationInput
    * @throws ClassNotFoundException is thrown if a class can not be found
    * @throws IOException is thrown if an I/O related exception happens
    */
   public static TomcatPreferences readFrom(SerializationInput s)
      throws IOException, ClassNotFoundException {

      TomcatPreferences result;
      // Reads in the order writeOn writes: class start, int version, class name, then the fields
      // with their byte version, then class end.
      s.startClass();

      int version = s.readIntVersion();
      if (version != VERSION) {
         throw new UnsupportedVersion(version);
      }

      String className = s.readClassName();
      try {
         // The class named in the stream is instantiated and cast, so it must be TomcatPreferences
         // or a subclass with a public no-argument constructor. Instantiation and access errors
         // surface as IOException with only the message kept.
         Class c = Class.forName(className);
         result = (TomcatPreferences)c.newInstance();
      }
      catch (InstantiationException ex) {
         throw new IOException(ex.getMessage());
      }
      catch (IllegalAccessException ex) {
         throw new IOException(ex.getMessage());
      }

      result.readExternal(s);
      s.endClass();

      return result;
   }

   /**
    *  Stores data of this object to SerializationOutput.
    *
    * @param s SerializationOutput object to save data of this object to.
    * @throws IOException is thrown if an I/O related exception happens
    */
   public void writeExternal(SerializationOutput s)
      throws IOException {

      // Writes the byte version and fields in the order readExternal expects them.
      s.writeByteVersion(VERSION);
      s.writeBoolean(this.showMessagesMenuItems,"showMessagesMenuItems");
      s.writeBoolean(this.showServicesNode,"showServicesNode");
      s.writeBoolean(this.showFileSystemNode,"showFileSystemNode");
   }

   /**
    *  Stores TomcatPreferences object to SerializationOutput.
    * @param s SerializationOutput object to which data of
    * TomcatPreferences object will be saved.
    * @throws IOException is thrown if an I/O related exception happens
    */
   public void writeOn(SerializationOutput s)
      throws IOException {
      s.startClass(this);
      s.writeIntVersion(VERSION);
      s.writeClassName();
      this.writeExternal(s);
      s.endClass();
   }


   /**
    * Getter for showFileSystemNode property.
    * @return the value of the showFileSystemNode property
    */
   public boolean isShowFileSystemNode() {
      return this.showFileSystemNode;
   }


   /**
    * Setter for showFileSystemNode property.
    * @param showFileSystemNode the new value of the showFileSystemNode
    * property
    */
   public void setShowFileSystemNode(boolean showFileSystemNode) {
      // Observers are notified only when the value actually changes; setting the same value is
      // silent.
      if (this.showFileSystemNode != showFileSystemNode) {
         this.showFileSystemNode = showFileSystemNode;
         this.setChanged();
         this.notifyObservers();
      }
   }


   /**
    * Getter for showMessagesMenuItems property.
    * @return the value of the showMessagesMenuItems property
    */
   public boolean isShowMessagesMenuItems() {
      return this.showMessagesMenuItems;
   }


   /**
    * Setter for showMessagesMenuItems property.
    * @param showMessagesMenuItems the new value of the showMessagesMenuItems
    * property
    */
   public void setShowMessagesMenuItems(boolean showMessagesMenuItems) {
      if (this.showMessagesMenuItems != showMessagesMenuItems) {
         this.showMessagesMenuItems = showMessagesMenuItems;
         this.setChanged();
         this.notifyObservers();
      }
   }


   /**
    * Getter for showServicesNode property.
    * @return the value of the showServicesNode property
    */
   public boolean isShowServicesNode() {
      return this.showServicesNode;
   }


   /**
    * Setter for showServicesNode property.
    * @param showServicesNode the new value of the showServicesNode property
    */
   public void setShowServicesNode(boolean showServicesNode) {
      if (this.showServicesNode != showServicesNode) {
         this.showServicesNode = showServicesNode;
         this.setChanged();
         this.notifyObservers();
      }
   }
}
