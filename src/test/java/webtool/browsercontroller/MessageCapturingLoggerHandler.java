package webtool.browsercontroller;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Log handler for tests that keeps the messages logged through java.util.logging.
 */
public class MessageCapturingLoggerHandler extends Handler
{
   private final Vector<LogRecord> records = new Vector<LogRecord>();

   /**
    * Installs a capturing handler on the root logger, which then passes debug messages on.
    */
   public static MessageCapturingLoggerHandler installMessageCapturingLogger()
   {
      MessageCapturingLoggerHandler handler = new MessageCapturingLoggerHandler();
      handler.setLevel(Level.ALL);
      Logger root = Logger.getLogger("");
      root.setLevel(Level.FINE);
      root.addHandler(handler);
      return handler;
   }

   public void publish(LogRecord record)
   {
      records.add(record);
   }

   public void flush()
   {
   }

   public void close()
   {
      records.clear();
   }

   public void resetMessages()
   {
      records.clear();
   }

   /**
    * The messages logged since the last reset at debug level (FINE) or above.
    */
   public Iterator<String> getDebugAndHigher()
   {
      Vector<String> messages = new Vector<String>();
      for (LogRecord record : new Vector<LogRecord>(records)) {
         if (record.getLevel().intValue() >= Level.FINE.intValue()) {
            messages.add(record.getMessage());
         }
      }
      return messages.iterator();
   }
}
