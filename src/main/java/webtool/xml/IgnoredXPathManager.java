package webtool.xml;

/**
 * Interface for interacting with ignored paths.
 * 
 */
public interface IgnoredXPathManager {

   /**
    * Returns whether this path is ignored.
    * @param path to check
    * @return <code>true</code> if this path is ignored
    */
   boolean isIgnored(String path);
   
   /**
    * If the path is ignored, remove path from ignore list
    * @param path to remove from ignored list
    */
   void removeIgnore(String path);
   
   /**
    * Allows user to edit ignored path
    * @param xpath to edit
    */
   void editXPath(String xpath);
}
