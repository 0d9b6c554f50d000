package webtool.path.log;

import com.ellelia.app.App;
import com.ellelia.gui.TextResultWindow;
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

import javax.swing.JFileChooser;

import webtool.gui.WebtoolConsole;

/**
 * The result of analyzing server logs: tables of counted rows under their headings, such as the
 * most accessed pages, the most common client addresses and the distributions the tool asks for.
 */
public class LogReport extends TextResultWindow {
  private static final int VERSION = 1;

  /** How many rows each table of the most accessed pages and most common clients shows. */
  public static int maxRows = 20;

  /** The headings of the tables, and in the same order their StringAndInt rows. */
  final Vector headings = new Vector();
  final Vector tables = new Vector();

  LogReport(String title) {
    super(title);
  }

  void add(String heading, Vector rows) {
    headings.addElement(heading);
    tables.addElement(rows);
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
    for (int t = 0; t < tables.size(); t++) {
      Vector rows = (Vector)tables.elementAt(t);
      out.write((String)headings.elementAt(t));
      out.write("\n");
      for (int i = 0; i < rows.size(); i++) {
        out.write(rows.elementAt(i).toString());
        out.write("\n");
      }
      out.write("\n");
    }
  }

  /**
   * Fills the report's view; with a console it is also added to the results and shown.
   */
  public void showReport(WebtoolConsole console) {
    setText(getText());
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
    out.startList("tables", tables.size());
    for (int t = 0; t < tables.size(); t++) {
      Vector rows = (Vector)tables.elementAt(t);
      out.prepareForListItem();
      out.writeUTF((String)headings.elementAt(t), "heading");
      out.startList("rows", rows.size());
      for (int i = 0; i < rows.size(); i++) {
        StringAndInt row = (StringAndInt)rows.elementAt(i);
        out.prepareForListItem();
        out.writeUTF(row.s, "s");
        out.writeInt(row.i, "i");
      }
      out.endList();
    }
    out.endList();
    out.endClass();
  }

  public static LogReport readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
    in.startClass();
    in.readClassName();
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    LogReport report = new LogReport(in.readUTF("title"));
    int size = in.startList("tables");
    for (int t = 0; t < size; t++) {
      in.prepareForListItem();
      String heading = in.readUTF("heading");
      Vector rows = new Vector();
      int n = in.startList("rows");
      for (int i = 0; i < n; i++) {
        in.prepareForListItem();
        String s = in.readUTF("s");
        rows.addElement(new StringAndInt(s, in.readInt("i")));
      }
      in.endList();
      report.add(heading, rows);
    }
    in.endList();
    in.endClass();
    return report;
  }
}
