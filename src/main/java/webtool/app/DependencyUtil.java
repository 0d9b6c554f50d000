package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.regex.RegularExpression;
import com.ellelia.util.JWhich;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import webtool.util.WebtoolCommonUtil;

/**
 * A utility class for interacting with package and jar file dependencies.
 * 
 */
public class DependencyUtil {

    private static final String NL_COMPARASOFT = "ComParasoft"; //$NON-NLS-1$

    private static final String NL_COM_LIBS = "com/libs"; //$NON-NLS-1$

    private static final String NL_TARGET_CLASSES = "target/classes"; //$NON-NLS-1$

    private static final String NL_DOT_JAR = ".jar"; //$NON-NLS-1$

    /**
     * Initial capacity shared by the three dependency caches below.
     */
    private static final int initialMapSize = 200;

    /**
     * Passed to Hashtable as the load factor, not a growth factor: with capacity 200 a cache
     * rehashes once it holds about 100 entries.
     */
    private static final float expansionFactor = 0.5F;

    /**
     * Cache for getDirectRuntimeDependencies, keyed by the exact package or JAR name passed in.
     * Entries are never evicted.
     */
    private static final Hashtable runtimeDependencyMap = new Hashtable(
            initialMapSize, expansionFactor);

    /**
     * Cache for getDirectSourceDependencies, with the same keying and lifetime.
     */
    private static final Hashtable sourceDependencyMap = new Hashtable(
            initialMapSize, expansionFactor);

    /**
     * Cache for getAllRuntimeDependencies. Each result reflects the ignore list as it was when
     * that result was computed.
     */
    private static final Hashtable allDependencyMap = new Hashtable(
            initialMapSize, expansionFactor);

    /**
     * Built lazily by getJarMap from getParasoftJarFiles. Maps a short JAR name to its File.
     */
    private static Hashtable jarMap = null;

    /**
     * One or more word characters or hyphens followed by ".jar". A dot or slash before the name
     * ends the match, so "/home/bar/foo.jar" yields "foo.jar".
     */
    private static final String NL_JAR_FROM_RES = "(\\w|-)+\\.jar"; //$NON-NLS-1$

    private static RegularExpression regexp_JarFromResource = null;

    // packages that should be ignored for certain dependents.
    private static final HashMap ignoreList = new HashMap();

    /**
     * Matches slash-separated class names in class file text, such as "com/ellelia/util/Foo". At
     * least one "segment/" and a final name are required. The first character is a letter other
     * than L, I, Z or C, so for "Lcom/ellelia/util/Foo;" the match starts after the type letter.
     */
    private static final String NL_RUNTIME_DEPENDENCIES = "(([a-zA-Z&&[^L]&&[^I]&&[^Z]&&[^C]])(((\\w|-)+\\/)+))((\\w|-)+)"; //$NON-NLS-1$

    private static RegularExpression regexp_RuntimeDependencies = null;

    private static RegularExpression regexp_SourceDependencies = null;

    private static final String NL_WEBTOOL = "webtool"; //$NON-NLS-1$

    private static final String NL_WIZARD = "wizard"; //$NON-NLS-1$

    private static final String NL_COM = "com"; //$NON-NLS-1$

    /**
     * Matches a wildcard import of a webtool, wizard or com package, e.g. " com.ellelia.app.*".
     * The first character must be something other than ( " | [ or ), and it is part of the match.
     * A name directly after a quote or bracket is not matched, and no match can begin at the very
     * first character of the text.
     */
    private static final String NL_SOURCE_DEPENDENCIES = "[^(\"|\\[)](webtool|wizard|com)\\.([0-9a-zA-Z_\\-]+\\.)+[\\*]"; //$NON-NLS-1$

    /**
     * Static fields are initialized in declaration order, so both folders are resolved once at
     * class load, before the static block compiles the patterns.
     */
    private static final File bldOutputFolder = getBldOutputFolder();

    /**
     * Null when no component root is found. getParasoftJarFiles then falls back to the class path,
     * and getParasoftPackages returns an empty list.
     */
    private static final File comParasoftRoot = getComParasoftRoot();

    /**
     * Initial size and growth step for every Vector from createVector.
     */
    private static final int initialVectorCapacity = 500;

    private static final int capacityIncrement = 500;

    static {
        // Each pattern is set up in its own try block so one failure does not stop the others. If
        // create fails the field stays null, and every later use throws NullPointerException
        // inside a caller's catch block. That block prints the trace and returns null or leaves
        // the list as it was.
        try {
            regexp_JarFromResource = RegularExpression.create();
            regexp_JarFromResource.setPattern(NL_JAR_FROM_RES, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            regexp_RuntimeDependencies = RegularExpression.create();
            regexp_RuntimeDependencies.setPattern(NL_RUNTIME_DEPENDENCIES,
                    false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            regexp_SourceDependencies = RegularExpression.create();
            regexp_SourceDependencies.setPattern(NL_SOURCE_DEPENDENCIES, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This null assignment runs after the static block, so anything cached here during that block
     * would be discarded.
     */
    private static Vector parasoftJarFiles = null;

    /**
     * Returns a mapping between JAR file names and the files themselves. This
     * is generated from the list returned by {@link #getParasoftJarFiles()}.
     * 
     * @return a non-null Hashtable.
     */
    public static Hashtable getJarMap() {
        // Lazy and unsynchronized. When two JARs share a short name, the one later in
        // getParasoftJarFiles wins.
        if (jarMap == null) {
            jarMap = new Hashtable(100);
            for (Iterator iter = getParasoftJarFiles().iterator(); iter
                    .hasNext();) {
                File next = (File) iter.next();
                jarMap.put(next.getName(), next);
            }
        }
        return jarMap;
    }

    /**
     * Uses target/classes under BLDROOT when that is a directory, otherwise BLDROOT itself.
     * Runtime lookups resolve package paths against this folder.
     */
    private static File getBldOutputFolder() {
        File bldroot = FileUtil.findBLDROOT();
        File bldrootTargetClasses = new File(bldroot, NL_TARGET_CLASSES);
        if (bldrootTargetClasses.exists() && bldrootTargetClasses.isDirectory()) {
            return bldrootTargetClasses;
        } else {
            return bldroot;
        }
    }

    /**
     * Looks first for an entry named exactly "ComParasoft" beside BLDROOT, taking the first one
     * listFiles reports. Otherwise BLDROOT counts as the root if it has a com/libs directory, and
     * failing that the result is null.
     */
    private static File getComParasoftRoot() {
        File bldroot = FileUtil.findBLDROOT();
        File workspace = bldroot.getParentFile();
        if (workspace != null) {
            File[] workspaceFiles = workspace.listFiles();
            if (workspaceFiles != null) {
                for (int i = 0; i < workspaceFiles.length; i++) {
                    if (NL_COMPARASOFT.equals(workspaceFiles[i].getName())) {
                        return workspaceFiles[i];
                    }
                }
            }
        }

        File bldrootComLibs = new File(bldroot, NL_COM_LIBS);
        if (bldrootComLibs.exists() && bldrootComLibs.isDirectory()) {
            return bldroot;
        }

        return null;
    }

    private static Vector createVector() {
        return new Vector(initialVectorCapacity, capacityIncrement);
    }

    /**
     * Returns a Vector containing the JAR files in the "com/libs" folder of
     * the component root or, if no such root was found, the JAR files on the
     * system class path.
     * 
     * @return a non-null Vector.
     */
    public static Vector getParasoftJarFiles() {
        // Computed once and cached, even when empty. Later calls return the same Vector.
        if (parasoftJarFiles == null) {
            Vector jars = createVector();

            if (comParasoftRoot != null) {
                //here we assume that there is only one ComParasoft project in the workspace.

                File libDir = new File(comParasoftRoot, NL_COM_LIBS);
                File[] list = libDir.listFiles();
                for (int i = 0; list != null && i < list.length; i++) {
                    String fileName = list[i].getName();
                    // Case-sensitive suffix check, so ".JAR" files are skipped. Entries keep the
                    // order in which listFiles returns them.
                    if (fileName.endsWith(NL_DOT_JAR)) {
                        jars.add(new File(comParasoftRoot, NL_COM_LIBS
                                + File.separatorChar + fileName));
                    }
                }
            } else {
                // make no assumptions, just look at the class path

                ClassLoader systemClassLoader = ClassLoader
                        .getSystemClassLoader();
                // When the system class loader is not a URLClassLoader, no JARs are collected and
                // the empty list stays cached. getJarFilesOnClassPath reads java.class.path
                // instead and does not depend on the loader type.
                if (systemClassLoader instanceof URLClassLoader) {
                    URLClassLoader systemURLClassLoader = (URLClassLoader) systemClassLoader;
                    URL[] classPathUrls = systemURLClassLoader.getURLs();
                    for (int i = 0; i < classPathUrls.length; i++) {
                        File file = FileUtil.getFile(classPathUrls[i]);
                        // Directories on the class path are skipped. Only existing regular files
                        // ending in ".jar" count.
                        if (file.exists() && file.isFile()) {
                            String fileName = file.getName();
                            if (fileName != null
                                    && fileName.endsWith(NL_DOT_JAR)) {
                                jars.add(file);
                            }
                        }
                    }
                }
            }
            parasoftJarFiles = jars;
            return jars;
        } else {
            return parasoftJarFiles;
        }
    }

    /**
     * Given a fully qualified JAR file name (e.g. /usr/lib/foo.jar), or a
     * resource location, return the short name of the JAR file(e.g.
     * foo.jar). If no JAR file can be found, null is returned.
     * 
     * @param resource
     *            a fully qualified JAR file name.
     * @return if the JAR file can be identified, returns a non-null short
     *         version of the JAR file name. Otherwise returns null.
     */
    public static String getJarFromResource(String resource) {
        if (resource == null) {
            return null;
        }
        try {
            regexp_JarFromResource.initializeMatch(resource);
            // Only the first match is returned, so "/home/bar/no.jar:/home/bar/foo.jar" gives
            // "no.jar". "/usr/lib/a.b.jar" gives "b.jar", since the dot ends the name.
            if (regexp_JarFromResource.find()) {
                return regexp_JarFromResource.group();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the Java package for the given fully qualified classname. For
     * example, for "java.lang.String", "java.lang" will be returned.
     * 
     * @param className
     *            a String which may represent a Java class name.
     * @return a package name.
     */
    public static String getPackageFromClass(String className) {
        // Accepts both slash and dot forms: "java/lang/String" and "java.lang.String" both give
        // "java.lang". A name with no separator makes lastIndexOf return -1, and substring then
        // throws StringIndexOutOfBoundsException.
        className = className.replace('/', '.');
        className = className.substring(0, className.lastIndexOf('.'));
        return className;
    }

    /**
     * Returns true if the given directory contains a java file, false otherwise
     * 
     * @param directory
     *            a non-null File.
     * 
     * @return true if the given directory contains a java source file anywhere
     *         within it.
     */
    public static boolean containsJavaFile(File directory) {
        // Depth-first, stopping at the first ".java" file found at any depth. A missing path or a
        // plain file returns false.
        if (directory.exists() && directory.isDirectory()) {
            File[] subFiles = directory.listFiles();
            for (int index = 0; index < subFiles.length; index++) {
                if (subFiles[index].isDirectory()) {
                    if (containsJavaFile(subFiles[index])) {
                        return true;
                    }
                } else {
                    if (subFiles[index].getName().endsWith(".java")) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns a Vector containing the names of all component packages directly
     * under com.ellelia that contain Java source files.
     * 
     * @return a non-null Vector of Strings.
     */
    public static Vector getParasoftPackages() {
        Vector packages = createVector();
        if (comParasoftRoot == null) {
            return packages;
        }
        File baseFile = new File(comParasoftRoot, "com/ellelia");
        if (baseFile.exists() && baseFile.isDirectory()) {
            File[] subFiles = baseFile.listFiles();
            // Only immediate subdirectories become packages, but a ".java" file anywhere below
            // them counts: com/ellelia/xml/dom/A.java yields "com.ellelia.xml".
            for (int index = 0; index < subFiles.length; index++) {
                if (subFiles[index].isDirectory()) {
                    if (containsJavaFile(subFiles[index])) {
                        String packageName = "com.ellelia."
                                + subFiles[index].getName();
                        packages.add(packageName);
                    }
                }
            }
            return packages;
        } else {
            return packages;
        }
    }

    /**
     * Given a package name, tries to identify the JAR file containing that
     * package.
     * 
     * @param packageName
     *            any String.
     * @return If the JAR file can be found, a File is returned that contains
     *         the given package. Otherwise, null is returned.
     */
    public static File getJarFileForPackage(String packageName) {
        // Opens and scans every JAR on each call; nothing is cached. Returns the first JAR in
        // getParasoftJarFiles order with classes directly in the package. Classes in subpackages
        // do not count.
        Vector allJars = getParasoftJarFiles();
        for (Iterator iter = allJars.iterator(); iter.hasNext();) {
            File nextFile = (File) iter.next();
            Vector packages = getPackagesForJarFile(nextFile);
            for (Iterator iter2 = packages.iterator(); iter2.hasNext();) {
                String nextPackage = (String) iter2.next();
                if (nextPackage.equals(packageName)) {
                    return nextFile;
                }
            }
        }
        return null;
    }

    /**
     * Given a JAR file, return all the packages included in that JAR file.
     * 
     * @param jarFile
     *            a JAR file.
     * @return A Vector of Strings, potentially empty.
     */
    public static Vector getPackagesForJarFile(File jarFile) {
        // A null file or unreadable archive yields an empty or partial list. Errors are printed,
        // not thrown.
        Vector packages = createVector();
        if (jarFile != null) {
            try {
                ZipFile zip = new ZipFile(jarFile);
                try {
                Enumeration enumr = zip.entries();
                String NL_CLASS = ".class"; //$NON-NLS-1$
                while (enumr.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) enumr.nextElement();
                    String entryName = entry.toString();
                    // One name is added per class file, so the Vector holds repeats: three classes
                    // in com/x give "com.x" three times. Classes at the JAR root have no '/' and
                    // are skipped.
                    if (entryName.endsWith(NL_CLASS)) {
                        int index = entryName.lastIndexOf('/');
                        if (index != -1) {
                            String packageName = entryName
                                    .substring(0, index);
                            packageName = packageName.replace('/', '.');
                            packages.add(packageName);
                        }
                    }
                }
                } finally {
                    zip.close();
                }
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return packages;
    }

    /**
     * See {@link #getPackagesForJarFile(File)}.
     * 
     * @param jarFileName
     *            the short name of one of the files returned by
     *            {@link #getParasoftJarFiles()}.
     *            If the given JAR cannot be found, an empty Vector will be
     *            returned (since null is passed to {@link #getPackagesForJarFile(File)}.
     * @return A Vector of Strings, potentially empty.
     */
    public static Vector getPackagesForJarFile(String jarFileName) {
        Vector jarFiles = getParasoftJarFiles();
        File jarFile = null;
        // The first file with a matching short name is used, whereas getJarMap keeps the last one.
        for (Iterator iter = jarFiles.iterator(); iter.hasNext();) {
            File next = (File) iter.next();
            if (next.getName().equals(jarFileName)) {
                jarFile = next;
                break;
            }
        }
        return getPackagesForJarFile(jarFile);
    }

    /**
     * Returns a list of Files representing all JAR files on the class path.
     * 
     * @return a non-null Vector. The Vector may be empty, but it will not
     *         contain null.
     */
    public static Vector getJarFilesOnClassPath() {
        // Splits on the platform separator, e.g. ':' on Unix and ';' on Windows. Only existing
        // entries ending in ".jar" are kept.
        String separator = System.getProperty("path.separator");
        String classPath = System.getProperty("java.class.path");
        Vector jarFiles = createVector();

        StringTokenizer tokenizer = new StringTokenizer(classPath, separator);
        while (tokenizer.hasMoreTokens()) {
            String next = tokenizer.nextToken();
            if (next.endsWith(".jar")) {
                File file = new File(next);
                if (file.exists()) {
                    jarFiles.add(file);
                }
            }
        }
        return jarFiles;
    }

    /**
     * Returns the list of all component packages and libraries that the given
     * package depends on, either directly or indirectly. <br>
     * <br>
     * Package names not identified with a JAR, for example "java.lang", are
     * included in this list. Names of known JAR files, for example
     * "foo.jar", are included as well.
     * 
     * @param packageName
     *            a Java package (for example, "java.lang") or a JAR file name.
     * @return a non-null list (may be empty) of all dependent packages of
     *         packageName. This is horizontal (included libraries), not
     *         vertical (packages contained in packageName).
     */
    public static Vector getAllRuntimeDependencies(String packageName) {
        // The cached Vector itself is returned, so a caller that modifies it changes later results
        // for the same name.
        Vector dependencies = (Vector) allDependencyMap.get(packageName);
        if (dependencies == null) {
            dependencies = createVector();
            // The helper adds packageName first to mark it visited. It is removed afterwards so a
            // package is never listed as its own dependency.
            addAllRuntimeDependencies(dependencies, packageName);
            dependencies.remove(packageName);
            allDependencyMap.put(packageName, dependencies);
            return dependencies;
        } else {
            return dependencies;
        }
    }

    /**
     * Depth-first walk in discovery order. Adding the name before recursing stops cycles such as A
     * to B to A. Ignorability is checked against the immediate parent, not the package the walk
     * started from.
     */
    private static void addAllRuntimeDependencies(Vector dependencies,
            String packageName) {
        dependencies.add(packageName);
        for (Iterator iter = getDirectRuntimeDependencies(packageName)
                .iterator(); iter.hasNext();) {
            String s = (String) iter.next();
            if (!dependencies.contains(s) && !isIgnorable(packageName, s)) {
                addAllRuntimeDependencies(dependencies, s);
            }
        }
    }

    /**
     * Returns the list of all direct packages that the given package depends
     * on. <br>
     * <br>
     * Package names not identified with a JAR, for example "java.lang", are
     * included in this list. Names of known JAR files, for example
     * "foo.jar", are included as well.
     * 
     * @param packageName
     *            a Java package (for example, "java.lang") or a JAR file name.
     * @return a non-null list (may be empty) of all direct dependent packages
     *         of the given package. This is horizontal (included libraries),
     *         not vertical (packages contained in packageName).
     */
    public static Vector getDirectRuntimeDependencies(String packageName) {
        Vector dependencies = (Vector) runtimeDependencyMap.get(packageName);
        if (dependencies == null) {
            dependencies = createVector();
            // Names ending ".jar" are looked up in getJarMap, and an unknown JAR gives an empty
            // list. Otherwise "com.ellelia.util" maps to bldOutputFolder/com/ellelia/util.
            if (packageName.endsWith(NL_DOT_JAR)) {
                File jarFile = (File) getJarMap().get(packageName);
                if (jarFile != null) {
                    addDependenciesFromJarFile(dependencies, jarFile);
                }
            } else {
                String packageFile = packageName
                        .replace('.', File.separatorChar);
                try {
                    File file = new File(bldOutputFolder, packageFile);
                    // The directory walk recurses, so class files of subpackages also contribute.
                    addDirectRuntimeDependencies(dependencies, file);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // Drops self-references before caching. The result is cached even when empty or when
            // reading failed.
            dependencies.remove(packageName);
            runtimeDependencyMap.put(packageName, dependencies);
            return dependencies;
        } else {
            return dependencies;
        }
    }

    /**
     * Reads every class entry as text and scans it. A damaged archive stops the scan but keeps
     * whatever was collected so far.
     */
    private static void addDependenciesFromJarFile(Vector dependencies,
            File jarFile) {
        try {
            ZipFile zip = new ZipFile(jarFile);
            try {
            Enumeration enumr = zip.entries();
            String NL_CLASS = ".class"; //$NON-NLS-1$
            while (enumr.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enumr.nextElement();
                if (entry.toString().endsWith(NL_CLASS)) {
                    String contents = FileUtil.getContents(zip
                            .getInputStream(entry));
                    addDependenciesFromContents(dependencies, contents);
                }
            }
            } finally {
                zip.close();
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the direct dependencies of the given class file, or of all class
     * files within the given directory. <br>
     * <br>
     * 
     * @param dependencies
     *            a Vector which will have direct dependencies added to it.
     * @param file
     *            a file or directory which may contain direct dependencies.
     */
    public static void addDirectRuntimeDependencies(Vector dependencies,
            File file) throws FileNotFoundException, IOException {
        // A missing path adds nothing and non-class files are ignored. Directories are walked
        // recursively.
        if (!file.exists()) {
            return;
        } else if (file.isDirectory()) {
            File[] list = file.listFiles();
            for (int i = 0; i < list.length; i++) {
                addDirectRuntimeDependencies(dependencies, list[i]);
            }
        } else {
            if (!file.getName().endsWith(".class")) {
                return;
            }
            String fileContents = WebtoolCommonUtil.getContents(file);
            addDependenciesFromContents(dependencies, fileContents);
        }
    }

    /**
     * @param dependencies
     *            a Vector which will have direct dependencies added to it.
     * @param contents
     *            a Class file contents, mostly readable ASCII.
     */
    public static void addDependenciesFromContents(Vector dependencies,
            String contents) {
        try {
            regexp_RuntimeDependencies.initializeMatch(contents);
            while (regexp_RuntimeDependencies.find()) {
                String nextMatch = regexp_RuntimeDependencies.group();
                String packageName = getPackageFromClass(nextMatch);
                // Skips packages already present. When a class resolves to a JAR, the JAR name is
                // stored instead of the package, so later classes of that package are resolved
                // again.
                if (!dependencies.contains(packageName)) {
                    String className = JWhich.getClassName(nextMatch);
                    String resource = JWhich.which(className);
                    // Classes that JWhich.which cannot locate add nothing.
                    if (resource != null) {
                        String jar = getJarFromResource(resource);
                        // A location without a JAR name records the package itself.
                        if (jar == null) {
                            if (!dependencies.contains(packageName)) {
                                dependencies.add(packageName);
                            }
                        } else {
                            // JARs unknown to getJarMap are dropped rather than listed.
                            if (getJarMap().get(jar) != null) {
                                if (!dependencies.contains(jar)) {
                                    dependencies.add(jar);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan, and dependencies found before it stay in the Vector.
            e.printStackTrace();
        }
    }

    /**
     * Returns a list of all webtool, wizard or com packages imported with a
     * wildcard ("something.*") in the Java source files of the given package.
     * This is a horizontal dependency check, not a vertical check:
     * if package A imports package B, the result only contains what A's
     * source imports, not the imports of B.
     * 
     * @param packageName
     *            a Java package (e.g. "com.ellelia.util").
     * @return a non-null, non-duplicated list of direct source code imports for the
     *         given package.
     * @throws FileNotFoundException
     *             if a source file cannot be found.
     * @throws IOException
     *             if an IOException occurs reading a source file
     */
    public static Vector getDirectSourceDependencies(String packageName)
            throws FileNotFoundException, IOException {
        Vector dependencies = (Vector) sourceDependencyMap.get(packageName);
        if (dependencies == null) {
            dependencies = createVector();
            // Sources are looked up under BLDROOT with the same mapping as the runtime check. A
            // missing path yields an empty list, which is cached.
            String packageFile = packageName.replace('.', File.separatorChar);
            File file = new File(FileUtil.findBLDROOT(), packageFile);
            addDirectSourceDependencies(dependencies, file);
            dependencies.remove(packageName);
            sourceDependencyMap.put(packageName, dependencies);
            return dependencies;
        } else {
            return dependencies;
        }
    }

    /**
     * Recurses into subdirectories, so imports in subpackages count too. Only ".java" files are
     * read, after comments and strings are removed.
     */
    public static void addDirectSourceDependencies(Vector dependencies,
            File file) throws FileNotFoundException, IOException {
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            for (int i = 0; i < list.length; i++) {
                addDirectSourceDependencies(dependencies, list[i]);
            }
        } else {
            if (!file.getName().endsWith(".java")) {
                return;
            }
            String fileContents = JavaFileUtil.removeCommentsAndStrings(file);
            addDirectSourceDependencies(dependencies, fileContents);
        }
    }

    static void addDirectSourceDependencies(Vector dependencies,
            String fileContents) throws FileNotFoundException, IOException {
        try {
            regexp_SourceDependencies.initializeMatch(fileContents);
            while (regexp_SourceDependencies.find()) {
                // trim drops the leading character consumed by the pattern when it is whitespace:
                // "import com.ellelia.app.*;" gives "com.ellelia.app.*" here and
                // "com.ellelia.app" after stripping.
                String nextMatch = regexp_SourceDependencies.group().trim();
                // Strip the trailing ".*".
                nextMatch = nextMatch.substring(0, nextMatch.length() - 2);

                if (!dependencies.contains(nextMatch)) {
                    dependencies.add(nextMatch);
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so this overload never throws despite its
            // signature.
            e.printStackTrace();
        }
    }

    /**
     * Identifies a list of packages (java packages only, or component packages)
     * that should be ignored when a search is conducted for the given
     * dependent.
     * <p>
     * For example, if we know that dependent {@code java.lang.String} should
     * be ignored for all of the packages in {@code foo}, the following
     * pattern will work:
     * <br><code>
     * String[] lang = { "java.lang", "java.util" }; <br>
     * DependencyUtil.addIgnorableDependencies("java.lang.String", lang); <br>
     * String[] foo = { "com.ellelia.xml", ... }; <br>
     * DependencyUtil.addIgnorableDependencies("foo", foo); <br>
     * </code> <br>
     * instead of invoking {@code addIgnorableDependencies()} for each
     * individual package.
     * 
     * @param dependent
     *            any package or class in the form {@code foo.bar}.
     * @param dependees
     *            list of packages to always ignore for the given dependent.
     */
    public static void addIgnorableDependencies(String dependent,
            String[] dependees) {
        // Dependents are matched as exact keys with no prefix or package inheritance, so an entry
        // for "foo" applies only when the dependent is exactly "foo". A null dependees array
        // throws NullPointerException.
        Vector ignorableDependencies = (Vector) ignoreList.get(dependent);
        if (ignorableDependencies == null) {
            ignorableDependencies = new Vector();
            ignoreList.put(dependent, ignorableDependencies);
        }
        for (int i = 0; i < dependees.length; i++) {
            if (!ignorableDependencies.contains(dependees[i])) {
                ignorableDependencies.add(dependees[i]);
            }
        }
    }

    /**
     * @param dependent
     *            any package or class in the form {@code foo.bar}.
     * @param dependee
     *            a package in the form {@code foo.bar}, or a JAR file name.
     * @return true if the dependee is a JAR file that is not known, or if it
     *         has been identified as being ignorable for the given dependent,
     *         using {@link #addIgnorableDependencies(String, String[])}.
     */
    public static boolean isIgnorable(String dependent, String dependee) {
        boolean ret = false;
        // Unknown JARs are ignorable for every dependent. Known JARs and packages are ignorable
        // only when listed for this exact dependent.
        if (dependee.endsWith(NL_DOT_JAR)
                && getJarMap().get(dependee) == null) {
            ret = true;
        } else {
            Vector ignorableDependencies = (Vector) ignoreList.get(dependent);
            if (ignorableDependencies != null
                    && ignorableDependencies.contains(dependee)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Removes all ignorable dependencies registered so far.
     */
    public static void clearIgnorableDependencies() {
        // Results already cached in allDependencyMap were computed with the old list and are not
        // cleared here.
        ignoreList.clear();
    }

    public static void main(String[] args) {
        if (args.length == 0) {
            System.out
                    .println("Dependency Utility\n"
                            + "Determines dependencies of packages or jar files.\n"
                            + "Usage: com.ellelia.util.DependencyUtil [-options] package\n"
                            + "or     com.ellelia.util.DependencyUtil [-options] jar-file\n"
                            + "where options include:\n"
                            + "     -i       for indirect dependency check (default)\n"
                            + "     -d       for direct dependency check\n"
                            + "     -r       for runtime (class file) check (default)\n"
                            + "     -s       for source code check\n"
                            + "     -j     for jar file containing given package");
            System.exit(0);
        }

        boolean indirect = true;
        boolean runtime = true;
        boolean findJar = false;

        // All flags are read before any name is processed, wherever they appear, and the last of
        // -d/-i and of -r/-s wins. Processed flags are set to null so the second loop skips them.
        // Unrecognized options are treated as names.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-d")) {
                indirect = false;
                args[i] = null;
            } else if (args[i].equals("-i")) {
                indirect = true;
                args[i] = null;
            } else if (args[i].equals("-r")) {
                runtime = true;
                args[i] = null;
            } else if (args[i].equals("-s")) {
                runtime = false;
                args[i] = null;
            } else if (args[i].equals("-j")) {
                findJar = true;
                args[i] = null;
            }
        }

        try {
            for (int j = 0; j < args.length; j++) {
                if (args[j] == null) {
                    continue;
                }
                // -j takes precedence over the dependency options.
                if (!findJar) {
                    Vector packages = null;
                    // The indirect check always uses class files; -s only takes effect together
                    // with -d.
                    if (indirect) {
                        packages = getAllRuntimeDependencies(args[j]);
                    } else {
                        if (runtime) {
                            packages = getDirectRuntimeDependencies(args[j]);
                        } else {
                            packages = getDirectSourceDependencies(args[j]);
                        }
                    }
                    String NL_TITLE = "Dependencies for " + args[j]; //$NON-NLS-1$
                    System.out.println(NL_TITLE);
                    for (Iterator iter = packages.iterator(); iter.hasNext();) {
                        System.out.println(iter.next());
                    }
                } else {
                    File jarFile = getJarFileForPackage(args[j]);
                    String jar = null;
                    if (jarFile != null) {
                        jar = jarFile.toString();
                    }
                    if (jar == null || jar.equals("")) {
                        System.out.println("No jar file found.");
                    } else {
                        System.out.println(jar);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
