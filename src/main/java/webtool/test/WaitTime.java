/*
 * Holds the request and UI wait times plus an inherit-from-parent flag, serializes them, and hands
 * out a WaitTimeControl for editing. writeOn writes a class header, a version and the class name
 * before writeExternal's fields. readFrom reads them back in the same order, creates the named
 * class reflectively and then calls readExternal.
 */
package webtool.test;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.awt.Component;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class WaitTime implements ApplyableConfiguration, ParasoftExternalizable {

  private static final int VERSION = 1;
  /**
   * These mutable statics are the starting values of new instances and the defaults passed to
   * every field read and write, so changing them changes how stored data is read.
   */
  public static int DEFAULT_REQUEST_WAIT_TIME = 4000;
  public static int DEFAULT_UI_WAIT_TIME = 100;

  private int requestWaitTime = DEFAULT_REQUEST_WAIT_TIME;
  private int uiWaitTime = DEFAULT_UI_WAIT_TIME;

  /**
   * Starts as true, so a new instance follows its parent's settings until told otherwise.
   */
  private boolean inheritingSettings = true;

  public int getRequestWaitTime() {
    return requestWaitTime;
  }

  public void setRequestWaitTime(int requestWaitTime) {
    this.requestWaitTime = requestWaitTime;
  }

  public int getUIWaitTime() {
    return uiWaitTime;
  }

  public void setUIWaitTime(int uiWaitTime) {
    this.uiWaitTime = uiWaitTime;
  }

  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    byte version = in.readByteVersion();
    // Only version 1 exists; this range check rejects anything else first, so the default branch
    // below can only be reached if VERSION grows without a matching case.
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion(version);
    }
    switch (version) {
    case 1: {
        inheritingSettings = in.readBoolean("inheritingSettings", true);
        requestWaitTime = in.readInt("requestWaitTime", DEFAULT_REQUEST_WAIT_TIME);
        uiWaitTime = in.readInt("uiWaitTime", DEFAULT_UI_WAIT_TIME);
      }
      break;
    default:
      throw new UnsupportedVersion(version);
    }
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    // Field order must match readExternal: flag, then request time, then UI time.
    out.writeBoolean(inheritingSettings, "inheritingSettings", true);
    out.writeInt(requestWaitTime, "requestWaitTime", DEFAULT_REQUEST_WAIT_TIME);
    out.writeInt(uiWaitTime, "uiWaitTime", DEFAULT_UI_WAIT_TIME);
  }

  public static WaitTime readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
    in.startClass();

    int v = in.readByteVersion();
    // The wrapper header must equal VERSION exactly, unlike readExternal's range check.
    if (v != VERSION) {
      throw new UnsupportedVersion(v);
    }
    String className = in.readClassName();
    WaitTime delay;
    try {
      // The stored class name may name a subclass; it needs an accessible no-argument constructor,
      // and a class that is not a WaitTime fails with ClassCastException.
      delay = (WaitTime)Class.forName(className).newInstance();
    } catch (InstantiationException e) {
      throw new WrappedIOException(e);
    } catch (IllegalAccessException e) {
      throw new WrappedIOException(e);
    }

    delay.readExternal(in);

    in.endClass();

    return delay;
  }

  public final void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeByteVersion(VERSION);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  public String getName() {
    return "Wait Time";
  }

  @Override
  public Object getKey() {
    // The key is the fixed name, so every instance has the same key.
    return getName();
  }

  public Vector getApplyableConfigurations() {
    return null;
  }

  public Component createControl(Branch parent) {
    // Passes false for isRoot, so the control built here always shows the inherit and custom radio
    // buttons.
    return new WaitTimeControl(this, requestWaitTime, uiWaitTime, false);
  }

  public boolean isInheritingSettings() {
    return inheritingSettings;
  }

  public void setInheritingSettings(boolean inheritingSettings) {
    this.inheritingSettings = inheritingSettings;
  }

  public List<ParasoftExternalizable> getExternalizables() {
    List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
    list.add(this);
    return list;
  }
}
