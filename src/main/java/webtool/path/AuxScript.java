package webtool.path;

import FESI.Data.ESObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.EvaluationSource;
import FESI.Interpreter.FileEvaluationSource;
import FESI.Interpreter.LineEvaluationSource;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.ecmascript.interpret.ECMAInterpreter;
import webtool.ecmascript.interpret.ECMAUtil;
import webtool.ecmascript.interpret.ECMAWindow;
import webtool.ecmascript.interpret.EventEvaluationSource;
import webtool.path.gui.WScript;
import webtool.site.AuxData;

/**
 * A script run in a browser window, found by window signature; it is either run by the user or
 * tied to an event or handler.
 */
public class AuxScript implements AuxData {
  private static final String NL_USER_DEFINED = "user defined";

  private static final String NL_SCRIPTED = "<Scripted>";

  public static String userScript = NL_USER_DEFINED;

  public static final int TYPE_USER = 0;

  public static final int TYPE_EVENT = 1; // eventName

  public static final int TYPE_HANDLER = 2; // eventName

  private final static int VERSION = 4;

  String sig;

  String script;

  String cause;

  String file; // the file containing the script

  int line; // the line in the file

  int type; // see TYPE_*

  /**
   * Stays -1 for TYPE_USER and whenever the index cannot be found.
   */
  int eventIndex; // the index of the object with the event relative to
                  // other copies of the object

  /**
   * Public constructor.
   */
  public AuxScript() {}

  public AuxScript(ECMAInterpreter interpreter, WScript ws) {
    this.sig = ws.getWindow().signature();
    this.script = ws.getScript();
    this.cause = ws.getCause();
    if (this.cause != null) {
      // The cause is kept in lower case, which matches the tag:event form that getEvent parses.
      this.cause = this.cause.toLowerCase();
    }
    this.file = ws.getFile();
    this.line = ws.getLine();
    this.type = ws.getType();
    this.eventIndex = -1;

    // eventIndex is looked up only for event and handler scripts that have a context; after a
    // script error it is logged and stays -1.
    if (this.type != TYPE_USER) {
      ESObject context = ws.getContext();
      if (context != null) {
        try {
          ECMAWindow w = interpreter.lookup(ws.getWindow());
          this.eventIndex = w.getDocument().getIndex(context, cause, type == TYPE_HANDLER);
        } catch (EcmaScriptException e) {
          ECMAUtil.logException(e);
        }
      }
    }
  }

  public AuxScript(BrowserContainer window, String script) {
    this(window.signature(), script);
  }

  public AuxScript(String windowSignature, String script) {
    this.sig = windowSignature;
    this.script = script;
    this.cause = null;
    this.file = null;
    this.line = 0;
    this.type = TYPE_USER;
    this.eventIndex = -1;
  }

  /**
   * @return the BrowserWindow this script should be associated with. Creates a new
   *         container if the container referenced by the signature does not
   *         exist.
   */
  public BrowserContainer getWindow(BrowserContext context) {
    return getWindow(context, true);
  }

  /**
   * @return the BrowserWindow this script should be associated with.
   */
  public BrowserContainer getWindow(BrowserContext context, boolean useDefault) {
    return context.decodeSignature(this.sig, useDefault);
  }

  public void writeExternal(SerializationOutput out, boolean share) throws IOException {
    // In share mode no version byte is written, and readExternal then assumes VERSION, so writer
    // and reader must pass the same share flag.
    if (!share) {
      out.writeByteVersion(VERSION);
    }
    FileUtil.writeUTF(out, this.sig, "sig");
    out.writeLongString(this.script, "script");
    FileUtil.writeUTF(out, this.cause, "cause");
    FileUtil.writeUTF(out, this.file, "file");
    out.writeInt(this.line, "line");
    out.writeByte(this.type, "type");
    // readExternal reads eventIndex only for non-user types and otherwise sets it to -1.
    if (this.type != TYPE_USER) {
      out.writeInt(this.eventIndex, "eventIndex");
    }
  }

  public int readExternal(SerializationInput in, boolean share) throws IOException,
      ClassNotFoundException {
    int ver = share ? VERSION : in.readByteVersion();
    switch (ver) {
    case VERSION:
    case 3:
    case 2:
    case 1:
      break;
    default:
      throw new UnsupportedVersion(ver);
    }

    this.sig = FileUtil.readUTF(in, "sig");
    // From version 4 the script is a long string; older data stores it as UTF.
    if (ver >= 4) {
      this.script = in.readLongString("script");
    } else {
      this.script = FileUtil.readUTF(in, "script");
    }
    this.cause = FileUtil.readUTF(in, "cause");
    this.file = FileUtil.readUTF(in, "file");
    this.line = in.readInt("line");
    // Before version 3 the type was a boolean: true maps to TYPE_EVENT. TYPE_HANDLER can never
    // come from that older data.
    if (ver < 3) {
      if (in.readBoolean("type")) {
        this.type = TYPE_EVENT;
      } else {
        this.type = TYPE_USER;
      }
    } else {
      this.type = in.readByte("type");
    }
    if (this.type != TYPE_USER) {
      this.eventIndex = in.readInt("eventIndex");
    } else {
      this.eventIndex = -1;
    }

    // Only version 1 signatures are converted.
    if (ver < 2) { // convert old signatures into new format
      this.sig = BrowserContext.fixSignature(this.sig);
    }

    return ver;
  }

  public AuxData load(SerializationInput in, boolean share) throws IOException,
      ClassNotFoundException {
    return null;
  }

  public boolean isTransient() {
    return false;
  }

  public String toString() {
    if (this.cause == null) {
      return userScript + " [" + this.script + "]";
    }
    return this.cause + " [" + this.script + "]";
  }

  /**
   * Returns null without a file. Otherwise the sources nest line inside file inside event, and the
   * event is named by the cause or by "<Scripted>".
   */
  public EvaluationSource getSource() {
    if (this.file == null) {
      return null;
    }
    EvaluationSource source = new LineEvaluationSource(line, null);
    source = new FileEvaluationSource(file, source);

    if (this.cause == null) {
      source = new EventEvaluationSource(NL_SCRIPTED, source);
    } else {
      source = new EventEvaluationSource(this.cause, source);
    }
    return source;
  }

  /**
   * @return TYPE_USER, TYPE_EVENT, or TYPE_HANDLER.
   */
  public int getType() {
    return this.type;
  }

  public ESObject getContext(ECMAWindow window) {
    // Only event and handler scripts have a context.
    if (this.type == TYPE_USER) {
      throw new UnreachableCodeException();
    }
    return window.getDocument().getContext(this.cause, this.eventIndex, this.type == TYPE_HANDLER);
  }

  public String getCause() {
    return this.cause;
  }

  /**
   * @return true if the script has no cause.
   */
  public boolean isCustom() {
    if (this.cause == null) {
      return true;
    }
    return false;
  }

  public String getScript() {
    return this.script;
  }

  public void setScript(String s) {
    this.script = s;
  }

  public void setWindow(BrowserContainer win) {
    this.sig = win.signature();
  }

  /**
   * For TYPE_EVENT and TYPE_HANDLER, the form of cause is tag:event, where tag is the
   * lowercase tag that the event was run on, and event is the javascript event (i.e. onclick)
   * 
   * @return the event cause, or null if the script is executed manually and not tied to an
   *         event.
   */
  public String getEvent() {
    // For example, the cause "a:onclick" gives "onclick"; a colon that is missing or at index 0
    // gives null.
    if (this.type != TYPE_USER && this.cause != null) {
      int x = this.cause.lastIndexOf(':');
      if (x > 0) {
        return this.cause.substring(x + 1);
      }
    }
    return null;
  }

}
