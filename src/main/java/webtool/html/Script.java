package webtool.html;

import FESI.Interpreter.EvaluationSource;
import FESI.Interpreter.FileEvaluationSource;

import com.ellelia.util.AppLogger;

/**
* Represents a script extracted from an HTML document.
*/
public class Script {
   
   protected String cause;
   protected EvaluationSource source;
   protected String script;
   
   /**
    * Create a script.
    * @param cause the cause of this event or null for global script
    * @param source the source information about this event or null
    * @param script the contents of the script
    */
   public Script(String cause, EvaluationSource source, String script) {
      // A non-null cause is stored lower-cased, so getCause and toString always report lower case.
      // A null cause marks a global script.
      if (cause == null) {
         this.cause = null;
      }
      else {
         this.cause = cause.toLowerCase();
      }
      this.source = source;
      this.script = script;
   }
   
   /**
    * Get the cause of this event.
    * @return the cause of this event or null for global script.
    */
   public String getCause() {
      return cause;
   }
   
   /**
    * Get the contents of this script.
    * @return the script
    */
   public String getScript() {
      return script;
   }
   
   /**
    * Set the contents of this script.
    * @param s the script
    */
   public void setScript(String s) {
      script = s;
   }
   
   /**
    * Get the source information of this script.
    * @return the source
    */
   public EvaluationSource getSource() {
      return source;
   }
   
   /**
    * Get the file this script comes from.
    * @return the file or null if the source chain has no file source
    */
   public String getFile() {
      // Walks the chain through next() and returns the file of the first FileEvaluationSource
      // found. For a chain A -> file source -> B, the file source's file is returned.
      for (EvaluationSource es = source; es != null; es = es.next()) {
         if (es instanceof FileEvaluationSource) {
            return ((FileEvaluationSource) es).getFile();
         }
      }
      // A non-null chain that contains no file source is logged by its head's class name before
      // null is returned.
      if (source != null) {
         AppLogger.firewall(source.getClass().getName());
      }
      return null;
   }
   
   /**
    * Get the line number of this script.
    * @return the line number or 0 if there is no source
    */
   public int getLine() {
      // The line number comes from the head of the chain, not from the file source that getFile
      // finds.
      if (source == null) {
         return 0;
      }
      return source.getLineNumber();
   }
   
   /**
    * Get a string representation of this object.
    * @return the string
    */
   public String toString() {
      // A global script prints as "[body]"; any other prints as "cause [body]", for example
      // "onclick [f()]".
      if (cause == null) {
         return "["+script+"]";
      }
      else {
         return cause+" ["+script+"]";
      }
   }
}
