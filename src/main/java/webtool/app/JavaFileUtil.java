/*
 * Strips comments from Java source, or extracts them, by scanning the file into a linked chain of
 * tokens and joining the chosen ones. It also reports imports that look unused. For that check,
 * the source-level dependencies read from the file are compared with the runtime dependencies of
 * the compiled class files beside it. Those class files are found by matching the class names that
 * a regex scan pulls from the source. main prints this report for each path given.
 */
package webtool.app;

import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.util.WebtoolCommonUtil;

public class JavaFileUtil
{
  public static String removeComments(String javaFile)
  {
    return removeComments(new File(javaFile));
  }

  public static String removeComments(File javaFile)
  {
    StringBuffer buffer = new StringBuffer();
    Scanner scanner = new Scanner();
    Token head = scanner.scan(javaFile);

    // Walks the token chain from the head until next() returns null. Keeping only tokens with
    // comment type 0 preserves their order.
    for(Token next = head; next != null; next = next.next())
    {
      if(next.getCommentType() == 0)
        buffer.append(next.toString());
    }

    return buffer.toString();
  }

  public static String removeCommentsAndStrings(File javaFile)
  {
    StringBuffer buffer = new StringBuffer();
    Scanner scanner = new Scanner();
    Token head = scanner.scan(javaFile);

    for(Token next = head; next != null; next = next.next())
    {
      if(!next.isInsideComment() && !next.isInsideQuotations())
        buffer.append(next.toString());
    }

    return buffer.toString();
  }

  public static String getComments(String javaFile)
  {
    return getComments(new File(javaFile));
  }

  public static String getComments(File javaFile)
  {
    StringBuffer buffer = new StringBuffer();
    Scanner scanner = new Scanner();
    Token head = scanner.scan(javaFile);

    for(Token next = head; next != null; next = next.next())
    {
      // Uses the opposite test to removeComments: only tokens with a nonzero comment type are
      // kept.
      if(next.getCommentType() != 0)
        buffer.append(next.toString());
    }

    return buffer.toString();
  }

  public static Vector findUnusedImports(File javaFile)
  {
    Vector sourceDependencies = new Vector();
    Vector runtimeDependencies = new Vector();

    try
    {
      DependencyUtil.addDirectSourceDependencies(sourceDependencies, javaFile);
      Vector classFiles = getClassFilesForJavaFile(javaFile);

      Iterator iter = classFiles.iterator();

      while(iter.hasNext())
      {
        DependencyUtil.addDirectRuntimeDependencies(runtimeDependencies, (File)iter.next());
      }
    }
    catch(FileNotFoundException e1)
    {
      // Errors are only logged, and the comparison below still runs on whatever was collected. A
      // failure after the source pass can therefore report collected source dependencies as
      // unused.
      AppLogger.logException(e1);
    }
    catch(IOException e2)
    {
      AppLogger.logException(e2);
    }

    Vector unusedImports = new Vector();
    Iterator iter = sourceDependencies.iterator();

    while(iter.hasNext())
    {
      Object next = iter.next();

      // contains compares with equals, so an entry counts as used only if an equal object appears
      // among the runtime dependencies.
      if(!runtimeDependencies.contains(next))
        unusedImports.add(next);
    }

    return unusedImports;
  }

  /**
   * Matches "class", whitespace, then a name. A name followed directly by a brace
   * is also found. Returns an empty vector if the file cannot be read or the pattern fails.
   */
  public static Vector getDefinedClasses(File javaFile)
  {
    Vector classes = new Vector();
    String contents = null;

    try
    {
      contents = WebtoolCommonUtil.getContents(javaFile);
    }
    catch(IOException e)
    {
      return classes;
    }

    RegularExpression exp = RegularExpression.create();

    try
    {
      // The pattern runs over the raw contents, so "class" followed by whitespace inside comments,
      // strings or longer words such as subclass also yields a name. For example, "public class
      // Foo extends Bar" yields Foo.
      exp.setPattern("class\\s+(\\w+)", false);
      exp.initializeMatch(contents);
    }
    catch(BadRegExException e)
    {
      return classes;
    }

    while(exp.find())
      classes.add(exp.getMatch(1));

    return classes;
  }

  /**
   * Searches only the source file's own directory, or the working directory when it has no parent.
   * Matching is by exact name or a name followed by "$", so Foo also picks up Foo$1.class.
   */
  public static Vector getClassFilesForJavaFile(File javaFile)
  {
    Vector classFiles = new Vector();
    File dir = javaFile.getParentFile();

    if(dir == null)
      dir = new File(System.getProperty("user.dir"));

    File[] all = dir.listFiles();

    Vector definedClasses = getDefinedClasses(javaFile);

    for(int i = 0; i < all.length; ++i)
    {
      String filename = all[i].getName();
      Iterator iter = definedClasses.iterator();

      while(iter.hasNext())
      {
        String next = (String)iter.next();

        // For the name Foo, "Foo.class" and "Foo$Inner.class" match. "FooBar.class" does not, and
        // "Foo$x.txt" fails the suffix test.
        if((filename.equals(next + ".class") || filename.startsWith(next + "$")) && filename.endsWith(".class"))
        {
          classFiles.add(all[i]);
          // Stops at the first matching name, so a file is added once even if several declared
          // names match it.
          break;
        }
      }
    }

    return classFiles;
  }

  public static void printUnusedImports(String filename)
  {
    File javaFile = new File(filename);
    Vector unusedImports = findUnusedImports(javaFile);

    Iterator iter = unusedImports.iterator();

    while(iter.hasNext())
    {
      Object next = iter.next();
      System.out.println(next);
    }
  }

  /**
   * For each argument prints the path, a blank line, one unused import per line, then another
   * blank line.
   */
  public static void main(String[] args)
  {
    for(int i = 0; i < args.length; ++i)
    {
      System.out.println(args[i]);
      System.out.println();
      printUnusedImports(args[i]);
      System.out.println();
    }
  }
}
