package webtool.editor;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A helper to read line by line.
 */
public class ReadLineHelper
{
  private final int LINE_FEED = 10;
  private final int CARRIAGE_RETURN = 13;
  private final int END_OF_STREAM = -1;
  
  private BufferedReader reader;
  private boolean endOfInput;
  
  /**
   * One character of lookahead; the constructor reads the first one.
   */
  private int nextChar;
  
  public ReadLineHelper(BufferedReader source) throws IOException
  {
    reader = source;
    endOfInput = false;
    advanceChar();    
  }
  
  /** Read one line from the BufferedReader, or null after the end of input */
  public StringBuffer readLine() throws IOException
  {
    StringBuffer buf = new StringBuffer();
    
    // "\n", "\r" and "\r\n" each end a line and are not returned. Input "a\n" yields "a", then "",
    // then null; empty input yields "" then null.
    if (endOfInput)
    {
      buf = null;
    }
    else
    {
      while( (nextChar != END_OF_STREAM) && (nextChar != LINE_FEED) &&
             (nextChar != CARRIAGE_RETURN))
      {
        buf.append((char) nextChar);
        advanceChar();
      }
      if (nextChar == CARRIAGE_RETURN)
      {
        advanceChar();
        if(nextChar == LINE_FEED)   // carriage return followed by line feed =\r\n
          advanceChar();
      }
      else if (nextChar == LINE_FEED)
        advanceChar();
      else
        endOfInput = true;  
    }
    return buf;      
  }

  private void advanceChar() throws IOException
  {
    nextChar = reader.read();
  }
}
