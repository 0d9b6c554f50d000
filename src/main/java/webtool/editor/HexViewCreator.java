/*
 * Formats an input stream as a hex dump. createBuffer(), called directly or through run() on this
 * thread, appends one line per 16 bytes to a shared StringBuffer. Each line holds an eight-digit
 * hex offset, the bytes as two-digit hex in two groups of eight, and the bytes as characters with
 * control characters shown as dots. The text is taken either by getString(), which polls until the
 * thread is no longer alive, or piece by piece by the Reader from createReader(), which removes
 * what it hands out from the same buffer. An IOException thrown during run() is stored and
 * rethrown by that Reader.
 */
package webtool.editor;

import com.ellelia.util.ThreadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * A class for formatting a stream in a binary format.
 */
public class HexViewCreator extends Thread {

  private static final String NL_ZERO = "0";

  private InputStream in;
  private IOException caught;

  private StringBuffer buf;

  public HexViewCreator(InputStream stream) {
    in = stream;
    buf = new StringBuffer();
  }

  public void run() {
    try {
      createBuffer();
    } catch(IOException e) {
      caught = e;
    }
  }

  public String createBuffer() throws IOException {
    int[] data = new int[16];
    int i;
    boolean done = false;
    for(i=0; !done; i+=16) {
      int len = 0;
      for(len=0; len<16; len++) {
        data[len] = in.read();
        if(data[len] < 0) {
          done = true;
          break;
        }
      }
      // The stream ended right at the start of a row, as with an empty stream or one of exactly 32
      // bytes, so no blank row is written.
      if(len == 0) {
        break;
      }

      String s;
      s = Integer.toHexString(i);
      // Pads the offset to eight digits, e.g. offset 32 becomes 00000020.
      for(int j=8; j>s.length(); j--) {
        buf.append('0');
      }
      buf.append(s);
      buf.append(":  ");
      for(int j=0; j<16; j++) {
        // Missing bytes of a short last row become blanks, so the character column stays aligned
        // with full rows.
        if(j >= len) {
          s = "  ";
        }
        else {
          int c = data[j];
          if(c < 16) {
            s = NL_ZERO +Integer.toHexString(c);
          }
          else {
            s = Integer.toHexString(c);
          }
        }
        buf.append(s +" ");
        if(j == 7 || j == 15) {
          buf.append(' ');
        }
      }
      for(int j=0; j<16; j++) {
        char c;
        if(j >= len) {
          c = ' ';
        }
        else {
          if(Character.isISOControl((char)data[j])) {
            c = '.';
          }
          else {
            c = (char)data[j];
          }
        }
        buf.append(c);
      }
      buf.append("\n");
    }

    return buf.toString();
  }

  public Reader createReader() {
    return new Reader() {
                            public int read(char[] cbuf, int off, int len)
        throws IOException {
        int end = len;
        // Waits until len characters are buffered or the creator thread has ended, then hands out
        // whatever is there.
        while(end > buf.length()) {
          if(caught != null) {
            throw caught;
          }
          else {
            if(!isAlive()) {
              end = buf.length();
              break;
            }
            ThreadUtil.sleep(100);
          }
        }

        for(int i=0; i<end; i++) {
          cbuf[off +i] = buf.charAt(i);
        }
        buf.delete(0, end);

        return end > 0 ? end : -1;
      }

      public void close() throws IOException {
        interrupt();
      }
    };
  }

  public String getString() {
    while(isAlive()) {
      try {
        Thread.sleep(100);
      }
      catch(InterruptedException e) {
        interrupt();
        return "";
      }
    }

    return buf.toString();
  }

} // HexViewCreator
