package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolApp;

/**
 * contains preferences for GUI layout.
 */
public class GUILayoutPreferences implements Branch {

  private static final int VERSION = 3;

  /**
   * Not serialized. readFrom() sets it from its parent argument after reading.
   */
  private transient Branch parentBranch;

  private boolean useDockingWindows;

  public GUILayoutPreferences() {
    this(null);
  }

  public GUILayoutPreferences(Branch parentBranch) {
    this.parentBranch = parentBranch;
    initialize();
  }

  public void initialize(){
    // docking windows are the default for SOAtest, MelriRix and ELT
    useDockingWindows = "SOAtest".equals(App.getAppName()); //$NON-NLS-1$
    useDockingWindows |= "MelriRix".equals(App.getAppName()); //$NON-NLS-1$
    useDockingWindows |= WebtoolApp.isELT();
  }
  
  public Branch getParentBranch() {
    return parentBranch;
  }

  public boolean useDockingWindows() {
		return useDockingWindows;
	}
  
  public void setUseDockingWindows(boolean useDockingWindows) {
    this.useDockingWindows = useDockingWindows;
  }

	/**
   * reads a <CODE>GUILayoutPreferences</CODE> from the input.
   * 
   * @param in the source to read from.
   * @param parent the <CODE>GUILayoutPreferences</CODE>'s parent branch.
   * 
   * @return the <CODE>GUILayoutPreferences</CODE> read.
   */
  public static GUILayoutPreferences readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
    in.startClass();
    // This outer version is always written as 1 by writeOn(). Field changes are tracked by the
    // byte version in readExternal().
    int tver = in.readIntVersion();
    if (tver != 1)
      throw new UnsupportedVersion(tver);
    String name = in.readClassName();
    GUILayoutPreferences preferences;
    try {
      // The class named in the stream is created through its public no-argument constructor, which
      // subclasses must keep. That constructor runs initialize() with a null parent.
      Class preferencesClass = Class.forName(name);
      preferences = (GUILayoutPreferences) preferencesClass.newInstance();
    } catch (InstantiationException e) {
      // Only the message survives when these errors are rethrown as IOException.
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
    preferences.readExternal(in);
    in.endClass();
    preferences.parentBranch = parent;
    return preferences;
  }

  /**
   * Reads the preference fields; older versions fall back to the defaults
   * from initialize().
   */
  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    byte version = in.readByteVersion();
    if ((version < 1) || (version > VERSION)) {
      throw new UnsupportedVersion(version);
    }

    switch (version) {
    case 1:
      // Version 1 still reads the boolean to keep the stream position, then applies the defaults.
      in.readBoolean(""); // obsolete field, value ignored //$NON-NLS-1$
      initialize();
      break;
      
      
    case 2:
      useDockingWindows = in.readBoolean("useDockingWindows"); //$NON-NLS-1$
      // Under MelriRix a stored version 2 value is discarded and replaced by the default from
      // initialize(), which is true there.
      if ("MelriRix".equals(App.getAppName())) {  //$NON-NLS-1$
        initialize();
      }
      break;
    case 3:
      useDockingWindows = in.readBoolean("useDockingWindows"); //$NON-NLS-1$
      break;
    // This case cannot be reached after the range check above.
    default:
      throw new UnsupportedVersion(version);

    }
    
    
  }

  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeIntVersion(1); // reserved for changes to serialization
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    // The newest VERSION is always written. When fields change, raise VERSION and add a matching
    // case to readExternal().
    out.writeByteVersion(VERSION);
    out.writeBoolean(useDockingWindows, "useDockingWindows"); //$NON-NLS-1$
  }
}
