/*
 * Puts a single BrowserItem on the clipboard under one custom DataFlavor, letting the item write
 * and read itself. Reading rebuilds the item inside the project currently open in the application.
 */
package webtool.path;

import com.ellelia.util.ClipboardItem;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

import webtool.app.WebtoolApp;

/**
 * Clipboard item serializes selected tree nodes to clipboard.
 */
public class BrowserItemClipboardItem extends ClipboardItem {

  private static final String NL_WEB_KING_PATH = "MelriRix Path";

  public BrowserItemClipboardItem() {
    this(null);
  }

  public BrowserItemClipboardItem(BrowserItem _contents) {
    super();
    contents = _contents;
    fillFlavors();
  }

  protected void fillFlavors() {
    // The flavor's representation class is this clipboard item class itself.
    flavors = new DataFlavor[] {new DataFlavor(BrowserItemClipboardItem.class, NL_WEB_KING_PATH)};
  }

  public void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException
  {
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    // Depends on an open project, because readFrom resolves the item within it.
    contents = BrowserItem.readFrom(in,app.getProject());
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    BrowserItem item = (BrowserItem) contents;

    item.writeOn(out);
  }
}
