/*
 * A site item that carries a MIME type, CONTENT_UNKNOWN unless a type is given. Serialization
 * writes a version byte (except in cache mode), then the StaticItem state, then the MIME type key.
 * Reading mirrors that order: it rejects version 1 as obsolete and any other value but 2 as
 * unsupported, then restores the type through the default MIMEManager.
 */
package webtool.site;

import com.ellelia.app.ObsoleteVersion;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolApp;
import webtool.gui.IdentifiableErrorSourceContainer;
import webtool.gui.WebtoolConsole;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;

public final class WebOther extends StaticItem implements
	IdentifiableErrorSource {
	
	private static final byte VERSION = 2; 
	
   private MIMEType mimeType;

   WebOther() {
      this(null, null, MIMEType.CONTENT_UNKNOWN);
   }

   public WebOther(WebDirectory dir, String name) {
      this(dir, name, MIMEType.CONTENT_UNKNOWN);
   }

   public WebOther(WebDirectory dir, String name, MIMEType type) {
      super(dir, name);
      mimeType = type;
   }

   public MIMEType getMIMEType() {
      return mimeType;
   }
   
   public void setMIMEType(MIMEType type) {
      mimeType = type;
   }
   
   public void accept(WebSiteVisitor visitor) {
      visitor.visit(this);
   }

   protected int readExternal(SerializationInput in, boolean cache)
         throws IOException, ClassNotFoundException {
      // Cache mode stores no version byte, so the reader assumes VERSION. writeExternal skips the
      // byte under the same flag, keeping both sides aligned.
      int version = (cache) ? VERSION : in.readByteVersion();
      switch (version) {
      case 1:
         throw new ObsoleteVersion(version);
      case 2:
         break;
      default:
         throw new UnsupportedVersion(version);
      }

      super.readExternal(in, cache);

      switch (version) {
      case 2:
         mimeType = MIMEManager.getDefault().readType(in);
         break;
      }

      return version;
   }

   protected void writeExternal(SerializationOutput out, boolean cache)
         throws IOException {
      if (!cache)
         out.writeByteVersion(VERSION);

      super.writeExternal(out, cache);

      // Calls writeKey on mimeType, so it must be set; every constructor supplies a type,
      // defaulting to CONTENT_UNKNOWN.
      mimeType.writeKey(out);
   }

   public final int getExternalID(boolean cache) {
      // Fixed ID for this item type; the cache flag makes no difference.
      return 8;
   }

   public StaticItem duplicate(WebDirectory dir) {
      // copy this item under the given parent
      return new WebOther(dir, name, mimeType);
   }

   public IdentifiableErrorSourceContainer getContainer() {
      WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
      // Yields null when the application has no console, so callers must handle a missing
      // container.
      return console == null ? null : console.getSiteTree();
   }

   public IdentifiableErrorSource getActualSource() {
      return this;
   }
}
