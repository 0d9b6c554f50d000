/*
 * Writes text through packetizing output streams and collects each packet with the Recorder tool.
 * One stream splits at newlines, one at MIME-Version headers, and DocumentPacketizingStream splits
 * at the end of each top-level XML element. setUp saves the current app and builds an EmptyApp
 * with a MIMEManager feature; tearDown restores the saved app. write attaches the recorder, writes
 * the text as UTF-8, then flushes and closes the stream.
 */
package webtool.packet;

import static org.junit.Assert.assertEquals;

import com.ellelia.app.App;
import com.ellelia.app.EmptyApp;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializedOutputStream;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEManager;
import webtool.stream.OutputStreamManager;

/**
 * A tool's text output split into packets, by line or by MIME message, each handed to the tool
 * chosen as the packets' output; the last MIME message goes when the stream is flushed.
 */
public class PacketizingStreamTest {

  /**
   * The app that was current before each test, restored in tearDown.
   */
  private App previous;
  private Recorder recorder;

  @Before
  public void setUp() {
    previous = App.getApp();
    App app = new EmptyApp();
    app.addFeature(new MIMEManager());
    recorder = new Recorder();
  }

  @After
  public void tearDown() {
    App.setApp(previous);
  }

  @Test
  public void testLinesPushedToTool() throws Exception {
    // The text after the last newline, "rest", is never passed on, even after flush and close.
    // Packets are named with a running count starting at 1.
    write(WebtoolConstants.get("packetize.by.new.lines"), "first\nsecond\nrest");
    assertEquals("[first, second]", recorder.seen.toString());
    assertEquals("[New line packet: 1, New line packet: 2]", recorder.names.toString());
  }

  @Test
  public void testMIMEMessagesSplitAtNextVersionHeader() throws Exception {
    write(WebtoolConstants.get("packetize.by.mime.packets"),
        "MIME-Version: 1.0\r\nA\r\nmime-version: 1.0\r\nB\r\nMIME-Version: 1.0\r\ncaf\u00e9");
    assertEquals("[MIME-Version: 1.0\r\nA\r\n, mime-version: 1.0\r\nB\r\n, MIME-Version: 1.0\r\ncaf\u00e9]",
        recorder.seen.toString());
  }

  @Test
  public void testXMLDocumentsOfOldProjects() throws Exception {
    // The "/>" inside the quoted attribute does not end the element; each top-level element
    // becomes one packet, with nothing between them kept.
    write(new DocumentPacketizingStream(), "<a x=\"/>\"><b/></a><c>t</c>");
    assertEquals("[<a x=\"/>\"><b/></a>, <c>t</c>]", recorder.seen.toString());
  }

  private void write(String typeName, String text) throws IOException {
    // OutputStreamManager builds the stream for the given type name.
    write(OutputStreamManager.getOutputStream(typeName, "out"), text);
  }

  private void write(SerializedOutputStream stream, String text) throws IOException {
    // Every stream used here is both a CharPacketizingStream and an OutputStream; the casts fail
    // for anything else.
    CharPacketizingStream packetizer = (CharPacketizingStream)stream;
    // The recorder is attached before any bytes are written, so it receives the first packet.
    packetizer.addOutput(packetizer.createOutput(recorder));
    OutputStream out = (OutputStream)stream;
    // The logs that feed it are flushed at the end of each request and response.
    out.write(text.getBytes("UTF-8"));
    out.flush();
    // close follows flush; the line test shows that it does not send the unterminated tail either.
    out.close();
  }

  /** A consumer tool that keeps the text and name of each packet it is applied to. */
  public static class Recorder extends Tool {

    /**
     * Packet texts in arrival order; the tests compare this vector's toString.
     */
    final Vector seen = new Vector();
    /**
     * Each packet's toString, which carries its name and running number.
     */
    final Vector names = new Vector();

    public Recorder() {
      super("Recorder", null);
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
      // Only version 1 is read, the version writeExternal writes; the superclass data follows the
      // version byte.
      int version = in.readByteVersion();
      if (version != 1)
        throw new UnsupportedVersion(version);
      super.readExternal(in);
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
      out.writeByteVersion(1);
      super.writeExternal(out);
    }

    protected Object applyTool(ToolUsable input, BatchContext bc, com.ellelia.api.Context context) throws InterruptedException {
      StringBuffer text = new StringBuffer();
      try {
        // Reads the packet one character at a time until the reader returns -1.
        Reader reader = ((CharPacketUsable)input).getReader();
        for (int c = reader.read(); c >= 0; c = reader.read()) {
          text.append((char)c);
        }
      } catch (IOException e) {
        // applyTool may throw only InterruptedException, so read errors are wrapped.
        throw new RuntimeException(e);
      }
      seen.add(text.toString());
      names.add(input.toString());
      return Boolean.TRUE;
    }

    public int hasErrorOutput() {
      return 0;
    }

    public boolean hasNonErrorOutput() {
      return false;
    }
  }
}
