/*
 * Wraps a Throwable as an error entry. The Throwable constructors take the root-cause message,
 * keep a printed trace of the exception as detail unless a detail is given, and use an
 * IncludeException's file and line as the error location; the DetailedMessageException constructor
 * takes message, detail and help straight from the exception instead. The detail feeds the View
 * Details menu item, activation and the stack_trace report attribute. Suppressions can cover all
 * exceptions or only those with the same message. writeExternal stores a version byte, the
 * superclass data, then help, detail and msg, but not the throwable.
 */
package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.html.IncludeException;
import com.ellelia.reporting.TestMessage;
import com.ellelia.util.DetailedMessageException;
import com.ellelia.util.ExceptionUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

import webtool.app.WebtoolConstants;
import webtool.packet.TextUsable;
import webtool.site.FileReference;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;
import webtool.tool.WebTool;

/**
 * Wrapper for Java Throwables that occur inside Webtool.
 * 
 *
 */
public class ExceptionError extends ErrorContext {

   /** Constant <code>STR_ALL_EXCEPTIONS</code> */
   protected static final String STR_ALL_EXCEPTIONS = WebtoolConstants.get("all.exceptions");
   /** Constant <code>STR_VIEW_DETAILS</code> */
   protected static final String STR_VIEW_DETAILS = WebtoolConstants.get("view.details");
   /** Constant <code>STR_EXCEPTIONS</code> */
   protected static final String STR_EXCEPTIONS = WebtoolConstants.get("exceptions");

   /** Constant <code>NL_ERROR="error"</code> */
   protected static final String NL_ERROR = "error";
   /** Constant <code>NL_STACK_TRACE="stack_trace"</code> */
   protected static final String NL_STACK_TRACE = "stack_trace";

   /** Version 3 adds <code>help</code> field */
   private static final byte VERSION = 3;

   /** Constant <code>NUM_OF_TYPES=2</code> */
   protected static final int NUM_OF_TYPES = 2;

   /** Constant <code>MESSAGE=1</code> */
   public static final int MESSAGE = 1;
   /** Constant <code>ALL_EXCEPTIONS=0</code> */
   public static final int ALL_EXCEPTIONS = 0;

   /** Description of this error. */
   protected String msg;

   /** Detailed information on this error. */
   protected String detail = null;

   /** URL to help for this error. */
   protected String help = null;

   /** Throwable associated with this error. */
   transient protected Throwable throwable;

   /**
    * Constructor that should be used for serialization only.
    */
   public ExceptionError() {}

   /**
    * Constructor ExceptionError.
    * @param t
    */
   public ExceptionError(Throwable t) {
      // Passes a null detail, so getFields fills detail with the printed exception.
      this(t, null);
   }

   /**
    * Constructor ExceptionError.
    * @param handle
    * @param t
    */
   public ExceptionError(WebItemReference handle, Throwable t) {
      this(handle, 0, t);
   }

   /**
    * Constructor ExceptionError.
    * @param handle
    * @param line
    * @param t
    */
   public ExceptionError(WebItemReference handle, int line, Throwable t) {
      super(handle, new ErrorContextSourceRange(line), 0L);
      throwable = t;
      // getFields runs after the super call so that an IncludeException's file and line override
      // the handle and line given here.
      getFields(t);
   }

   /**
    * Constructor ExceptionError.
    * @param t
    * @param detailMessage
    */
   public ExceptionError(Throwable t, String detailMessage) {
      throwable = t;
      // Detail is set before getFields, which keeps a non-null detailMessage instead of printing
      // the exception.
      detail = detailMessage;
      getFields(t);
   }

   /**
    * Constructor ExceptionError.
    * @param e
    */
   public ExceptionError(DetailedMessageException e) {
      throwable = e;
      // getFields is not called here, so msg is this exception's own message rather than the root
      // cause's, and no trace is printed.
      msg = e.getMessage();
      detail = e.getDetailedMessage();
      help = e.getHelp();
   }

   /*
    * (non-Javadoc)
    * 
    * @see webtool.errview.ErrorContext#addViewDetailsMenu(javax.swing.JPopupMenu)
    */
   protected void addViewDetailsMenu(JPopupMenu menu) {
      // The item is added only when there is non-empty detail, so errors without detail get no
      // View Details entry.
      if ((detail != null) && (detail.length() > 0)) {
         JMenuItem item = new JMenuItem(STR_VIEW_DETAILS);
         item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               showDetail();
            }
         });
         // While the app is locked the item is shown but disabled.
         item.setEnabled(!App.isAppLocked());
         menu.add(item);
      }
   }
   
   protected void showDetail() {
     if ((detail != null) && (detail.length() > 0)) {
       // Opens the detail text through WebTool.editLater; a null or empty detail does nothing.
       WebTool.editLater(new TextUsable(detail));
     }
   }

   /**
    * Returns details for this error.
    * @return The details for this error.
    */
   protected String getDetails() {
      return detail;
   }

   /*
    * (non-Javadoc)
     *
    * @see webtool.errview.ErrorContext#doActivate()
    */
   public void doActivate() {
      showDetail();
   }

   /**
    * Method getFields.
    * @param t
    */
   protected void getFields(Throwable t) {
      // The message comes from the root cause of t, while the detail printout covers t itself; an
      // existing detail is left untouched.
      msg = ExceptionUtil.getRootMessage(t);
      if (detail == null) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ExceptionUtil.printException(pw, t, true);
        pw.close();
        detail = sw.toString().trim();
      }
      if (t instanceof IncludeException) {
        IncludeException ie = (IncludeException) t;
        // The page changes only when the include exception names a file, but the line range is
        // replaced for every IncludeException.
        if (ie.getFile() != null) page = new FileReference(ie.getFile());
        setSourceRange(new ErrorContextSourceRange(ie.getLine()));
      }
    }

    // javadoc inherits
    public String getMessage() {
      return msg;
    }

    // javadoc inherits
    public int getID() {
      return EXCEPTION_ID;
   }

   /*
    * (non-Javadoc)
    * 
    * @see webtool.errview.ErrorContext#compareTo(webtool.errview.ErrorContext)
    */
   public int compareTo(ErrorContext e) {
      // Errors of other types are ordered by the difference of their IDs; two exception errors are
      // ordered by message through StringUtil.compareTo.
      if (!(e instanceof ExceptionError)) {
         return getID() - e.getID();
      } else {
         return StringUtil.compareTo(getMessage(), ((ExceptionError)e).getMessage(), false);
      }
   }

   // javadoc inherits
   public String getHelp() {
      return help;
   }

   // javadoc inherits
   public String getLabel() {
      return STR_EXCEPTIONS;
   }

   /*
    * (non-Javadoc)
    * 
    * @see webtool.errview.ErrorContext#getSpecificSuppressions()
    */
   public JRadioButton[] getSpecificSuppressions() {
      // Each button's index matches the ALL_EXCEPTIONS and MESSAGE constants that
      // ExceptionErrorSuppression switches on.
      JRadioButton[] buttons = new JRadioButton[NUM_OF_TYPES];
      buttons[ALL_EXCEPTIONS] = new JRadioButton(STR_ALL_EXCEPTIONS);
      String s;
      // Picks the label wording by where "error" appears in the lowercased message: absent (e.g.
      // "Null pointer") uses all.errors.compound, at the end (e.g. "Parse error") uses
      // all.compound2, elsewhere uses all.compound. Assumes msg is non-null.
      if (msg.toLowerCase().indexOf(NL_ERROR) < 0) {
         s = WebtoolConstants.get("all.errors.compound", msg);
      } else if (msg.toLowerCase().endsWith(NL_ERROR)) {
         s = WebtoolConstants.get("all.compound2", msg);
      } else {
         s = WebtoolConstants.get("all.compound", msg);
      }
      buttons[MESSAGE] = new JRadioButton(s);
      return buttons;
   }

   /**
    * Method getThrowable.
    * @return Throwable
    */
   public Throwable getThrowable() {
      return throwable;
   }

   /*
    * (non-Javadoc)
    * 
    * @see webtool.errview.ErrorContext#createSuppression(int)
    */
   public Suppression createSuppression(int type) {
      return new ExceptionErrorSuppression(this, type);
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * webtool.errview.ErrorContext#readExternal(webtool.errview.ErrorContextLoader, com.ellelia.util.SerializationInput)
    */
   protected void readExternal(ErrorContextLoader loader, SerializationInput in)
      throws IOException, ClassNotFoundException
   {
      // The version is checked before the superclass reads, so an unknown format fails before more
      // input is consumed.
      byte version = in.readByteVersion();
      if (version < 1 || version > 3) {
         throw new UnsupportedVersion(version);
      }
      super.readExternal(loader, in);
      // The cases fall through: version 3 reads help and then detail, version 2 reads only detail,
      // and version 1 reads neither. msg is read last for every version, matching the help,
      // detail, msg order of writeExternal.
      switch (version) {
      case 3:
         help = loader.readUTF(in);
      case 2:
         detail = loader.readUTF(in);
      case 1:
         break;
      default:
         throw new UnsupportedVersion(version);
      }
      msg = loader.readUTF(in);
   }

   /*
    * (non-Javadoc)
    * 
    * @see webtool.errview.ErrorContext#writeExternal(com.ellelia.util.SerializationOutput, com.ellelia.file.StrCacheWriter)
    */
   protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
      // Always writes version 3, so every saved record carries help and detail, even when they are
      // null.
      out.writeByteVersion(VERSION);
      super.writeExternal(out, scw);
      scw.write(out, help);
      scw.write(out, detail);
      scw.write(out, msg);
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * webtool.errview.ErrorContext#addProperties(com.ellelia.reporting.TestMessage)
    */
   protected void addProperties(TestMessage testMessage) {
      super.addProperties(testMessage);
      // For a DetailedMessageException this attribute holds its detailed message rather than a
      // printed trace.
      testMessage.setAttribute(NL_STACK_TRACE, detail);
   }

   /**
    * Method copyFrom.
    * @param error
    */
   public void copyFrom(ErrorContext error) {
      // Copies only msg and detail, leaving help and the throwable as they were. The cast requires
      // error to be an ExceptionError.
      msg = ((ExceptionError)error).msg;
      detail = ((ExceptionError)error).detail;
   }

}
