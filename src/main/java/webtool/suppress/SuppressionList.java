/*
 * Ordered set of suppression rules that tests an error against each rule in turn. It serializes as
 * a version, a count, and then each rule in its own class-named frame. readFrom rebuilds a list by
 * reading exactly the count that writeExternal wrote.
 */
package webtool.suppress;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.errview.ErrorContext;

public final class SuppressionList {

  private static final int VERSION = 1;

  /**
   * Insertion order is test order; add does not reject duplicates, and SuppressionManager.add
   * filters them before calling it.
   */
  private Vector<Suppression> supp = new Vector<Suppression>();

  public void add(Suppression s) {
    supp.addElement(s);
  }

  public boolean contains(Suppression s) {
    return supp.contains(s);
  }

  /**
   * Removes the first equal rule; a rule that is not present throws IllegalArgumentException.
   */
  public void remove(Suppression s) {
    if (!supp.removeElement(s)) {
      throw new IllegalArgumentException();
    }
  }

  protected void readExternal(SerializationInput in) throws IOException,
      ClassNotFoundException {
    int version = in.readIntVersion();
    switch (version) {
      case 1:
        // The count written under the same key bounds the loop, and each rule reads its own frame
        // through Suppression.readFrom.
        int n = in.readInt("suppressionsSize");
        for (int i = 0; i < n; ++i) {
          add(Suppression.readFrom(in));
        }
        break;
      default:
        throw new UnsupportedVersion(version);
    }
  }

  public static SuppressionList readFrom(SerializationInput in) throws
      IOException, ClassNotFoundException {
    SuppressionList manager = new SuppressionList();
    in.startClass();
    manager.readExternal(in);
    in.endClass();
    return manager;
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeIntVersion(VERSION);

    // The key must match the one readExternal reads.
    out.writeInt(supp.size(), "suppressionsSize");
    for (int i = 0; i < supp.size(); ++i) {
      supp.elementAt(i).writeOn(out);
    }
  }

  public final void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    writeExternal(out);
    out.endClass();
  }

  public Iterator<Suppression> iterator() {
    return supp.iterator();
  }

  /**
   * Stops at the first matching rule, so only that rule's hit count grows; if rules A and B both
   * match, A gets the hit and B stays unchanged.
   */
  public boolean suppress(ErrorContext error) {
    for (Suppression s : supp) {
      if (s.suppress(error)) {
        return true;
      }
    }
    return false;
  }

  public void resetHits() {
    for (Suppression s : supp) {
      s.resetHits();
    }
  }

  public int size() {
    return supp.size();
  }
}
