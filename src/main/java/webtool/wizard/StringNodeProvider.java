package webtool.wizard;

/** A generic or default node provider for strings that have a corresponding node */
public class StringNodeProvider implements NodeProvider {
 /** The source string value of this node provider. */ 
   protected String value;
 /** The source node to be a 'compiled representation' */
   protected Object node;
 /** Create a new String Node Provider */ 
   public StringNodeProvider(String v, Object n) {
      // Null is stored as "" so equals, hashCode and toString never meet null.
      value = (v == null) ? "" : v;
      node  = n;
   }
 /** Return the node form, which can be parsed for its 'processed' information */ 
   public final Object getNode() {
      return node;
   }
 /** Gets the string representation of this node. */
   public String toString() {
      return value;
   }
 /** Gets the string value of this node. */  
   public Object getValue() {
      return value;
   }
   
   /**
    * Equality uses the string value only; two providers with the same text but different nodes are
    * equal.
    */
   public boolean equals(Object object) {
      if (object instanceof StringNodeProvider) {
         if (value.equals(object.toString()))
            return true;
      }
      return false;
   }
   
   public int hashCode() {
      return value.hashCode();
   }
}
