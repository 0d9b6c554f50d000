/*
 * Holds an ordered set of invocations keyed by their invocation keys, together with a sequence key
 * and the key of the last selected invocation. Adding an invocation numbers it by the current
 * count and selects it. Persistence writes a version byte and class name, then a second version
 * byte, the sequence key, the count and each invocation; reading checks both version bytes,
 * creates the class by name and re-adds every invocation through addInvocation.
 */
package webtool.traffic;

import com.ellelia.data.ControlKey;
import com.ellelia.gui.ControlFactory;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.TreeMap;

/**
 * Makes a collection of traffic that can be added to or removed at will, just a
 * bunch of traffic.
 */
public class Sequence implements ControlFactory, RelocatableBranch
{
  /**
   * Map from invocation key to invocation, sorted by key.
   */
  private TreeMap invocations = new TreeMap();

  /**
   * Neither this nor parentBranch is written by writeExternal; after reading, addInvocation leaves
   * it on the last invocation read.
   */
  private transient Object selectedInvKey;
  
  private ControlKey seqKey;

/**
 * Parent in the branch tree; set and read only through the RelocatableBranch accessors.
 */
private transient Branch parentBranch;

  // ///////////////// Persistence ///////////////////////
  private static final byte VERSION = 1;

  public Sequence()
  {}
  
  public Sequence(ControlKey controlKey)
  {
  	seqKey = controlKey;
  }

  /**
   * Adds an invocation to this sequence
   * 
   */
  public void addInvocation(Invocation inv)
  {
    // Sequence numbers come from the current count before insertion, for example 2 stored
    // invocations give the new one number 3; the number is set before the key goes into the map.
    inv.getInvKey().setSeqNum(invocations.keySet().size() + 1);

    // Each added invocation becomes the selected one, and a key equal to an existing one replaces
    // that entry.
    selectedInvKey = inv.getInvKey();
    invocations.put(selectedInvKey, inv);
  }
  
  public ControlKey getSeqKey() {
  	return seqKey;
  }

  public void setSeqKey(ControlKey controlKey) {
  	seqKey = controlKey;
  }


  /**
   * Gets the traffic for key
   * 
   */
  public Invocation getInvocation(Object k)
  {
    return (Invocation) invocations.get(k);
  }

  /**
   * Get keys for the invocations contained in this sequence
   * 
   */
  public Object[] getInvocationKeys()
  {
    // Returns a new array of keys in the map's sorted order.
    return invocations.keySet().toArray();
  }

  /**
   * Return the last selected invocation
   * 
   */
  public Object getLastSelectedInvKey()
  {
    return selectedInvKey;
  }

  /**
   * Set the last selected invocation
   * 
   */
  public void setLastSelectedInvKey(Object k)
  {
    selectedInvKey = k;
  }

  /**
   * Implements the ControlFactory interface:
   * 
   */
  public Component createControl()
  {
    return new SequenceControl(this);
  }

  /**
   * The first version byte must equal VERSION exactly, otherwise UnsupportedVersion is thrown
   * before anything else is read.
   */
  public static Sequence readFrom(SerializationInput in, TrafficViewer viewer)
  throws IOException, ClassNotFoundException
  {
    in.startClass();
    int version = in.readByteVersion();
  
    if (version != VERSION) { throw new UnsupportedVersion(version); }
  
    // The stored class name is loaded and instantiated through its no-argument constructor; a
    // ClassNotFoundException propagates, while instantiation and access failures are rethrown as
    // IOException with the same message.
    String name = in.readClassName();
    // instantiate the named object using reflection
    Sequence obj;
  
    try {
      Class cls = Class.forName(name);
      obj = (Sequence) cls.newInstance();
    } catch (InstantiationException e) {
      // Something wrong with persistence
  
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      // Something wrong with persistence
  
      throw new IOException(e.getMessage());
    }
    // Reads the body, including its own version byte, and the class end marker must follow it.
    obj.readExternal(in, viewer);
    in.endClass();
    return obj;
  }

  /**
   * Final so every subclass keeps the same outer frame that readFrom expects: start marker,
   * version, class name, body, end marker.
   */
  public final void writeOn(SerializationOutput out) throws IOException
  {
    out.startClass(this);
    out.writeByteVersion(VERSION);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }
  
  /**
   * Writes its own version byte, then the sequence key, the invocation count and each invocation,
   * in the order readExternal reads them.
   */
  protected void writeExternal( SerializationOutput out ) throws IOException
  {
    out.writeByteVersion(VERSION);
	seqKey.writeOn(out);
    // Invocations are written in key order, so reloading numbers them 1 to n in that same order.
    Object[] entries = invocations.values().toArray();
    out.writeInt(entries.length,"invocationsSize");
    for (int i = 0; i < entries.length; i++) {
      Invocation inv = (Invocation) entries[i];
      inv.writeOn(out);
    }
  }

  /**
   * Replaces the sequence key and the whole invocation map with the values read from input.
   */
  protected void readExternal(SerializationInput in, TrafficViewer viewer)
  throws IOException, ClassNotFoundException
  {
    byte version = in.readByteVersion();
  	// Accepts versions 1 through VERSION; any other value raises UnsupportedVersion.
  	if( version >= 1 && version <= VERSION) {
            switch (version) {
			case VERSION:
				seqKey = ControlKey.readFrom(in, null);

				// Every sequence key loaded here gets mapping strategy 2, whatever was stored.
				seqKey.setDefaultMappingStrategy(2);

				// The count written by writeExternal tells how many invocations follow.
				int size = in.readInt("invocationsSize");
				invocations = new TreeMap();
				for (int i = 0; i < size; i++) {
					Invocation entry = Invocation.readFrom(in, viewer);
					// Re-adding through addInvocation renumbers each invocation and leaves the
					// last one selected.
					addInvocation(entry);
				}
				break;
			default:
				throw new UnsupportedVersion(version);
			}
  	} else {
  		throw new UnsupportedVersion(version);
  	}
  }

/**
 * Returns the parent set by setParentBranch, or null if none was set.
 */
public Branch getParentBranch() {
	return parentBranch;
}

public void setParentBranch(Branch parent) {
	parentBranch = parent;
}
}
