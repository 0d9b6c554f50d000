/*
 * Represents a path through the package graph as an ordered chain of edges grown from a start
 * vertex. createNextEdge always links the current last vertex to the new one, so callers only
 * supply vertices. The copy constructor rebuilds a separate chain, which lets a search branch
 * without changing the path it came from. containsFirstVertex and containsSecondVertex let a
 * search test whether a vertex is already on the path.
 */
package webtool.app;

import java.util.Iterator;
import java.util.Vector;

/**
 * List of edges
 * public PackagePath
 * {
 *    PackageVertex begin, end;
 *    Vector edges; // edges.get(i) -> PackageEdge
 * }
 */
public class PackagePath
{
   /**
    * The begin variable of the PackagePath is used to mark the begin of
    * this path.  That is begin will be the first vertex in the vector of
    * edges.  Beware the fact that edges can be/are empty if only begin is supplied.
    */
   protected PackageVertex begin, end;
   /**
    * Kept in path order: each edge's first vertex is the previous edge's second vertex, and the
    * first edge starts at begin.
    */
   protected Vector        edges;

   public PackagePath(PackageVertex start)
   {
      begin = start;
      edges = new Vector();
   }

   /**
    * Replays each second vertex onto a new path with the same begin, so the copy gets its own
    * vector and new edge objects, and appending to it leaves the source path unchanged.
    */
   public PackagePath(PackagePath path)
   {
      this(path.getBegin());
      for (int index = 0; index < path.getSize(); index++)
      {
         PackageEdge nextEdge = path.getEdge(index);
         if (nextEdge != null)
         {
            createNextEdge(nextEdge.getSecond());
         }
      }
   }

   public void createNextEdge(PackageVertex nextVertex)
   {
      // An index of -1 means the path is still empty; for example, on path A->B, adding C links B
      // to C.
      int         currentIndex = edges.size() - 1;
      PackageEdge newEdge = null;
      if (currentIndex == -1)
      {
         newEdge = new PackageEdge(begin, nextVertex);
      }
      else
      {
         newEdge = new PackageEdge(((PackageEdge)edges.elementAt(currentIndex)).getSecond(),
                                   nextVertex);
      }

      edges.add(newEdge);
      // end stays null until the first edge is added.
      end = nextVertex;
   }

   public PackageVertex getBegin()
   {
      return begin;
   }

   public PackageVertex getEnd()
   {
      return end;
   }

   public int getSize()
   {
      return edges.size();
   }

   /**
    * An index outside the path returns null instead of throwing, which is why the copy constructor
    * checks for null.
    */
   public PackageEdge getEdge(int index)
   {
      if (index >= 0 && index < edges.size())
      {
         return (PackageEdge)edges.elementAt(index);
      }

      return null;
   }

   /**
    * Only the edges are compared, so two empty paths are equal even when their begin vertices
    * differ.
    */
   public boolean equals(Object obj)
   {
      if (!(obj instanceof PackagePath))
      {
         return false;
      }

      PackagePath other = (PackagePath)obj;
      if (edges.size() != other.getSize())
      {
         return false;
      }

      for (int index = 0; index < edges.size(); index++)
      {
         if (!edges.elementAt(index).equals(other.getEdge(index)))
         {
            return false;
         }
      }

      return true;
   }

   public boolean contains(PackageEdge edge)
   {
      Iterator iter = edges.iterator();
      while (iter.hasNext())
      {
         PackageEdge nextEdge = (PackageEdge)iter.next();
         if (nextEdge.equals(edge))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Checks the first vertex of every edge, which means begin and the inner vertices but not end:
    * on A->B->C it sees A and B.
    */
   public boolean containsFirstVertex(PackageVertex vertex)
   {
      Iterator iter = edges.iterator();
      while (iter.hasNext())
      {
         PackageEdge nextEdge = (PackageEdge)iter.next();
         if (nextEdge.getFirst().equals(vertex))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Checks the second vertex of every edge, which means every vertex except begin: on A->B->C it
    * sees B and C.
    */
   public boolean containsSecondVertex(PackageVertex vertex)
   {
      Iterator iter = edges.iterator();
      while (iter.hasNext())
      {
         PackageEdge nextEdge = (PackageEdge)iter.next();
         if (nextEdge.getSecond().equals(vertex))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Writes each edge's start and then end, for example "{webtool.app-->webtool.gui}"; an empty
    * path gives "{null}" because end is still unset.
    */
   public String toString()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append("{");
      Iterator iter = edges.iterator();
      while (iter.hasNext())
      {
         PackageEdge nextEdge = (PackageEdge)iter.next();
         buffer.append(nextEdge.getFirst());
         buffer.append("-->");
      }

      buffer.append(end);
      buffer.append("}");
      return buffer.toString();
   }

}
