package webtool.stream;

import java.io.IOException;

/**
 * A log stream that is reset before each message is logged and closed when the tool is done with it.
 */
public interface ResetNeeder
{
  void reset();

  void close() throws IOException;
}
