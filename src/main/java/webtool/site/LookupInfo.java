/*
 * Holds an optional argument; setArg turns an empty string into null, so getArg returns null or
 * non-empty text.
 */
package webtool.site;

public class LookupInfo {
   String arg = null;
   public void setArg(String arg) {
      if (arg!=null) {
         if (arg.length()==0) {
            arg = null;
         }
      }
      this.arg = arg;
   }
   public String getArg() {
      return arg;
   }
}
