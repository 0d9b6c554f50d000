/*
 * Base class for link errors in a page. The message is the subclass's primary message plus a
 * suffix taken from the error's "REDIRECT" data. When that data has a positive source line and a
 * tool usable, the context menu gains an item to edit the redirect source. Saving wraps the
 * ErrorContext data with a version byte. oldReadExternal reads records written without that byte.
 */
package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.Communicator;
import webtool.app.WebtoolConstants;
import webtool.site.RedirectAuxData;
import webtool.site.WebItemReference;
import webtool.tool.WebTool;

/**
 * Superclass for link problems in a page.
 * 
 *
 */
public abstract class LinkError extends ErrorContext implements StaticAnalysisError {

  /** Constant <code>STR_EDIT</code> */
  protected static final String STR_EDIT = WebtoolConstants.get("edit");
  private static final byte VERSION = 1;

  /**
   * Needed for serialization.
   */
  public LinkError() {
  }

  /**
   * Constructor LinkError.
   * @param handle
   * @param range
   * @param stamp
   */
  protected LinkError(WebItemReference handle,
    ErrorContextSourceRange range, long stamp)
  {
    super(handle, range, stamp);
  }

   /**
    * Returns the text that describes this error.
    * @return The text that describes this error.
    */
   public String getMessage() {
     // For example, a primary message "Host could not be reached" with redirect data R becomes
     // "Host could not be reached  -  R"; without redirect data the suffix is empty.
     return getPrimaryMessage() + getRedirectMsg();
   }

   /**
    * Returns the "primary" part of the error message for this error.
    * @return primary message
    */
   public abstract String getPrimaryMessage();

   public String getRedirectMsg() {
     Object redirectData = this.getErrorData("REDIRECT");
     
     if (redirectData != null) {
       // Uses only the data's toString, so any kind of REDIRECT object yields a suffix.
       return "  -  " + redirectData.toString();
     }
     
     return "";
   }

   /* (non-Javadoc)
   * @see webtool.errview.ErrorContext#addSpecialMenuItem(javax.swing.JPopupMenu)
   */
  public void addSpecialMenuItem(JPopupMenu menu) {
    // Unlike getRedirectMsg, this cast requires the REDIRECT data to be a RedirectAuxData.
    RedirectAuxData redirectData = (RedirectAuxData)this.getErrorData("REDIRECT");

    if (redirectData != null) {
      int line = redirectData.getSourceLine();

      // No item is added unless the source line is positive and a tool usable exists.
      if (line > 0) {
        final ToolUsable toolUsable = redirectData.getToolUsable();
        if (toolUsable != null) {
          JMenuItem jItem = new JMenuItem(WebtoolConstants.get("edit.compound", redirectData.getItemReference().displayString(false)));
          jItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              // Both editLater and Communicator.edit receive the same usable.
              WebTool.editLater(toolUsable);
              Communicator.edit(toolUsable);
            }
          });
          // While the app is locked the item is shown but disabled.
          if (App.isAppLocked()) {
            jItem.setEnabled(false);
          }
          menu.add(jItem);
        }
      }
    }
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
      byte version = in.readByteVersion();
      // Only version 1 is valid here. The check runs before the superclass read so that a bad
      // version consumes no further input.
      if (version < 1 || version > VERSION) {
         throw new UnsupportedVersion(version);
      }
      super.readExternal(loader, in);
      switch (version) {
      case 1:
        break;
      default:
        throw new UnsupportedVersion(version);
      }
   }

   /**
    * Reads the ErrorContext data directly, with no LinkError version byte. HostNotReached uses it
    * for its records below version 3.
    */
   protected void oldReadExternal(ErrorContextLoader loader, SerializationInput in)
   throws IOException, ClassNotFoundException {
     super.readExternal(loader, in);
   }

  /*
   * (non-Javadoc)
   * @see webtool.errview.ErrorContext#writeExternal(com.ellelia.util.SerializationOutput, com.ellelia.file.StrCacheWriter)
   */
  protected void writeExternal(SerializationOutput out, StrCacheWriter scw)
    throws IOException
  {
    // The version byte is written before the superclass data, in the order readExternal expects.
    out.writeByteVersion(VERSION);
    super.writeExternal(out, scw);
  }

}
