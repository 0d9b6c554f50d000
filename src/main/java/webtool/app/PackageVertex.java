/*
 * Represents one package as a graph node and finds the packages it imports by scanning the Java
 * sources under its directory. The getters fill the dependency lists on first use: the direct list
 * reads only this package's own tree, and the full list also follows every newly found package
 * into its own directory. Each match of the import pattern is cut down to a package name, usually
 * to one level below the base package, and is added once. Vertices compare by package name alone.
 */
package webtool.app;

import com.ellelia.regex.RegularExpression;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import webtool.util.WebtoolCommonUtil;

/**
 * Used to fill in the vertices of the package dependency
 * graph
 */
public class PackageVertex
{

   /**
    * Only files with this suffix are read; other files are skipped.
    */
   private static final String NL_JAVA = ".java";
   /**
    * Matches an imported package ("webtool.gui.*") or a class named with its package
    * ("webtool.gui.WebtoolConsole"). Package segments may contain letters, underscores and hyphens,
    * but no digits.
    */
   private static final String NL_PACKAGE_MATCH = "\\.([a-zA-Z_\\-]+\\.)+(\\*|[A-Z]\\w*)";

   /**
    * Both lists stay null until the matching getter first asks for them, and then they are filled
    * once.
    */
   protected Vector      directDependencies;
   protected Vector      allDependencies;
   protected String      packageName, basePackage;
   protected File        bldroot;
   /**
    * No code here changes this flag, so matches are always cut to one level below the base
    * package.
    */
   protected boolean     collectImmediateSubPackagesOnly = true;

   public PackageVertex(String name, File root, String base)
   {
      basePackage = base;
      packageName = name;
      directDependencies  = null;
      allDependencies = null;
      bldroot = root;
   }

   /**
    * Maps the dotted name to a directory below bldroot, so "webtool.gui" becomes webtool/gui. That
    * tree is scanned together with all its subdirectories. On an I/O error the exception is logged
    * and the list keeps whatever was found before it.
    */
   public void fillDirectDependencies()
   {
      try
      {
         File currentDirectory = new File(bldroot, packageName.replace('.', File.separatorChar));
         directDependencies = new Vector();
         addActualDependenciesFromFile(directDependencies, currentDirectory, true);
      }
      catch (FileNotFoundException e)
      {
         AppLogger.logException(e);
      }
      catch (IOException io)
      {
         AppLogger.logException(io);
      }
   }

   /**
    * Runs the same scan with directCheck false, so every new dependency's directory is also
    * scanned.
    */
   public void fillAllDependencies()
   {
      try
      {
         File currentDirectory = new File(bldroot, packageName.replace('.', File.separatorChar));
         allDependencies = new Vector();
         addActualDependenciesFromFile(allDependencies, currentDirectory, false);
      }
      catch (FileNotFoundException e)
      {
         AppLogger.logException(e);
      }
      catch (IOException io)
      {
         AppLogger.logException(io);
      }
   }

   /**
    * Walks directories depth-first and reads every file that ends in .java. Its contents are
    * passed on to be matched.
    */
   public void addActualDependenciesFromFile(Vector dependencies, File file, boolean directCheck)
      throws FileNotFoundException, IOException
   {
      if (file.isDirectory())
      {
         File[] list = file.listFiles();
         for (int i = 0; i < list.length; i++)
         {
           addActualDependenciesFromFile(dependencies, list[i], directCheck);
         }
         return;
      }

      if (!file.getName().endsWith(NL_JAVA))
      {
         return;
      }

      String fileContents = WebtoolCommonUtil.getContents(file);
      addActualDependenciesFromContents(dependencies, fileContents, directCheck);
   }

   public void addActualDependenciesFromContents(Vector dependencies, String fileContents, boolean directCheck)
      throws IOException
   {
    try
    {
      RegularExpression pattern = RegularExpression.create();
      // The one character before the base package must not be a quote, bracket, parenthesis or
      // bar, which skips quoted names. That character is part of the match and is cut off
      // below.
      pattern.setPattern("[^(\"|\\[)]" + basePackage + NL_PACKAGE_MATCH, false);
      pattern.initializeMatch(fileContents);

      while (pattern.find())
      {
         // Removes the one leading character that the pattern matched ahead of the base package.
         String nextMatch = pattern.group().substring(1);
         // Drops the trailing ".*" or class name: "webtool.gui.*" becomes "webtool.gui".
         nextMatch = nextMatch.substring(0, nextMatch.lastIndexOf('.'));
         if (collectImmediateSubPackagesOnly)
         {
            // With base "webtool" (length 7) and match "webtool.gui.table", the search for a dot
            // starts at index 8 and finds it at 11, which gives "webtool.gui". An empty base sets
            // dotLocation to 0 and skips this cut.
            int dotLocation = basePackage.length();
            if (dotLocation > 0)
            {
               int secondDot = nextMatch.indexOf(".", dotLocation + 1);
               if (secondDot > 0)
               {
                  nextMatch = nextMatch.substring(0, secondDot);
               }
            }
         }

         if (nextMatch.equals(packageName))
         {
            continue; // no self-refrencing packages please
         }

         PackageVertex vertex = new PackageVertex(nextMatch, bldroot, basePackage);
         // contains relies on name equality, so a package imported by several files is listed only
         // once.
         if (!dependencies.contains(vertex))
         {
            dependencies.add(vertex);

            // only scan packages not seen yet, so import cycles terminate
            if (!directCheck)
            {
               String packageDir = nextMatch.replace('.', '/');
               File nextDir = new File(bldroot, packageDir);
               addActualDependenciesFromFile(dependencies, nextDir, directCheck);
            }
         }
      }
    }
    catch (Exception e)
    { e.printStackTrace(); }
   }

   /**
    * A failed fill still leaves an empty or partial vector rather than null, so later calls do not
    * scan again.
    */
   public Vector getDirectDependencies()
   {
      if (directDependencies == null)
      {
         fillDirectDependencies();
      }
      return directDependencies;
   }

   public Vector getAllDependencies()
   {
      if (allDependencies == null)
      {
         fillAllDependencies();
      }
      return allDependencies;
   }

   public String toString()
   {
      return packageName;
   }

   public String getPackageName()
   {
      return packageName;
   }

   /**
    * Compares the other vertex's toString, which is its package name, with this one's name.
    */
   public boolean equals(Object obj)
   {
      if (obj == null || !(obj instanceof PackageVertex))
      {
         return false;
      }
      return (obj.toString().equals(packageName));
   }



}
