package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.util.VectorUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * Graph representing the depends-on relationship between the webtool packages.
 * Create a vertex for each package in the graph and
 * an edge between packages X and Y if X imports Y.
 *
 * <xmp>
 * public PackageEdge
 * {
 *    PackageVertex first, second;
 *    int           weight;
 * }
 *
 * public PackageVertex // also Node
 * {
 *    String packageName;
 * }
 *
 *
 * public PackageGraph
 * {
 *    Vector vertices; // vertices.get(i) -> PackageVertex
 *    Vector edges;    // edges.get(i) -> PackageEdge
 * }
 *
 *
 * public PackagePath
 * {
 *    PackageVertex begin, end;
 *    Vector edges; // edges.get(i) -> PackageEdge
 * }
 *
 * </xmp>
 */
public class PackageDependencyGraph
{

   /**
    * Only PackageVertex equality is used to match vertices here, so vertex names must use the same
    * base prefix throughout.
    */
   private static final String NL_WEBTOOL = "webtool";
   private static final String NL_APP = "app";
   private static final String NL_DOT_JAVA = ".java";
   /**
    * Read when vertices are created, not when the graph is built; changing it later affects only
    * vertices made afterwards.
    */
   public static String basePackage = NL_WEBTOOL;

   /**
    * Looks up the build root again on every call, so the vertex need not belong to any graph
    * instance.
    */
   public static PackageVertex createPackageVertex(String packageName)
   {
      File bldroot = FileUtil.findBLDROOT();
      return new PackageVertex(packageName, bldroot, basePackage);
   }

   /**
    * Utility procedure used to generate the vertices
    */
   protected void fillVertices()
   {
      vertices = new Vector();
      File baseFile = new File(bldroot, basePackage);
      if (!baseFile.exists() || !baseFile.isDirectory())
      {
         return;
      }

      File[] subFiles = baseFile.listFiles();
      for (int index = 0; index < subFiles.length; index++)
      {
         if (subFiles[index].isDirectory())
         {
            boolean hasJavaFiles = false;
            File[]  subSubFiles = subFiles[index].listFiles();
            for (int j = 0; j < subSubFiles.length; j++)
            {
               if (!subSubFiles[j].isDirectory() &&
                   subSubFiles[j].getName().endsWith(NL_DOT_JAVA))
               {
                  hasJavaFiles = true;
                  // Stops the inner loop at the first .java file found.
                  j = subSubFiles.length;
               }
            }

            if (hasJavaFiles)
            {
               // For example, directory "soap" under "webtool" gives vertex "webtool.soap".
               String packageName = basePackage + "." + subFiles[index].getName();
               PackageVertex vertex = new PackageVertex(packageName, bldroot, basePackage);
               vertices.add(vertex);
            }
         }
      }
   }

   /**
    * Utility procedure used to generate the edges
    */
   protected void fillEdges()
   {
      // Assigned before filling, so getEdges fills at most once per graph; later source changes
      // are not seen.
      edges = new Vector();
      getVertices();
      if (vertices == null)
      {
         return;
      }

      // Edge ends are new vertices built by the import scan, not the instances in vertices;
      // matching relies on PackageVertex.equals comparing names. One edge per distinct pair, since
      // each vertex's dependency list holds no repeats.
      Iterator vertexIterator = vertices.iterator();
      while (vertexIterator.hasNext())
      {
         PackageVertex begin = (PackageVertex) vertexIterator.next();
         Vector        dependencies = begin.getDirectDependencies();
         Iterator      dependencyIterator = dependencies.iterator();
         while (dependencyIterator.hasNext())
         {
            PackageVertex end = (PackageVertex) dependencyIterator.next();
            PackageEdge   edge = new PackageEdge(begin, end);
            edges.add(edge);
         }
      }
   }

   /**
    * Get a vector of PackageEdges containing every edge that starts
    * at the given PackageVertex.
    */
   public Vector getEdgesFrom(PackageVertex first)
   {
      // Full scan of the edge list on every call; path searches call this once per visited vertex.
      Vector   subset = new Vector();

      getEdges();
      Iterator iter = edges.iterator();
      while (iter.hasNext())
      {
         PackageEdge edge = (PackageEdge) iter.next();
         if (edge.getFirst().equals(first))
         {
            subset.add(edge);
         }
      }

      return subset;
   }

   /**
    * Get a vector of PackageEdges containing every edge that ends at
    * the given PackageVertex.
    */
   public Vector getEdgesTo(PackageVertex second)
   {
      Vector   subset = new Vector();

      getEdges();
      Iterator iter = edges.iterator();
      while (iter.hasNext())
      {
         PackageEdge edge = (PackageEdge) iter.next();
         if (edge.getSecond().equals(second))
         {
            subset.add(edge);
         }
      }

      return subset;
   }

   /**
    * Get all the edges for this graph.
    */
   public Vector getEdges()
   {
      if (edges == null)
      {
         fillEdges();
      }

      return edges;
   }

   /**
    * Get all the vertices (packages) for this graph.
    */
   public Vector getVertices()
   {
      if (vertices == null)
      {
         fillVertices();
      }

      return vertices;
   }

   /**
    * Return all the packages that are immediately dependend on by the
    * the given package.
    * e.g.
    * <br>If app imports <strong>webtool.gui.WebtoolConsole</strong>
    * and <strong>webtool.errview.ErrorView</strong> then
    * the vector returned from this routine would contain (webtool.gui, webtool.errview)
    */
   public Vector getDirectPackageDependencies(String packageName)
   {
      Vector   dependencies = new Vector();

      getEdges();
      Iterator iter = edges.iterator();
      while (iter.hasNext())
      {
         PackageEdge nextEdge = (PackageEdge) iter.next();
         // Compared as strings, so callers pass the full name, e.g. "webtool.gui". The result
         // holds sorted names without repeats, not vertices.
         if (nextEdge.getFirst().toString().equals(packageName))
         {
            String dependentPackage = nextEdge.getSecond().toString();
            if (!dependencies.contains(dependentPackage))
            {
               dependencies.add(dependentPackage);
            }
         }
      }

      VectorUtil.sort(dependencies, VectorUtil.STRING_SORTER);
      return dependencies;
   }

   /**
    * This function will return a sorted list of all packages that are
    * ultimately dependend on by the given package.  The given package
    * itself is not included.
    *
    * FIXME We might want to make this function not include any package
    * that starts with the given package
    */
   public Vector getAllPackageDependencies(String packageName)
   {
      Vector   dependencies = new Vector();

      // The start package is passed as the excluded name, so cycles that lead back to it neither
      // recurse nor add it to the result.
      addDependency(packageName, dependencies, packageName);

      VectorUtil.sort(dependencies, VectorUtil.STRING_SORTER);
      return dependencies;
   }

   /**
    * This basePackage parameter hides the static field. A package is added before recursing into
    * it, and that is what makes import cycles terminate.
    */
   protected void addDependency(String packageName, Vector dependencies,
                                String basePackage)
   {
      Vector   direct = getDirectPackageDependencies(packageName);
      Iterator iter = direct.iterator();
      while (iter.hasNext())
      {
         String nextPackage = (String) iter.next();
         if (!dependencies.contains(nextPackage) &&
             !basePackage.equals(nextPackage))
         {
            dependencies.add(nextPackage);
            addDependency(nextPackage, dependencies, basePackage);
         }
      }
   }

   /**
    * This method will find all the the possible paths that end
    * in the given end vertex and begin at the given beginning vertex.
    * The order of the vertices are such that if V1 = Package Vertex X,
    * V2 = Package Vertex Y and X depends on Y and X is imported by Y
    * then the path that this method creates (if it is a legimate path)
    * would be in the form (..., V1, V2, ..., Vi, ..) where V2 imports Vi
    */
   public Vector findAllPaths(PackageVertex begin, PackageVertex end, int maxLength)
   {
      // maxLength counts edges. A path that reaches end is recorded before the length test, so
      // maxLength 0 or less still returns direct edges.
      getEdges();
      Vector      paths = new Vector();
      PackagePath newPath = new PackagePath(begin);
      addToPaths(begin, begin, end, newPath, paths, maxLength);
      return paths;
   }

   protected void addToPaths(PackageVertex currentVertex, PackageVertex begin,
                             PackageVertex end, PackagePath currentPath,
                             Vector allPaths, int maxLength)
   {
      if (currentVertex == null)
      {
         return;
      }

      Vector   nextEdges = getEdgesFrom(currentVertex);
      Iterator iter = nextEdges.iterator();
      while (iter.hasNext())
      {
         PackageEdge   nextEdge = (PackageEdge) iter.next();
         PackageVertex nextVertex = nextEdge.getSecond();
         // Vertices already left from, plus begin, cannot be entered again, so every path is
         // simple. Begin needs its own check because the path is empty on the first step.
         if (!currentPath.containsFirstVertex(nextVertex) &&
             !nextVertex.equals(begin))
         {
            // Each branch extends its own copy; extending currentPath itself would mix edges from
            // sibling branches.
            PackagePath   newPath = new PackagePath(currentPath);
            newPath.createNextEdge(nextVertex);

            // A path stops at end, so end never appears in the middle of a path.
            if (nextVertex.equals(end))
            {
               allPaths.add(newPath);
            }
            else if(newPath.getSize() < maxLength)
            {
               addToPaths(nextVertex, begin, end, newPath, allPaths, maxLength);
            }
         }
      }
   }

   /**
    * This method will find all the the possible paths that end
    * in the given begin vertex and begin at the given end vertex.
    * The order of the vertices are such that if V1 = Package Vertex X,
    * V2 = Package Vertex Y and X depends on Y and X is imported by Y
    * then the path that this method creates (if it is a legimate path)
    * would be in the form (..., Vi, ..., V1, V2,...) where Vi imports V1
    */
   public Vector findAllReversePaths(PackageVertex begin, PackageVertex end, int maxLength)
   {
      getEdges();
      Vector      paths = new Vector();
      // Built backwards from end along incoming edges, so the stored edges run from importer to
      // imported in reverse, e.g. (end, X) when X imports end.
      PackagePath newPath = new PackagePath(end);
      addToReversePaths(end, begin, end, newPath, paths, maxLength);
      return paths;
   }

   protected void addToReversePaths(PackageVertex currentVertex, PackageVertex begin,
                                    PackageVertex end, PackagePath currentPath,
                                    Vector allPaths, int maxLength)
   {
      if (currentVertex == null)
      {
         return;
      }

      Vector   nextEdges = getEdgesTo(currentVertex);
      Iterator iter = nextEdges.iterator();
      while (iter.hasNext())
      {
         PackageEdge   nextEdge = (PackageEdge) iter.next();
         PackageVertex nextVertex = nextEdge.getFirst();
         // Here the vertices already reached are the second vertices; end is excluded separately
         // for the empty first step.
         if (!currentPath.containsSecondVertex(nextVertex) &&
             !nextVertex.equals(end))
         {
            PackagePath   newPath = new PackagePath(currentPath);
            newPath.createNextEdge(nextVertex);

            if (nextVertex.equals(begin))
            {
               allPaths.add(newPath);
            }
            else if (newPath.getSize() < maxLength)
            {
               addToReversePaths(nextVertex, begin, end, newPath, allPaths, maxLength);
            }
         }
      }
   }

   public static void main(String[] args)
   {
      boolean    reverse    = false;
      boolean    direct     = true;
      if (args == null || args.length == 0)
      {
         System.out.println("Find webtool package dependencies.");
         System.out.println("Usage: webtool.app.PackageDependencyGraph [options] <sub-package-name>");
         System.out.println("The sub-package-name is a direct subpackage of webtool, e.g. soap");
         System.out.println("Options:");
         System.out.println("    No options results in direct dependencies of given package");
         System.out.println("    -r Show reverse-dependencies.");
         System.out.println("    -a Show all dependencies.");
         return;
      }

      // Options may appear anywhere among the names; they are nulled so that only package names
      // remain for the second loop.
      for (int index = 0; index < args.length; index++)
      {
         if (args[index].equals("-r"))
         {
            reverse = true;
            args[index] = null;
         }
         else if (args[index].equals("-a"))
         {
            direct = false;
            args[index] = null;
         }
      }

      PackageDependencyGraph graph = new PackageDependencyGraph();
      for (int i = 0; i < args.length; i++)
      {
         if (args[i] != null)
         {
            // -r takes precedence, and -a is ignored when both are given.
            if (!reverse)
            {
               Iterator iter = null;
               if (direct)
               {
                  System.out.println("Direct dependencies of " + args[i]);
                  System.out.println();
                  // Always prefixes "webtool.", whatever basePackage holds.
                  iter = graph.getDirectPackageDependencies("webtool." + args[i]).iterator();
               }
               else
               {
                  System.out.println("All dependencies of " + args[i]);
                  System.out.println();
                  iter = graph.getAllPackageDependencies("webtool." + args[i]).iterator();
               }

               while(iter.hasNext())
               {
                  System.out.println(iter.next());
               }
               System.out.println();
            }
            else
            {
               getReverseDependencies(args[i]);
            }
         }
      }
   }

   /**
    * Prints each other package that directly holds .java files, padded to 15 columns, then its
    * path count to the target, right-aligned in 10 columns. A name of 15 or more characters gets
    * no padding.
    */
   public static void getReverseDependencies(String name)
   {
      String NL_WHO_DEPENDS = "Who depends on " + name + "?";
      File   bldroot = FileUtil.findBLDROOT();
      File   webtoolDir = new File(bldroot, NL_WEBTOOL);
      File[] packages = webtoolDir.listFiles();
      PackageVertex target = createPackageVertex("webtool."+name);
      PackageDependencyGraph graph = new PackageDependencyGraph();
      boolean    printedName = false;

      for (int i = 0; i < packages.length; i++)
      {
         if (packages[i].getName().equals(name) || !packages[i].isDirectory())
         {
            continue;
         }

         File[]  contents = packages[i].listFiles();
         boolean containsJava = false;
         int     j = 0;
         while (j < contents.length)
         {
            if (contents[j].getName().endsWith(NL_DOT_JAVA))
            {
               containsJava = true;
               // Together with the j++ below, this ends the loop after the first .java file.
               j = contents.length;
            }
            j++;
         }
         if (!containsJava)
         {
            continue;
         }

         if (!printedName)
         {
            System.out.println(NL_WHO_DEPENDS);
            System.out.println();
            printedName = true;
         }

         System.out.print(packages[i].getName());
         // For example, "app" is followed by 12 spaces, and a count of 1 by 9 more.
         int numSpaces = 15 - packages[i].getName().length();
         PackageVertex vertex = createPackageVertex("webtool."+packages[i].getName());
         for (j = 0; j < numSpaces; j++)
         {
            System.out.print(" ");
         }
         // Runs once with maxLength 1, so the column counts only direct imports of the target.
         for (j = 1; j < 2; j++)
         {
            Vector    paths = graph.findAllPaths(vertex, target, j);
            int       numPaths = paths.size();
            Integer   numPathsObject = new Integer(numPaths);
            numSpaces = 10 - numPathsObject.toString().length();
            for (int k = 0; k < numSpaces; k++)
            {
               System.out.print(" ");
            }
            System.out.print(numPaths);
         }
         System.out.println();
      }
   }

   /**
    * Prints the number of paths of length 1 to 3 from the app package
    * to every other package.
    */
   public static void dependencyReport()
   {
      File   bldroot = FileUtil.findBLDROOT();
      File   webtoolDir = new File(bldroot, NL_WEBTOOL);
      File[] packages = webtoolDir.listFiles();
      PackageVertex appVertex = createPackageVertex(NL_WEBTOOL+"."+NL_APP);
      PackageDependencyGraph graph = new PackageDependencyGraph();
      boolean    printedName = false;

      for (int i = 0; i < packages.length; i++)
      {
         if (packages[i].getName().equals(NL_APP) || !packages[i].isDirectory())
         {
            continue;
         }

         File[]  contents = packages[i].listFiles();
         boolean containsJava = false;
         int     j = 0;
         while (j < contents.length)
         {
            if (contents[j].getName().endsWith(NL_DOT_JAVA))
            {
               containsJava = true;
               j = contents.length;
            }
            j++;
         }
         if (!containsJava)
         {
            continue;
         }

         if (!printedName)
         {
            System.out.println(NL_APP);
            System.out.println();
            printedName = true;
         }

         System.out.print(packages[i].getName());
         int numSpaces = 15 - packages[i].getName().length();
         PackageVertex vertex = createPackageVertex(NL_WEBTOOL+"."+packages[i].getName());
         for (j = 0; j < numSpaces; j++)
         {
            System.out.print(" ");
         }
         for (j = 1; j < 4; j++)
         {
            Vector    paths = graph.findAllPaths(appVertex, vertex, j);
            int       numPaths = paths.size();
            Integer   numPathsObject = new Integer(numPaths);
            numSpaces = 10 - numPathsObject.toString().length();
            for (int k = 0; k < numSpaces; k++)
            {
               System.out.print(" ");
            }
            System.out.print(numPaths);
         }
         System.out.println();
      }

   }

   protected Vector vertices;
   protected Vector edges;
   protected File   bldroot;

   /**
    * Only the build root is fixed here; vertices and edges are filled on first use.
    */
   public PackageDependencyGraph()
   {
      bldroot = FileUtil.findBLDROOT();
   }
}
