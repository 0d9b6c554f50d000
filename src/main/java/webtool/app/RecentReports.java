/*
 * Keeps a most-recent-first list of report locations and supplies it through the recent-files
 * provider interface. addRecentFile moves or inserts a location at the front and then lets
 * WebtoolPreferences trim the list. writeOn stores a class header, version 1, a count and each
 * entry. readFrom reads that same layout back, while oldReadFrom reads an earlier, unversioned
 * layout of plain path strings.
 */
package webtool.app;

import com.ellelia.file.BaseFile;
import com.ellelia.file.RecentFilesProvider;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class RecentReports implements RecentFilesProvider
{
  public static final int VERSION = 1;
  
  private static final String REPORT =
    WebtoolConstants.get("report"); //NON-NLS-1$

  private static final String REPORTS =
    WebtoolConstants.get("reports");   //NON-NLS-1$

  /**
   * Index 0 is the most recent entry; getRecentFiles hands out this same Vector object, not a
   * copy.
   */
  Vector recentFiles = new Vector();

  ////////////////////////////////////////////////////////////////////////////
  // Serialization

  public void oldReadFrom(SerializationInput in) throws IOException {
    // Counts down from the stored size, so a size of 3 reads three paths and zero or a negative
    // size reads none; entries are appended to whatever the list already holds.
    for (int i = in.readInt("recentFilesSize");
        i > 0; i--) {
      recentFiles.add(new BaseFile(new File(in.readUTF("file"))));
    }
  }

  public void readFrom(SerializationInput in)
    throws IOException, ClassNotFoundException {
    in.startClass();
    int version = in.readIntVersion();
    // Only version 1 is known; any other value throws before a single entry is read.
    switch(version) {
      case 1: {
          for (int i = in.readInt("recentFilesSize");
              i > 0; i--) {
            recentFiles.add(BaseLocation.readFrom(in));
          }
        } break;
      default:
          throw new UnsupportedVersion(version);
    }
  }

  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeIntVersion(VERSION);
    // The count goes out before the entries so that readFrom knows how many BaseLocation records
    // follow.
    out.writeInt(recentFiles.size(),
        "recentFilesSize");
    for (int i = 0; i < recentFiles.size(); i ++) {
        BaseLocation file = (BaseLocation) recentFiles.elementAt(i);
        file.writeOn(out);
    }
    out.endClass();
  }

  ////////////////////////////////////////////////////////////////////////////
  // Operations

  public void addRecentFile(BaseLocation file)
  {
    // Vector.remove drops the first entry equal to file, so adding B to [A, B, C] gives [B, A, C]
    // rather than a duplicate.
    recentFiles.remove(file);
    recentFiles.add(0, file);
    // Trimming comes after the insert, so a full list loses its oldest entries and keeps the new
    // one.
    WebtoolPreferences.trimRecentFiles(recentFiles);
  }

  ////////////////////////////////////////////////////////////////////////////
  // override RecentFilesProvider
  ////////////////////////////////////////////////////////////////////////////
  public String getRecentCategory(boolean plural) {
    return plural?REPORTS:REPORT;
  }

  public Vector getRecentFiles() {
    return recentFiles;
  }

  public boolean requiresLock() {
    return false;
  }

  public int getType() {
    return 4;
  }

}
