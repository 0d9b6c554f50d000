/*
 * Turns script failures into persistent error entries for the error view. create builds a
 * StackTrace array from an EcmaScriptException's evaluation sources, and createStackTrace
 * collapses each source chain into a reference, a function label and a line. Entries sort by
 * message among themselves and are saved and loaded with a one-byte version. They offer a popup
 * item showing the trace and create suppressions keyed on the message.
 */
package webtool.ecmascript.interpret;

import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptParseException;
import FESI.Interpreter.EvaluationSource;
import FESI.Interpreter.FileEvaluationSource;
import FESI.Interpreter.FunctionEvaluationSource;
import FESI.Interpreter.LineEvaluationSource;
import FESI.Interpreter.StringEvaluationSource;
import FESI.Interpreter.UserEvaluationSource;

import com.ellelia.app.App;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.gui.DetailedMessageDialog;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLScript;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorContextSourceRange;
import webtool.scripting.StackTrace;
import webtool.site.NamedReference;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;

public class ECMAScriptError extends ErrorContext {
   private static final String STR_JAVA_SCRIPT_ERRORS;
   private static final String STR_SHOW_STACK_TRACE;
   private static final String STR_STACK_TRACE;
   private static final String STR_STACK_TRACE2;
   private static final String NL_SCRIPT = "script";
   private static final String NL_FILE_EVALUATION_SOURCE = "FileEvaluationSource";
   private static final String NL_USER_EVALUATION_SOURCE = "UserEvaluationSource";
   private static final String NL_TEXT = "<text>";
   private static final String NL_ANONYMOUS = "<anonymous>()";
   private static final String NL_NYI = "NYI: ";
   private static final byte VERSION = 1;
   protected String msg;
   /**
    * Index 0 is the innermost frame and supplies the reference and line for the error context. A
    * trailing frame may point at the enclosing HTML node. The field is null after loading an entry
    * saved with no frames.
    */
   protected StackTrace[] trace;

   public ECMAScriptError() {
      this.trace = null;
   }

   /**
    * trace must hold at least one element, because trace[0] is read before anything else; an empty
    * array throws ArrayIndexOutOfBoundsException.
    */
   public ECMAScriptError(StackTrace[] trace, String msg) {
      super(trace[0].getReference(), new ErrorContextSourceRange(trace[0].getLine()), 0L);
      this.trace = null;
      this.msg = msg;
      this.trace = trace;
   }

   public static ECMAScriptError create(WebItemReference page, ECMAInterpreter ei, EcmaScriptException e) {
      StackTrace[] trace = null;
      Vector sources = e.getStackTraceVector();
      // For a parse error, the parse source becomes frame 0 so the trace starts where parsing
      // failed. If that source has a negative line, or a line different from the exception's, it
      // is wrapped in a LineEvaluationSource carrying the exception's line.
      if (e instanceof EcmaScriptParseException) {
         EvaluationSource es = ((EcmaScriptParseException)e).getParseSource();
         if (es != null) {
            if (sources == null) {
               sources = new Vector();
            }

            if (es.getLineNumber() < 0) {
               es = new LineEvaluationSource(e.getLineNumber(), es);
            } else if (es.getLineNumber() != e.getLineNumber()) {
               es = new LineEvaluationSource(e.getLineNumber(), es);
            }

            sources.insertElementAt(es, 0);
         }
      }

      if (sources != null && sources.size() != 0) {
         StackTrace first = null;
         EvaluationSource ex = (EvaluationSource)sources.elementAt(0);

         // Walks the chain of the first source only, looking for the first HTMLEvaluationSource.
         // That source yields an extra frame on the page at the node's line, labelled "<tag>" for
         // anchors, "script" for script nodes, and null otherwise.
         while(ex != null) {
            if (ex instanceof HTMLEvaluationSource) {
               HTMLNode node = ((HTMLEvaluationSource)ex).getNode();
               String text = null;
               if (node instanceof BeginAnchor) {
                  text = "<" + ((BeginAnchor)node).getTag() + ">";
               } else if (node instanceof HTMLScript) {
                  text = "script";
               }

               first = new StackTrace(page, text, node.getLine());
               break;
            }

            ex = ex.next();
         }

         // Example: two sources and a found HTML node give an array of length 3, with frames 0 and
         // 1 from the sources and frame 2 from the HTML node.
         trace = new StackTrace[sources.size() + (first == null ? 0 : 1)];
         if (first != null) {
            trace[sources.size()] = first;
         }

         for(int i = 0; i < sources.size(); ++i) {
            ex = (EvaluationSource)sources.elementAt(i);
            trace[i] = createStackTrace(ei, ex);
         }
      } else {
         trace = new StackTrace[1];
         trace[0] = new StackTrace(page, (String)null, 0);
      }

      String msg;
      // Parse errors use the short message. Other errors prefer the cause's message and fall back
      // to the raw message when there is no cause or the cause has no message.
      if (e instanceof EcmaScriptParseException) {
         msg = ((EcmaScriptParseException)e).getShortMessage();
      } else {
         Throwable nested = e.getCause();
         if (nested != null) {
            msg = nested.getMessage();
            if (msg == null) {
               msg = e.getRawMessage();
            }
         } else {
            msg = e.getRawMessage();
         }
      }

      return new ECMAScriptError(trace, msg);
   }

   /**
    * es must be non-null, because its line is read before the loop; that first line is the only
    * line used. The loop then follows next() to the end of the chain, letting each recognised link
    * overwrite ref or source. For a function source wrapping a URL source, the result is source
    * "name()" with ref from the URL. HTML and Line sources change nothing.
    */
   public static StackTrace createStackTrace(ECMAInterpreter interpreter, EvaluationSource es) {
      WebItemReference ref = null;
      String source = null;
      int line = es.getLineNumber();

      while(true) {
         if (es == null) {
            return new StackTrace(ref, source, line);
         }

         if (es instanceof FileEvaluationSource) {
            AppLogger.firewall("FileEvaluationSource");
            ref = new NamedReference(((FileEvaluationSource)es).getFile());
         } else if (es instanceof UserEvaluationSource) {
            AppLogger.firewall("UserEvaluationSource");
            ref = new NamedReference(((UserEvaluationSource)es).getDescription());
         } else if (es instanceof URLEvaluationSource) {
            String url = ((URLEvaluationSource)es).getURL();
            ref = interpreter.createReference(url);
         } else if (es instanceof WebItemEvaluationSource) {
            WebItem item = ((WebItemEvaluationSource)es).getItem();
            ref = WebItemHandle.create(item);
         } else if (es instanceof StringEvaluationSource) {
            ref = new NamedReference("<text>");
         } else if (!(es instanceof HTMLEvaluationSource) && !(es instanceof LineEvaluationSource)) {
            if (es instanceof FunctionEvaluationSource) {
               String func = ((FunctionEvaluationSource)es).getFunction();
               if (func == null) {
                  source = "<anonymous>()";
               } else {
                  source = func + "()";
               }
            } else {
               AppLogger.firewall("NYI: " + es.getClass().getName());
            }
         }

         es = es.next();
      }
   }

   public String getMessage() {
      return this.msg;
   }

   public int getID() {
      return ECMASCRIPTERROR_ID;
   }

   public int compareTo(ErrorContext e) {
      // An error of another kind is ordered by the difference of the IDs. Two script errors are
      // ordered by message text, which assumes msg is non-null.
      return !(e instanceof ECMAScriptError) ? this.getID() - e.getID() : this.msg.compareTo(((ECMAScriptError)e).getMessage());
   }

   public String getHelp() {
      return "intro.htm";
   }

   public String getLabel() {
      return STR_JAVA_SCRIPT_ERRORS;
   }

   public Suppression createSuppression(int type) {
      // Type 0 creates a general suppression. Any other type ties the suppression to the error's
      // referring page.
      return new ECMAScriptErrorSuppression(this, type == 0);
   }

   /**
    * Reads fields in the order writeExternal wrote them: version, base fields, message through the
    * loader's string cache, frame count, then each frame. A count of 0 leaves trace null. Any
    * version other than 1 throws UnsupportedVersion.
    */
   protected void readExternal(ErrorContextLoader loader, SerializationInput in) throws IOException, ClassNotFoundException {
      byte version = in.readByteVersion();
      switch (version) {
         case 1:
            super.readExternal(loader, in);
            switch (version) {
               case 1:
                  this.msg = loader.readUTF(in);
                  int len = in.readInt("traceSize");
                  if (len != 0) {
                     this.trace = new StackTrace[len];

                     for(int i = 0; i < len; ++i) {
                        this.trace[i] = StackTrace.readFrom(in, loader.getStrCacheReader());
                     }
                  } else {
                     this.trace = null;
                  }

                  return;
               default:
                  throw new UnsupportedVersion(version);
            }
         default:
            throw new UnsupportedVersion(version);
      }
   }

   protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
      out.writeByteVersion((byte)1);
      super.writeExternal(out, scw);
      scw.write(out, this.msg);
      // A null trace is written as count 0, which readExternal turns back into null.
      if (this.trace != null) {
         out.writeInt(this.trace.length, "traceSize");

         for(int i = 0; i < this.trace.length; ++i) {
            this.trace[i].writeOn(out, scw);
         }
      } else {
         out.writeInt(0, "traceSize");
      }

   }

   /**
    * The menu item is added only when there are frames. Its handler lists every frame on its own
    * indented line under a heading and shows the list in a dialog. The method returns true either
    * way.
    */
   public boolean addMenu(JPopupMenu menu) {
      super.addMenu(menu);
      if (this.trace != null && this.trace.length > 0) {
         JMenuItem item = new JMenuItem(STR_SHOW_STACK_TRACE);
         item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               StringBuffer buffer = new StringBuffer(ECMAScriptError.STR_STACK_TRACE + "\n");

               for(int i = 0; i < ECMAScriptError.this.trace.length; ++i) {
                  buffer.append("  " + ECMAScriptError.this.trace[i] + "\n");
               }

               DetailedMessageDialog dialog = new DetailedMessageDialog();
               dialog.showMessageDialog(App.getAppConsole(), buffer.toString(), ECMAScriptError.STR_STACK_TRACE2, -1);
            }
         });
         menu.add(item);
      }

      return true;
   }

   /**
    * error must be an ECMAScriptError, or the cast throws ClassCastException. The trace array
    * reference is shared with error rather than rebuilt.
    */
   public void copyFrom(ErrorContext error) {
      this.msg = ((ECMAScriptError)error).msg;
      this.trace = ((ECMAScriptError)error).trace;
   }

   static {
      // The labels are looked up once, when the class is initialised.
      STR_JAVA_SCRIPT_ERRORS = WebtoolConstants.get("javascript.errors");
      STR_SHOW_STACK_TRACE = WebtoolConstants.get("show.stack.trace");
      STR_STACK_TRACE = WebtoolConstants.get("stack.trace");
      STR_STACK_TRACE2 = WebtoolConstants.get("stack.trace2");
   }
}
