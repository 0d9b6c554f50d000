/*
 * Name/value pair whose value is limited to a list of string items, shown through
 * EnumNameValuePairControl instances that offer those items. writeExternal writes the parent state
 * with buffering, then its own version byte and the item list; readExternal reads the parent first
 * and then the version, so the two stay in step.
 */
package webtool.data;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.Vector;

public class EnumNameValuePair extends NameValuePair {

   private static final int VERSION = 2;

   private Vector<String> items;

   public EnumNameValuePair() {
   }

   public EnumNameValuePair(String name, Vector<String> items) {
      super(name);
      this.items = items;
   }

   /**
    * Copies only what the parent constructor copies; items stay unset until setItems is called.
    */
   public EnumNameValuePair(NameValuePair pair) {
      super(pair);
   }

   @Override
   public Component createControl(Branch branch) {
      return createControl(branch, true, true);
   }

   @Override
   public Component createControl(Branch branch, boolean includeName, boolean includeLabel) {
      return new EnumNameValuePairControl(this, branch, includeName, includeLabel);
   }

   @Override
   public Component createControl(Branch branch, boolean useNameAsLabel) {
      return new EnumNameValuePairControl(this, branch, false, false, useNameAsLabel);
   }

   /**
    * Returns the stored vector itself, so changes made by the caller show up here.
    */
   public Vector<String> getItems() {
      return this.items;
   }

   public void setItems(Vector<String> items) {
      this.items = items;
   }

   @Override
   public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
      super.readExternal(in);
      int version = in.readByteVersion();
      if (version > VERSION || version < 1) {
         throw new UnsupportedVersion(version);
      }
      // Starts from a fresh vector so items from earlier reads are not kept.
      this.items = new Vector<>();
      switch (version) {
         // Version 1 streams hold a count followed by that many strings; version 2 streams are
         // read with the single list call that writeExternal uses.
         case 1:
            int size = in.readInt("itemsSize");
            for (int i = 0; i < size; i++) {
               this.items.add(in.readUTF("item"));
            }
            break;
         case 2:
            in.readUTF("item", this.items);
            break;
         default:
            throw new UnsupportedVersion(version);
      }
   }

   @Override
   public void writeExternal(SerializationOutput out) throws IOException {
      out.startBufferingWrites();
      super.writeExternal(out);
      out.stopBufferingWrites();
      out.writeByteVersion(VERSION);
      out.writeUTF(this.items, "item");
   }

}
