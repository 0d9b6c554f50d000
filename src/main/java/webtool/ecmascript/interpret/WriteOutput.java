/*
 * Collects text written by scripts in a StringBuffer that starts with the given start tag. It also
 * carries a state number and the last parsed node supplied by its creator. The no-argument
 * constructor starts empty, with state -1 and no node.
 */
package webtool.ecmascript.interpret;

import com.ellelia.html.HTMLNode;

/** Holds written text together with a state and the last parsed node.
 */
public class WriteOutput {

  StringBuffer buffer;
  int state;
  HTMLNode lastParsedNode;

  public WriteOutput() {
    this("");
  }

  public WriteOutput(String starttag) {
    // The state defaults to -1 and lastParsedNode to null.
    this(starttag, -1, null);
  }

  public WriteOutput(String starttag, int state, HTMLNode lastParsedNode) {
    this.buffer = new StringBuffer(starttag);
    this.state = state;
    this.lastParsedNode = lastParsedNode;
  }

  public int getState() {
    return state;
  }

  public void append(String append) {
    buffer.append(append);
  }

  public String getText() {
    return buffer.toString();
  }

  public HTMLNode getLastParsedNode() {
    return lastParsedNode;
  }

}
