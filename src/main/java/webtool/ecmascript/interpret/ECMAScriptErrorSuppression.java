/*
 * Suppression rule that hides script errors whose message equals a stored text, optionally limited
 * to one page by the SuppressFile base class. An error is suppressed only when it is an
 * ECMAScriptError, the base check passes, and the message matches exactly. The stored message is
 * saved after the base fields under an int version of 1.
 */
package webtool.ecmascript.interpret;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.SuppressFile;

public class ECMAScriptErrorSuppression extends SuppressFile {
   private static final int VERSION = 1;
   protected String msg;

   public ECMAScriptErrorSuppression() {
      this.msg = null;
   }

   /**
    * When general is true, no page is set. Otherwise the page is set to the error's referring
    * page.
    */
   public ECMAScriptErrorSuppression(ECMAScriptError error, boolean general) {
      this.msg = error.getMessage();
      if (!general) {
         this.setPage(error.getReferringPage());
      }

   }

   public boolean _suppress(ErrorContext e) {
      if (!(e instanceof ECMAScriptError)) {
         return false;
      } else {
         // The match is exact and case-sensitive, and it relies on msg being non-null.
         return super._suppress(e) && this.msg.equals(((ECMAScriptError)e).getMessage());
      }
   }

   public String getDescription() {
      return WebtoolConstants.get("suppress.all.errors.compound4", this.msg, this.getSuffix());
   }

   /**
    * Reads in the order writeExternal writes: version, base fields, then the message. Any version
    * other than 1 throws UnsupportedVersion.
    */
   protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
      int version = in.readIntVersion();
      switch (version) {
         case 1:
            super.readExternal(in);
            switch (version) {
               case 1:
                  this.msg = in.readUTF("msg");
                  return;
               default:
                  throw new UnsupportedVersion(version);
            }
         default:
            throw new UnsupportedVersion(version);
      }
   }

   protected void writeExternal(SerializationOutput out) throws IOException {
      out.writeIntVersion(1);
      super.writeExternal(out);
      out.writeUTF(this.msg, "msg");
   }
}
