/*
 * Maps target IDs to Location values, with key -1 holding a default that getLocation falls back to
 * when a target has no entry of its own. Entries are written as a named list of id/location pairs,
 * and two stored formats can be read back. In cache mode no version number is written, and reading
 * assumes the current format.
 */
package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

public class LocationHash implements AuxData {
   private static final int VERSION = 2;
   /**
    * Key of the default entry; add with a null target and the one-argument constructor store here.
    */
   private static final Integer defKey = new Integer(-1);

   protected Hashtable<Integer, Location> hash = new Hashtable<>();

   public void writeExternal(SerializationOutput out, boolean cache) throws IOException {
      // The version is written only outside cache mode, matching readExternal, which then assumes
      // VERSION.
      if (!cache) {
         out.writeIntVersion(VERSION);
      }

      int size = hash.size();
      out.startList("location",size);
      for (Map.Entry<Integer, Location> entry : hash.entrySet()) {
         out.prepareForListItem();
         int id = entry.getKey().intValue();
         out.writeInt(id,"id");
         Location loc = entry.getValue();
         loc.writeOn(out);
      }
      out.endList();
   }


   public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException {
      int version;
      if (cache) {
         version = VERSION;
      } else {
         version = in.readIntVersion();
      }
      // Version 1 data is a plain size count followed by pairs; version 2 wraps the same pairs in
      // a named list. Any other version throws UnsupportedVersion.
      switch(version) {
        case 1:
            int size = in.readInt("size");
            for (int i = 0; i < size; ++i) {
               int id = in.readInt("id");
               Location loc = Location.readFrom(in);
               Integer key = new Integer(id);
               hash.put(key,loc);
            }
            break;
        case 2:
            size = in.startList("location");
            for (int i = 0; i < size; ++i) {
               in.prepareForListItem();
               int id = in.readInt("id");
               Location loc = Location.readFrom(in);
               Integer key = new Integer(id);
               hash.put(key,loc);
            }
            in.endList();
            break;
         default:
            throw new UnsupportedVersion(version);
      }

      return version;
   }

   public AuxData load(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException {
      // Returns null; readExternal fills this object in place.
      return null;
   }

   public LocationHash() {
   }

   public LocationHash(Location l) {
      hash.put(defKey,l);
   }

   public Location getLocation(TargetLocation target) {
      Object obj = hash.get(new Integer(target.getID()));
      if (obj!=null) {
         return (Location)obj;
      } else {
         // Unknown IDs get the default, which is null if none was set.
         return getDefaultLocation();
      }
   }

   public Location getDefaultLocation() {
      return hash.get(defKey);
   }

   public boolean contains(Location source) {
      // Hashtable.contains tests values, so this asks whether source is stored under any key.
      return hash.contains(source);
   }

   public void remove(TargetLocation target) {
      hash.remove(new Integer(target.getID()));
   }

   public void clear() {
      hash.clear();
   }

   public void add(TargetLocation target, Location source) {
      if (target==null) {
         hash.put(defKey,source);
      } else {
         hash.put(new Integer(target.getID()),source);
      }
   }

   public boolean isTransient() {
      return false;
   }
}
