package webtool.path.log;

import com.ellelia.app.App;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;

/**
 * The result of analyzing server logs: the most accessed pages and the most common client
 * addresses, each with its count.
 */
public class LogReport extends ResultWindow {
  private static final int VERSION = 1;

  /** How many rows each table of the report shows. */
  public static int maxRows = 20;

  private final Vector pageHits;
  private final Vector ipHits;
  private JTextArea area;

  /**
   * Both vectors hold StringAndInt rows, most frequent first; either may be null when its table
   * was not asked for.
   */
  LogReport(String title, Vector pageHits, Vector ipHits) {
    super(title);
    this.pageHits = pageHits;
    this.ipHits = ipHits;
  }

  public JComponent getComponent() {
    if (area == null) {
      area = new JTextArea();
      area.setEditable(false);
      area.setText(getText());
    }
    return new JScrollPane(area);
  }

  public String getText() {
    StringWriter w = new StringWriter();
    try {
      write(w);
    } catch (IOException e) {
      // a StringWriter does not fail
    }
    return w.toString();
  }

  public void write(Writer out) throws IOException {
    write(out, pageHits, "display.most.accessed.compound");
    write(out, ipHits, "display.most.common.compound");
  }

  private static void write(Writer out, Vector rows, String key) throws IOException {
    if (rows == null) {
      return;
    }
    out.write(WebtoolConstants.get(key, Integer.toString(maxRows)));
    out.write("\n");
    for (int i = 0; i < rows.size() && i < maxRows; i++) {
      out.write(rows.elementAt(i).toString());
      out.write("\n");
    }
    out.write("\n");
  }

  /**
   * Fills the report's view; with a console it is also added to the results and shown.
   */
  public void showReport(WebtoolConsole console) {
    if (area != null) {
      area.setText(getText());
    }
    if (console != null) {
      console.getResultWindowManager().addWindow(this, this);
      console.showResults(this);
    } else if (App.getApp() != null) {
      ((ResultWindowManager)App.getApp().getFeature(ResultWindowManager.class)).addWindow(this, this);
    }
  }

  /**
   * A file named .rpt gets the report in the form that opens again as a report; any other file
   * its text.
   */
  public void saveAs() {
    JFileChooser chooser = new JFileChooser();
    if (chooser.showSaveDialog(getComponent()) == JFileChooser.APPROVE_OPTION) {
      save(chooser.getSelectedFile());
    }
  }

  void save(File file) {
    try {
      if (file.getName().endsWith(".rpt")) {
        SerializationOutput out = new ObjectSerializationOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
          writeOn(out);
        } finally {
          out.close();
        }
      } else {
        Writer out = new FileWriter(file);
        try {
          write(out);
        } finally {
          out.close();
        }
      }
    } catch (IOException e) {
      AppLogger.showMessage(e.getMessage());
    }
  }

  /** The class name comes first, so that the program finds the opener of the saved report. */
  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeClassName();
    out.writeByteVersion(VERSION);
    out.writeUTF(getTitle(), "title");
    writeRows(out, pageHits, "pageHits");
    writeRows(out, ipHits, "ipHits");
    out.endClass();
  }

  private static void writeRows(SerializationOutput out, Vector rows, String name) throws IOException {
    out.writeBoolean(rows != null, name);
    if (rows == null) {
      return;
    }
    out.startList(name, rows.size());
    for (int i = 0; i < rows.size(); i++) {
      StringAndInt row = (StringAndInt)rows.elementAt(i);
      out.prepareForListItem();
      out.writeUTF(row.s, "s");
      out.writeInt(row.i, "i");
    }
    out.endList();
  }

  public static LogReport readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
    in.startClass();
    in.readClassName();
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    String title = in.readUTF("title");
    Vector pageHits = readRows(in, "pageHits");
    Vector ipHits = readRows(in, "ipHits");
    in.endClass();
    return new LogReport(title, pageHits, ipHits);
  }

  private static Vector readRows(SerializationInput in, String name) throws IOException {
    if (!in.readBoolean(name)) {
      return null;
    }
    Vector rows = new Vector();
    int size = in.startList(name);
    for (int i = 0; i < size; i++) {
      in.prepareForListItem();
      String s = in.readUTF("s");
      rows.addElement(new StringAndInt(s, in.readInt("i")));
    }
    in.endList();
    return rows;
  }
}
