package webtool.app;

import com.ellelia.file.FileUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is used to compute inter-package dependency info between the
 * Webtool packages found under the build root.
 */
public class WebtoolDependencyUtil {
    
    private static final String NL_WEBTOOL = "webtool";
    private static Vector webtoolPackages;
    private static final File bldroot = FileUtil.findBLDROOT();
    private static boolean isInitialized = false;

    /**
     * Fills the shared package list on the first call only. Later calls reuse it even if
     * directories under the build root change.
     */
    public static void initialize() {
        if (!isInitialized) {
            webtoolPackages = getWebtoolPackages();
        }
        isInitialized = true;
    }

    /**
     * Returns a list of strings identifying all of the Webtool packages
     * that contain .java files.  For example, "webtool.app"
     * 
     * @return a list of strings identifying fully qualified package names.
     */
    public static Vector getWebtoolPackages() {
        // The result is cached in a static field, and every later call returns that same Vector. A
        // caller that modifies it changes what later callers see.
        if (webtoolPackages == null) {
            Vector packages = new Vector();
            String packageName = null;
            File baseFile = new File(bldroot, NL_WEBTOOL);

            // A missing or non-directory webtool folder yields an empty list, and that empty list
            // is cached too.
            if (baseFile.exists() && baseFile.isDirectory()) {
                File[] subFiles = baseFile.listFiles();
                for (int i = 0; i < subFiles.length; i++) {
                    if (subFiles[i].isDirectory()) {
                        // Only direct children are scanned. A directory "app" holding .java files
                        // becomes "webtool.app", and deeper packages are never listed.
                        if (DependencyUtil.containsJavaFile(subFiles[i])) {
                            packageName = NL_WEBTOOL + "." + subFiles[i].getName();
                            packages.add(packageName);
                        }
                    }
                }
            }
            webtoolPackages = packages;
            return packages;

        } else {
            return webtoolPackages;
        }
    }

    /**
     * Returns a list of Webtool package names whose classes have a direct
     * runtime dependency on the given package.
     * 
     * @param packageName a fully qualified string identifying the package.
     *     For example "webtool.app"
     * @return a list of strings identifying fully qualified package names for Webtool packages that
     *     depend on packageName.
     */
    public static Vector getDirectReverseDependencies(String packageName) {
        initialize();
        Vector reverseDep = new Vector();
        Vector dependencies;
        Iterator iter = webtoolPackages.iterator();
        Iterator iter2;
        String pName = null;
        String name = null;
        while (iter.hasNext()) {
            pName = (String) iter.next();
            dependencies = DependencyUtil.getDirectRuntimeDependencies(pName);
            iter2 = dependencies.iterator();
            while (iter2.hasNext()) {
                name = (String) iter2.next();
                if (packageName.equals(name)) {
                    // A package depending on packageName through several entries is still listed
                    // once.
                    if (!reverseDep.contains(pName)) {
                        reverseDep.add(pName);
                    }
                }
            }
        }
        return reverseDep;
    }

    /**
     * Expects a fully qualified package name in args[0] and prints each direct reverse dependency
     * on its own line.
     */
    public static void main(String[] args) {
        initialize();
        Iterator iter = getDirectReverseDependencies(args[0]).iterator();
        while (iter.hasNext()) {
            System.out.println(iter.next());
        }
    }
}
