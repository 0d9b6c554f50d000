package webtool.scripting;

import com.ellelia.api.Context;
import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationListener;
import com.ellelia.util.DeserializationListenerProvider;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import webtool.test.TestSuite;

/**
 * A key/value context that can be nested under parent contexts and written through Parasoft
 * externalization. parentBranch is never written by writeExternal; readFrom sets it from its
 * caller.
 */
public abstract class DefaultContext implements Context, RelocatableBranch, ParasoftExternalizable {
   private static final String NL_JAVA = "java.";
   private static final String NL_WEBTOOL_TEST_TTOP = "webtool.test.ToolTestOutputProvider";
   private static final String NL_WEBTOOL_TEST_TT = "webtool.test.ToolTest";
   /**
    * writeExternal always writes this version. readExternal still reads version 1, which has a
    * plain count followed by key/value pairs and no list markers.
    */
   private static final int VERSION = 2;
   
   protected TreeMap<String, Object> map = new TreeMap<String, Object>();
   
   protected transient Branch parentBranch;
  
   /**
    * Clear all context data.
    */
   public void clear() {
      map.clear();
   }
   
   /**
    * Returns an object bound to the specified key in the current context
    * 
    * @param key The key associated with the object bound to the key
    * @return An Object bound to the specified key.
    */
   public Object get(final String key, final boolean fromProject) {
      // The search starts at the parent, so this context is never the target itself. If there is
      // no parent, or the chain ends without a suitable TestSuite, the lookup falls back to this
      // context's own map.
      if (fromProject) {
         Context context = getParentContext();
         if (context != null) {
            Context parent = context.getParentContext();
            // walk up to the outermost TestSuite
            while (!(context instanceof TestSuite) || (parent instanceof TestSuite)) {
               // The walk stops at a TestSuite whose parent is not a TestSuite. Reaching the root
               // without finding one leaves context null.
               context = context.getParentContext();
               if (context == null) {
                  parent = null;
                  break;
               }
               parent = context.getParentContext();
            }
            if (context != null) {
               return context.get(key);
            }
         }
      }
      return get(key);
   }
   
   /**
    * Returns an object bound to the specified key in the current context
    * 
    * @param key The key associated with the object bound to the key
    * @return An Object bound to the specified key.
    */
   public Object get(final String key) {
      return map.get(key);
   }
   
   public Branch getParentBranch() {
      return parentBranch;
   }
   
   /**
    * Binds a new key, value pair within the current context.
    * 
    * @param key	The object's key
    * @param value	The object's value
    */
   public Object put(final String key, final Object value, final boolean inProject) {
      // This uses the same walk as get(key, true). The value goes to the outermost TestSuite and
      // that context's previous value is returned; otherwise it is stored here.
      if (inProject) {
         Context context = getParentContext();
         if (context != null) {
            Context parent = context.getParentContext();
            // walk up to the outermost TestSuite
            while ((!(context instanceof TestSuite) || (parent instanceof TestSuite)) && (context != null)) {
               context = context.getParentContext();
               if (context == null) {
                  break;
               }
               parent = context.getParentContext();
            }
            if (context != null) {
               return context.put(key, value);
            }
         }
      }
      return put(key, value);
   }

   /**
    * Set a property in the current set of properties in the current context. 
    * 
    * @param key The key value for the property being set.
    * @param value Set the key to this value. If the value is null, then the
    *  property is removed.
    * @return The object previously associated with the key, 
    * 			or null if the key did not exist.
    */
   public Object put(final String key, final Object value) {
      // A null value removes the key, so null is never stored. That lets get(key) != null mean the
      // key is present.
      Object result = null;
     
      if( value == null ) {
         result = map.get(key); // Return the current value
         map.remove(key);
      } else {
		  result = map.put(key, value);
      }
      return result;
   }
    
	/**
	 * Returns the removed value, or null if the key was absent.
	 */
	public Object remove(final String key) {
		return( map.remove(key) );
	}

	/* (non-Javadoc)
	 * @see com.ellelia.api.Context#getContext(java.lang.String)
	 */
	public Context getContext(final String type) {		
      // If this context is the type requested, return this
      if( getContextType().equals(type) ) {
         // The nearest context of the requested type wins, checking this one before its ancestors.
         // getContextType() must not return null or the equals call throws.
         return this;
      } // If this context has a parent, return the parent
	  else if( hasParentContext() ) {
		  return getParentContext().getContext(type);
	  } 
      else return null; // If no parent return null.
	}

	/**
	 * True whenever getParentContext() is non-null; getContext, getNamedContext and
	 * getContextContaining stop recursing when this is false.
	 */
	public boolean hasParentContext() {
	  if (getParentContext() != null) return true;
	  else return false;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.api.Context#getNamedContext(java.lang.String)
	 */
	public Context getNamedContext(final String name) {
	  // If this context has the requested name, return this
	  if( getContextName().equals(name) ) {
		 // The nearest context with this name wins. getContextName() must not return null.
		 return this;
	  }
	  else if( hasParentContext() ) {
		 return getParentContext().getNamedContext(name);
	  } 
	  else return null;
	}
	
    /**
     * Entries are merged through put, so existing keys are overwritten and null values remove
     * keys. An unknown version throws UnsupportedVersion.
     */
    public void readExternal(final SerializationInput in) throws IOException,
            ClassNotFoundException {
        int version = in.readByteVersion(); // we are doing the version
                                            // differently, because we support
                                            // old style serialization
        switch (version) {
            // old style
            case 1: {
                // Old style: a count followed by key/value pairs with no list framing.
                int size = in.readInt("serializableDataSize");
                for (int i = 0; i < size; i++) {
                    String key = in.readUTF("key");
                    // A value whose class cannot be loaded is logged and dropped; the remaining
                    // entries are still read.
                    try {
                        Object value = in.readObject("value");
                        put(key, value);
                    } catch (ClassNotFoundException e) {
                        AppLogger.logException(e);
                    }
                }   
                break;
            }

            case VERSION: {
                // List framing with per-item markers, matching what writeExternal writes.
                int size = in.startList("serializableData");
                for (int i = 0; i < size; i++) {
                    in.prepareForListItem();
                    String key = in.readUTF("key");
                    try {
                        Object value = in.readObject("value");
                        put(key, value);
                    } catch (ClassNotFoundException e) {
                        AppLogger.logException(e);
                    }
                }
                in.endList();
                break;
            }

            default:
                throw new UnsupportedVersion(version);
        }
    }
    
    /**
     * True only for non-null values of these kinds: primitive arrays; object arrays whose elements
     * all pass; and Serializable objects whose class package starts with "java.". Maps and
     * collections also need every value or element to pass. A null element makes its container
     * fail. Example: {"hello", new Vector()} passes, but a Vector holding an anonymous Object
     * subclass fails.
     */
    protected static boolean isSerializable(final Object obj) {
        if (obj == null) {
            return false;
        }
        if(obj instanceof Map) {
            // Only map values are checked, not keys. The map itself must still pass the package
            // test below.
            for (Object o : ((Map)obj).values()) {
                if (!isSerializable(o)) {
                    return false;
                }
            }
        }
        if(obj instanceof Collection) {
            for (Object o : (Collection)obj) {
                if (!isSerializable(o)) {
                    return false;
                }
            }        
        }
        Class cls = obj.getClass();
        if (cls.isArray()) {
            // arrays of primitives are always serializable
            if (cls.getComponentType().isPrimitive()) {
                return true;
            }
            // This cast holds because an array with a non-primitive component type is an Object[],
            // including nested arrays such as int[][].
            Object[] array = (Object[]) obj;
            for (int i = 0; i < array.length; i++) {
                if (!isSerializable(array[i])) {
                    return false;
                }
            }
            return true;
        }
        // getPackage() can return null, hence the guard. "javax." does not start with "java.", so
        // classes in javax packages fail here, as do user classes that are Serializable.
        if (cls.getPackage()!=null && cls.getPackage().getName() != null && cls.getPackage().getName().startsWith(NL_JAVA) && 
                (obj instanceof Serializable)) {
            return true;
        }
        // f.e. by Process
        return false; 
    }

    /**
     * The class name is read from the stream and instantiated through its no-arg constructor.
     * Instantiation failures become IOException carrying only the message.
     */
    public static DefaultContext readFrom(final SerializationInput in, final Branch parent) throws IOException, ClassNotFoundException {
        in.startClass();
        String className = in.readClassName();
        // A ToolTestOutputProvider name is read back as ToolTest and must be followed by byte
        // version 1.
        if (className.equals(NL_WEBTOOL_TEST_TTOP)) {
            className = NL_WEBTOOL_TEST_TT;
            int v = in.readByteVersion();
            if (v != 1) {
                throw new UnsupportedVersion(v);
            }
        }
        DefaultContext context;
        try {
            context = (DefaultContext) Class.forName(className).newInstance();
            // The parent is set before the listener and readExternal run, so both see it.
            context.setParentBranch(parent);
            
            if (in instanceof DeserializationListenerProvider) {
                DeserializationListenerProvider provider =
                    (DeserializationListenerProvider) in;
                DeserializationListener listener =
                    provider.getDeserializationListener();
                if (listener != null) {
                    // The listener gets the context before its entries are read, so it sees an
                    // empty context.
                    listener.createdObject(context);
                }
            }
            context.readExternal(in);
            in.endClass();
            return context;
        } catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Always writes VERSION. Values that fail isSerializable are dropped from a shallow copy,
     * leaving the live map unchanged. Keys are written in TreeMap order.
     */
    public void writeExternal(final SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        //We will make a copy of the map so that all non-serializable objects can be removed.
        TreeMap<String, Object> serializable = (TreeMap<String, Object>)map.clone();
        // The keys are copied to an array so removing entries does not disturb the iteration.
        Object[] keys = serializable.keySet().toArray();      
        for(int i = 0; i < keys.length; i++) {
           Object theValue = serializable.get(keys[i]);
           if(!isSerializable(theValue)) {
            serializable.remove(keys[i]);
           }
        }
        // The size is taken after filtering, so the list count equals the number of items written.
        out.startList("serializableData", serializable.size());
        for(Map.Entry<String, Object> entry : serializable.entrySet()) {
          out.prepareForListItem();
          String key = entry.getKey();
          Object value = entry.getValue();
          FileUtil.writeUTF(out, key, "key");
          out.writeObject(value, "value");
        }
        out.endList();
    }
    
    /**
     * Writes the class name before the content, in the order readFrom reads them back.
     */
    public final void writeOn(final SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }
    
    public String toString() {
      return(getContextName());
    }
    
    /**
     * Because put never stores null, a non-null get means the key is bound here. The nearest
     * context holding the key wins.
     */
    public Context getContextContaining(final String name) {
      if (get(name) != null) {
         return this;
      }
      else if (hasParentContext()) {
         return getParentContext().getContextContaining(name);
      }
      else {
         return null;
      }
   }
    
    /**
     * Iterates the live key set in sorted order. Changing the map during iteration other than
     * through this iterator fails.
     */
    public Iterator<String> getKeys() {
       return map.keySet().iterator();
    }

    public void setParentBranch(final Branch parent) {
        parentBranch = parent;
    }
}
