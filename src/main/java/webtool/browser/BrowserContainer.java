package webtool.browser;

import com.ellelia.util.EmptyEnumeration;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.awt.Dimension;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** represents a frame or window.
  */
public abstract class BrowserContainer {

  private static final String NL__BLANK = "_blank";
  private static final String NL__PARENT = "_parent";
  private static final String NL__SELF = "_self";
  private static final String NL__TOP = "_top";
  private static final String NL_ANONYMOUS = "anonymous";
  /**
   * Entries under this key and NL_ECMAWINDOW survive clear().
   */
  private static final String NL_OPENER = "Opener";
  private static final String NL_ECMAWINDOW = "ECMAWindow";
  private static final String NL_TEMP_FILE = "TempFile";

  public static final String BLANK = "_blank";
  public static final String PARENT = "_parent";
  public static final String SELF = "_self";
  public static final String TOP = "_top";

  BrowserContext context;
  String name;
  private String hiddenName; // If name is not a JS-valid identifier put it here

  private String defaultTarget = null;
  private FrameSet frameset = null;
  Vector<BrowserFrame> children = null;
  Hashtable<String,Object> auxData = new Hashtable<String,Object>();
  
  protected BrowserContainer(BrowserContext context, String name) {
    this(context, name, null);
  }

  protected BrowserContainer(BrowserContext context, String name, String hiddenName) {
    this.context = context;
    // An empty name is treated as no name, so toString() reports "anonymous".
    if (name != null && name.length() == 0) {
      name = null;
    }
    this.name = name;
    this.hiddenName = hiddenName;
  }

  /**
   * Context and frameset take no part in equality.
   */
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof BrowserContainer) {
      BrowserContainer other = (BrowserContainer)obj;
      result = Util.equals(name, other.name) &&
               Util.equals(hiddenName, other.hiddenName) &&
               Util.equals(defaultTarget, other.defaultTarget) &&
               Util.equals(children, other.children) &&
               Util.equals(auxData, other.auxData);
    }
    return result;
  }

  /** Returns the top-level container in this hierarchy that contains this
    * container. If this container is at the top level, this method returns
    * this container.
    */
  public abstract BrowserWindow getParentWindow();
  
  /** Returns the parent BrowserContainer that contains this container,
    * or null if this container is the top level container in a window.
    */
  public abstract BrowserContainer getParent();

  /** Gets this container's name, or null if it does not have a name.
    */
  public String getName(){
    return name;
  }

  /** Gets this container's JS-invalid hidden name, or null if it does not have one.
    */
  public String getHiddenName() {
    return hiddenName;
  }

  /** Returns true if this container has a name that matches the passed in
    * string or a hidden name that matches
    */
  public boolean nameMatches(String s) {
    // The hidden name is consulted only when one exists.
    return StringUtil.equals(name, s) ||
           (hiddenName != null && StringUtil.equals(hiddenName, s));
  }

  /** Returns the accessor for the default frame/window.
    * All targeted frames implicitly open in the default frame/window.
    * It is the same as the BASE's target parameter.
    * If getDefaultTarget() is not null, clicking on a targeted frame
    * assumes assignment to the default frame.
    */
  public String getDefaultTarget() {
    return defaultTarget;
  }

  /** Sets the accessor for the default frame/window.*/
  public void setDefaultTarget(String target) {
    this.defaultTarget = target;
  }

  /** Gets an enumeration of all the children of this BrowserContainer.
    * 
    * @return an enumeration of all the children of this BrowserContainer.
    */
  public Enumeration<BrowserFrame> getChildren() {
    if (children == null) {
      return new EmptyEnumeration();
    }
    return children.elements();
  }

  /** adds a new BrowserFrame to the children of this BrowserContainer */
  public void addChild(BrowserFrame child) {
    context.setDirty();
    if (children == null) {
      children = new Vector<BrowserFrame>();
    }
    children.addElement(child);
  }

  /** @return the name of this BrowserContainer. */
  public String toString() {
    return name == null ? NL_ANONYMOUS : name;
  }

  /** finds a BrowserContainer in the hierarchy of which this
    * BrowserContainer is a part.
    */
  public BrowserContainer lookup(String target) {
    // a null target is equivalent to _self unless a default target is set
    if (target == null || target.length() == 0) {
      if (defaultTarget == null) {
        target = SELF;
      } else {
        target = defaultTarget;
      }
    }
	
    if (target.equals(SELF)) {
      return this;
    } else if (target.equals(BLANK)) {
      // "_blank" never matches an existing container, so useTarget() opens a new window.
      return null;
    } else if (target.equals(PARENT)) {
      return getParent();
    } else if (target.equals(TOP)) {
      return getParentWindow();
    }
    return _lookup(target, null);
  }

  /**
   * Depth-first search: this container first, then children in insertion order. The first match
   * wins. A child identical to skip is not searched.
   */
  BrowserContainer _lookup(String target, BrowserContainer skip) {
    if (nameMatches(target)) {
      return this;
    }
    if (children != null) {
      for (BrowserFrame c : children) {
        if (c == skip) {
          continue;
        }
        BrowserContainer bc = c._lookup(target, c);
        if (bc != null) {
          return bc;
        }
      }
      return null;
    } else {
      return null;
    }
  }

  public void frameset(String tag) {
    // The tag's second character tells "</..." from "<...". A closing tag pops to the parent
    // frameset but never past the outermost one, and an opening tag pushes a new one. The tag
    // needs at least two characters.
    if (tag.charAt(1) == '/') {
      if (frameset != null && frameset.parent != null)
        frameset = frameset.parent;
    } else {
      frameset = new FrameSet(frameset, tag);
    }
  }

  /** Create a frame from the given tag. If this is a regular FRAME element, it
    * is added to the frameset. If this is an IFRAME element, it is not
    */
  public BrowserFrame createFrame(String tag, String frame) {
    // "<IFRAME" is told from "<FRAME" by its second character, in either case.
    boolean iframe = tag.charAt(1) == 'I' || tag.charAt(1) == 'i';
    return createFrame(frame, iframe);
  }

  /** Create a frame from the given tag. If this is a regular FRAME element, it
    * is added to the frameset. If this is an IFRAME element, it is not
    */
  public BrowserFrame createFrame(String frame, boolean iframe) {
    if (frame != null) {
      // A blank or whitespace-only name leaves the frame unnamed.
      frame = frame.trim();
      if (frame.length() == 0)
        frame = null;
    }
    if (iframe) {
      // Inline frames get no frameset.
      return new BrowserFrame(context, this, frame, null);
    } else {
      return new BrowserFrame(context, this, frame, frameset);
    }
  }

  /** @return the BrowserContainer to which the return element will be assigned */
  public BrowserContainer useTarget(String target) {
    return useTarget(target, true);
  }

  /** @return the BrowserContainer to which the return element will be assigned.
    *
    * @param cleanContent true if the receiving BrowserContainer needs its
    * frameset emptied, false if the frameset is to be filled
    */
  public BrowserContainer useTarget(String target, boolean cleanContent) {
    // A new window is created when lookup finds nothing. "_blank" gets an unnamed window. An empty
    // target uses the default target's name, which may be null. The new window records this
    // container's signature as its opener.
    BrowserContainer bw = lookup(target);
    if (bw == null) {
      if (StringUtil.equals(target, BLANK)) {
        bw = context.createWindow(null);
      } else {
        // do this in case defaultTarget is used
        if (target == null || target.length() == 0) {
          target = defaultTarget;
        }
        bw = context.createWindow(target);
      }
      bw.putData(BrowserContainer.NL_OPENER, this.signature());
    }
    if (cleanContent) {
      bw.clear();
    }
    return bw;
  }

  /** adds an auxiliary data item to this frame's hashtable */
  public void putData(String key, Object value) {
    auxData.put(key, value);
  }

  /** retrieves data. */
  public Object getData(String key) {
    return auxData.get(key);
  }

  /** clears data. */
  public void clearData(String key) {
    auxData.remove(key);
  }

  /** Gets the count of child elements in this BrowserContainer.  Useful for
    * determining if this particular BrowserContainer contains frames or
    * web resources.*/
  public int size() {
    if (children == null) {
      return 0;
    }
    return children.size();
  }

  /** Gets the BrowserFrame at the given index, or null if no such BrowserFrame exists.*/
  public BrowserFrame elementAt(int i) {
    if (children == null) {
      return null;
    }
    if (i < 0 || i >= children.size()) {
      return null;
    }
    return children.elementAt(i);
  }

  /** Deletes all data from this BrowserContainer, but does not close its corresponding
    * Java frame.*/
  public void clear() {
    // Marked dirty only once the child vector exists. After the first child it stays non-null even
    // when emptied.
    if (children != null) {
      context.setDirty();
    }
    context.fireStopApplets(this);
    frameset = null;
    if (children != null) {
      children.clear();
    }
    // Opener must survive here. useTarget() stores it on a new window and clears that window
    // straight after, so dropping it would lose the link at once.
    Object obj = auxData.get(BrowserContainer.NL_ECMAWINDOW);
    Object obj2 = auxData.get(BrowserContainer.NL_OPENER);
    auxData.clear();
    if (obj != null) {
      auxData.put(BrowserContainer.NL_ECMAWINDOW, obj);
    }
    if (obj2 != null) {
      auxData.put(BrowserContainer.NL_OPENER, obj2);
    }
  }

  /** Produce a string that identifies this BrowserContainer hierarchy */
  public String address() {
    // Object.toString() is used, not the name-based override. The result runs from '@', for
    // example "@1b6d3586".
    String text = super.toString();
    int idx = text.indexOf('@');
    if (idx > -1) {
      return text.substring(idx);
    }
    return text;
  }

  /** @return a signature for this BrowserContainer derived from its name and child count.*/
  public String signature() {
    return simpleSignature();
  }

  /**
   * For example, a name "a&b" with two children gives "a-b=2", and an unnamed empty container
   * gives "=0". The value changes as children are added.
   */
  String simpleSignature() {
    String n;
    if (name == null) {
      n = "";
    } else {
      n = name.replace('&','-');
    }
    return n + "=" + size();
  }

  /** diagnostic method to list the aux data hashtable content of this
    * BrowserContainer. */
  public void dump() {
    dump(0);
  }

  public void dump(int depth) {
    // Keys and values are paired by position from two enumerations of the same table, so the table
    // must not change during the dump.
    Enumeration<String> keys = auxData.keys();
    Enumeration<Object> elements = auxData.elements();

    while (keys.hasMoreElements()) {
      String key = keys.nextElement();
      Object elem = elements.nextElement();
      for (int i = 0; i < depth; i++) {
        System.out.print("  ");
      }
      System.out.println("  [" + key + "=" + elem + "]");
    }
  }

  /** Boolean test to see if this is invalid or is closed */
  public boolean isClosed() {
    return context == null;
  }

  /** Notify the frame and its children that they are being closed */
  public void close() {
    // Closing is recursive, but children stay in the list.
    context = null;
    if (children != null) {
      for(BrowserContainer c: children){
        c.close();
      }
    }
  }

  /** Gets the size of the given component.  The BrowserContainer's size should be 1 if
    * the BrowserContainer itself contains no frames.  If the BrowserContainer contains frames,
    * it recursively sums up the frame sizes.*/
  public abstract Dimension getSize(int scope, int size);

  /** Callback for when the page has rewritten its own window name */
  public void nameChanged(String newName) {
    String oldName = this.name;
    this.name = newName;
    // The mapping is keyed by the hidden name when present, else by the old name, which may be
    // null. A closed container records nothing.
    if (context != null) {
      if (hiddenName == null) {
        context.addNameChangeMapping(oldName, newName);
      } else {
        context.addNameChangeMapping(hiddenName, newName);
      }
    }
  }

  /** Get this BrowserContainer's enclosing BrowserContext */
  public BrowserContext getContext() {
    return context;
  }

  /** Gets all of this BrowserContainer's children recursively.
    * @return all of this BrowserContainer's children recursively.
    */
  public Vector<BrowserContainer> getAllChildren() {
    Vector<BrowserContainer> ret = new Vector<BrowserContainer>();
    // After close() the context is null and this call fails.
    context.getContainers(ret, this);
    return ret;
  }

  /** Gets any temp file used by this BrowserContainer representing a downloaded
    * binary, or null if no temp file exists.*/
  public File getTempFile() {
    Object obj = getData(BrowserContainer.NL_TEMP_FILE);
    // A value that is not a File is reported as no temp file.
    if (!(obj instanceof File)) return null;
    return (File)obj;
  }

  /** Sets a temp file used by this BrowserContainer representing a downloaded
    * binary.*/
  public void setTempFile(File file) {
    // Passing null removes the entry.
    if (file != null) {
      putData(BrowserContainer.NL_TEMP_FILE, file);
    } else {
      clearData(BrowserContainer.NL_TEMP_FILE);
    }
  }
}
