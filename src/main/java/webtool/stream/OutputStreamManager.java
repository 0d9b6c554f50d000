package webtool.stream;

import com.ellelia.app.App;
import com.ellelia.gui.TextResultStream;
import com.ellelia.util.SerializedOutputStream;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.editor.EditorStream;
import webtool.mime.MIMEType;
import webtool.packet.MIMEPacketizingStream;
import webtool.packet.NewLinePacketizingStream;

/**
 * Offers the output streams a tool output can feed, by type name, and creates them.
 */
public class OutputStreamManager
{
  /** The type name of the results stream, as EditorStream names itself. */
  private static final String STR_RESULTS = WebtoolConstants.get("results");

  /**
   * The type names of the streams offered for content of the given type: the results window and
   * the packetizers.
   */
  public static Iterator getPossibleOutputs(MIMEType type)
  {
    Vector ret = new Vector();
    ret.add(STR_RESULTS);
    SerializedOutputStream[] packetizers = createPacketizers();
    for (int i = 0; i < packetizers.length; i++) {
      ret.add(packetizers[i].getStreamTypeName());
    }
    return ret.iterator();
  }

  /**
   * Creates a stream of the named type for the output of the given name. Without a user
   * interface the results go to a text result stream.
   *
   * @throws IOException when no stream has that type name.
   */
  public static SerializedOutputStream getOutputStream(String typeName, String name)
    throws IOException
  {
    if (STR_RESULTS.equals(typeName)) {
      if (App.getApp() != null && App.getApp().hasUI()) {
        return new EditorStream(MIMEType.APPLICATION_MIME, name);
      }
      return new TextResultStream(name);
    }
    SerializedOutputStream[] packetizers = createPacketizers();
    for (int i = 0; i < packetizers.length; i++) {
      if (packetizers[i].getStreamTypeName().equals(typeName)) {
        return packetizers[i];
      }
    }
    throw new IOException(typeName);
  }

  private static SerializedOutputStream[] createPacketizers()
  {
    return new SerializedOutputStream[] {new NewLinePacketizingStream(), new MIMEPacketizingStream()};
  }
}
