/*
 * Holds one directed edge between two package vertices, read as "first imports second", with a
 * weight that defaults to 1.
 */
package webtool.app;

/**
 * A pair of vertices with appropriate methods.
 */
public class PackageEdge
{
   private static final String NL_UNDEFINED = "undefined";
   protected PackageVertex first, second;
   protected int weight = 1;

   public PackageEdge(PackageVertex firstVertex, PackageVertex secondVertex)
   {
      first = firstVertex;
      second = secondVertex;
   }

   public void setWeight(int newWeight)
   {
      weight = newWeight;
   }

   public int getWeight()
   {
      return weight;
   }

   public PackageVertex getSecond()
   {
      return second;
   }

   public PackageVertex getFirst()
   {
      return first;
   }

   /**
    * Prints "(first, second)", using "undefined" for a null end so that half-built edges can still
    * be shown.
    */
   public String toString()
   {
      String firstString = null;
      String secondString = null;
      if (first == null)
      {
         firstString = NL_UNDEFINED;
      }
      else
      {
         firstString = first.toString();
      }

      if (second == null)
      {
         secondString = NL_UNDEFINED;
      }
      else
      {
         secondString = second.toString();
      }

      return "(" + firstString + ", " + secondString + ")";
   }

   /**
    * Two edges are equal when both ends match by package name; the weight is ignored, so edges
    * that differ only in weight compare equal.
    */
   public boolean equals(Object obj)
   {
      if (!(obj instanceof PackageEdge))
      {
         return false;
      }
      PackageEdge other = (PackageEdge)obj;
      if (other.getFirst().equals(first) &&
          other.getSecond().equals(second))
      {
         return true;
      }
      return false;
   }

}
