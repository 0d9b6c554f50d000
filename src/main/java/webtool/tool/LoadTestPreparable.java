package webtool.tool;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The implementing class allows the tool to accept a
 * Hashtable and pass the stored values to the processes
 * it starts/spawns.
 *
 */
public interface LoadTestPreparable
{

   /**
    * Prepares the tool for load testing.
    *
    * @param args - a Hashtable of objects with unique keys - permits easy future expansions
   */
   public void prepareForLoadTesting(Hashtable<String,Object> args);
   /**
    * Restores the tool after load testing.
    * @param args This had been previously
    * passed in to {@link #prepareForLoadTesting(java.util.Hashtable)}
    * @exception IOException if restoring fails
    * @see LoadTestPreparable#prepareForLoadTesting(Hashtable)
    */
   public void restoreAfterLoadTesting(Hashtable<String,Object> args) throws IOException;
   /**
    * Send a tick of update from the old InputUsable
    * to this one. The meaning is dependent on the Tool's
    * interpretation.
    * @param newUpdate The new update tick
    */
   public void setUpdated(boolean newUpdate);
}
