package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.regex.RegularExpression;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import webtool.util.WebtoolCommonUtil;

/**
 * Utility methods for validating possible dependency violations.
 *
 */
public class DependencyChecker {

    
    private static final String WEBTOOL_NAME = "webtool";
    
    private static final String WEBTOOL_PREFIX = WEBTOOL_NAME + ".";
    
    private static final String COM_PARASOFT_PREFIX = "com.ellelia.";

    private static final String PACKAGE_HTML_FILE = "package.html";

    private static final String COULD_NOT_FIND_PACKAGE_HTML = 
        "Could not find " + PACKAGE_HTML_FILE + " in ";

    private static final String BEGIN_DEPENDENCIES_MARKER = "BEGIN DEPENDENCIES";

    private static final String END_DEPENDENCIES_MARKER = "END DEPENDENCIES";

    private static final String NEED_BEGIN_END_DEPENDENCIES =

        "Need " + BEGIN_DEPENDENCIES_MARKER + " and " + END_DEPENDENCIES_MARKER +

        " within HTML comments in ";


    /**
     * Matches "webtool." plus one name segment and the character that follows it. Dots are not in
     * the class, so "webtool.gui.welcome" yields "webtool.gui." and then "webtool.gui", matching
     * the two-component form used in check. A name at the very end of the text is not matched.
     */
    private static final String PACKAGE_HTML_WEBTOOL_PATTERN = "webtool\\.[0-9a-zA-Z_\\-]+[^0-9a-zA-Z_\\-]";

    /**
     * Matches a jar file name, for example "vmtools.jar".
     */
    private static final String JAR_PATTERN = "[0-9a-zA-Z_\\-]+\\.jar";

    private static final String NO_DIRECT_DEPENDENCIES_HTML = 
        "<p><b>This package has no direct " + WEBTOOL_NAME + " dependencies.</b>";

    private static final String BEGIN_DEPENDENCIES_COMMENT = 
        "<!--" + BEGIN_DEPENDENCIES_MARKER + "-->";
    
    private static final String END_DEPENDENCIES_COMMENT = 
        "<!--" + END_DEPENDENCIES_MARKER + "-->";
    
    private static final String DIRECT_DEPENDENCIES_HTML = 
        "<p><b>This package has the following direct " + WEBTOOL_NAME + " dependencies:</b>";
    
    private static final String UL_TYPE_SQUARE_HTML = "<ul type=\"square\">";
    
    private static final String LI_HREF_PREFIX_HTML = "    <li><a href=\"../";

    private static final String PACKAGE_HTML_SUFFIX_HTML = "/" + PACKAGE_HTML_FILE + "\">";
    
    private static final String A_CLOSE_HTML = "</a>";
    
    private static final String UL_CLOSE_HTML = "</ul>";
    
    /**
     * No underscore or hyphen here, so "webtool.soap_x" yields "webtool.soap". group() returns the
     * whole match, not the captured segment.
     */
    private static final String WEBTOOL_SEGMENT_PATTERN = "webtool\\.([0-9a-zA-Z]+)";
    
    /**
     * Jar dependencies that are never reported as violations.
     */
    private static final String[] IGNORABLE_DEPENDENCIES =
        new String[] {
            "FESI.jar",
            "BeaIntegration.jar",
            "vmtools.jar",
            "SoftwareAgIntegration.jar",
            "TeamCollaboration.jar",
            "AmberpointIntegration.jar"
        };
    
    /**
     * Compared by exact jar name in check.
     */
    private static final Vector ignorableDependencyFailues =
        new Vector(Arrays.asList(IGNORABLE_DEPENDENCIES));
    
    
    private static RegularExpression regex_PackageHTML_1;
    private static RegularExpression regex_PackageHTML_2;       
    private static RegularExpression regex_PythonFile;



    static {



        // A failure is only printed. Any matcher not yet assigned stays null.
        try {

            
            regex_PythonFile = RegularExpression.create();
            regex_PythonFile.setPattern(WEBTOOL_SEGMENT_PATTERN, false);

            regex_PackageHTML_1 = RegularExpression.create();
            regex_PackageHTML_1.setPattern(PACKAGE_HTML_WEBTOOL_PATTERN, false);
            
            regex_PackageHTML_2 = RegularExpression.create();
            regex_PackageHTML_2.setPattern(JAR_PATTERN, false);

        } catch (Exception e) {

            e.printStackTrace();

        }

        

    }

    

    /** 
     * The list of allowable dependencies extracted from the dependencies area of the 
     * package.html file (if it exists). 
     */

    Vector allowableDependencies;



    /** The "root" package name for the directory being walked. */

    String currentPackage;



    /** A File representing BLDROOT. */

    File bldroot;



    /** A File representing the webtool directory under BLDROOT. */

    File webtool;



    /** 

     * When checking the current package for dependencies, either use direct dependencies

     * only or all dependencies. 

     */

    boolean directCheck;



    // When set, com.ellelia dependencies are not reported as violations.
    
    boolean ignoreComParasoft = false;




    /**

     * Creates a new {@link DependencyChecker}.

     */

    public DependencyChecker() {



        directCheck = true;

                

        bldroot = FileUtil.findBLDROOT();

        webtool = new File(bldroot, WEBTOOL_NAME);



    }



    /**
     * Controls whether com.ellelia dependencies are ignored.
     */    
    public void setIgnoreComParasoft(boolean v) {
        ignoreComParasoft = v;
    }

    /**

     * Controls whether this <code>DependencyChecker</code> uses direct dependencies only.

     */


    public void setDirectCheck(boolean value) {
        directCheck = value;
    }



    /**

     * Fills the list of allowable dependencies, which are listed in the package.html file

     * of the current package.

     *

     * @throws FileNotFoundException if the package.html file does not exist.

     * @throws IOException if an IO error occurs.

     * @throws DependencyException if the package.html file cannot be parsed.

     */


    protected void fillAllowableDependencies() throws FileNotFoundException, IOException, DependencyException {



        // Replaces any earlier list. It stays empty when the directory has no Java files.
        allowableDependencies = new Vector();



        // currentPackage must be set first. For example, webtool.gui resolves to
        // webtool/gui/package.html under bldroot.
        String relativePath = currentPackage.replace('.', File.separatorChar);

        File packageFile = new File(bldroot, 

                relativePath + File.separatorChar + PACKAGE_HTML_FILE);



        /*

         * There is no package.html file.

         */


        if (!packageFile.exists()) {
            
            // Only an error when Java files are involved
            if (DependencyUtil.containsJavaFile(packageFile.getParentFile())) {
            
                throw new FileNotFoundException(COULD_NOT_FIND_PACKAGE_HTML + packageFile);
                
            } else return;

        }



        String fileName = currentPackage.replace('.', File.separatorChar);

        File currentDirectory = new File(bldroot, fileName);



        // Cannot do anything if there are no Java files in the directory!
        if (!DependencyUtil.containsJavaFile(currentDirectory)) return;


        FileInputStream input = null;



        try {



            input = new FileInputStream(packageFile);

            

            ByteArrayOutputStream output = new ByteArrayOutputStream();

            FileUtil.copy(input, output);

            

            String packageData = output.toString();

            

            // Only the first occurrence of each marker counts. If END comes before BEGIN,
            // substring throws StringIndexOutOfBoundsException.
            int beginIndex = packageData.indexOf(BEGIN_DEPENDENCIES_MARKER);

            int endIndex = packageData.indexOf(END_DEPENDENCIES_MARKER);



            if (beginIndex < 0 || endIndex < 0) {



                throw new DependencyException(NEED_BEGIN_END_DEPENDENCIES + currentDirectory);

                

            }



            // Names outside the markers are ignored. The slice keeps the BEGIN marker but not the
            // END marker.
            String dependencies = packageData.substring(beginIndex, endIndex);



            addPackagesFromPackageHTMLFile(dependencies, allowableDependencies);

            

        } finally {



            if (input != null) {



                input.close();



            }



        }



    }

    

    

    /**
     * Appends to matches without removing duplicates: webtool package names first, then jar names.
     * After an exception, the remaining matches are skipped.
     */
    public void addPackagesFromPackageHTMLFile(String content, Vector matches) {

        try {

               

            regex_PackageHTML_1.initializeMatch(content);



            while (regex_PackageHTML_1.find()) {



                String nextMatch = regex_PackageHTML_1.group();

                

                // Strip off the trailing delimiter character

                nextMatch = nextMatch.substring(0,nextMatch.length()-1);

                

                matches.add(nextMatch);



            }



            regex_PackageHTML_2.initializeMatch(content);



            while (regex_PackageHTML_2.find()) {



                String nextMatch = regex_PackageHTML_2.group();

                matches.add(nextMatch);



            }

            

        } catch (Exception e) {

        

            e.printStackTrace();

            

        }

    }



    /**

     * Gets a list of actual dependencies for the current package. 

     *

     * @return <code>Vector</code> of <code>String</code> objects with each component being an import.

     *

     * @throws FileNotFoundException if a system error occurs.

     * @throws IOException if an I/O error occurs.

     */



    public Vector getActualDependencies() throws FileNotFoundException, IOException {



        Vector dependencies = null;



        if (directCheck)

            dependencies = DependencyUtil.getDirectRuntimeDependencies(currentPackage);

        else

            dependencies = DependencyUtil.getAllRuntimeDependencies(currentPackage);



        return dependencies;



    }

    

    
    
    /**
     * Gets the list of allowable dependencies for the current package, filled by
     * fillAllowableDependencies.
     */
    public Vector getAllowableDependencies()
        throws FileNotFoundException, IOException, DependencyException {
        
        // Reads package.html again on every call.
        fillAllowableDependencies();
        
        return allowableDependencies;
        
    }


    

    /**

     * Checks the directory represented by the name parameter for imports which may violate

     * dependency rules. This method itself does no judging - if a dependency is found by this

     * method, it may or may not be a problem.

     *

     * @exception IllegalArgumentException if the <code>packageName</code> does not represent

     * an acceptable package name.

     *

     * @exception FileNotFoundException if <code>packageName</code> represents a system error.

     *

     * @exception IOException if an I/O error occurs.

     *

     * @exception DependencyException if a dependency error occurs.

     */



    public Vector check(String packageName)

        throws IllegalArgumentException, FileNotFoundException, IOException, DependencyException {

        // Must come first, because fillAllowableDependencies reads currentPackage.
        setPackage(packageName);

        // Each name appears once, in order of first appearance. Dependencies that match none of
        // the branches below are never reported.
        Vector violations = new Vector();

        fillAllowableDependencies();

        

        Iterator iter = getActualDependencies().iterator();



        while (iter.hasNext()) {



            String next = (String) iter.next();

            

            // Cut to two components, for example webtool.gui.welcome.Foo becomes webtool.gui.
            // packageName must be in that same form for the package's own imports to count as
            // same-package.
            if (next.startsWith(WEBTOOL_PREFIX)) {

                

                int dot1 = next.indexOf('.');



                if (dot1 == -1) {

                    

                    /* No dot found (not likely) */

                    

                    continue;

                }



                int dot2 = next.indexOf('.', dot1 + 1);



                if (dot2 != -1) {

                    

                    /* 

                     * Strip off everthing after the second component. This sets up the 

                     * test for the parent package, the parent package's parent package, etc. 

                     */

                    

                    next = next.substring(0, dot2);

                    

                }



                if (packageName.equals(next) || allowableDependencies.contains(next)) {

                    

                    /* If the import is in the same package, or it's allowed, it's okay */

                    

                    continue;

                    

                } else if (!violations.contains(next)) {



                    /* If it is new, it's a violation */

                    

                    violations.add(next);

                    

                }

            } else if (next.startsWith(COM_PARASOFT_PREFIX) && !ignoreComParasoft) {
                
                // Cut to three components, for example com.ellelia.util.SerializationUtil becomes
                // com.ellelia.util.
                int dot1 = next.indexOf('.');



                int dot2 = next.indexOf('.', dot1 + 1);



                if (dot2 == -1) {

                    /* No second dot found (not likely) */

                    continue;

                }



                int dot3 = next.indexOf('.', dot2 + 1);



                if (dot3 != -1) {

                    /* 

                     * Strip off everthing after the third component. This sets up the 

                     * test for the parent package, the parent package's parent package, etc. 

                     */

                    next = next.substring(0, dot3);

                }



                if (packageName.equals(next) || allowableDependencies.contains(next)) {

                    /* If the import is in the same package, or it's allowed, it's okay */

                    continue;

                } else if (!violations.contains(next)) {



                    /* If it is new, it's a violation */

                    violations.add(next);



                }

                

            } else if (DependencyUtil.getJarMap().get(next) != null) {

                

                /* Unless jar name is explicitly allowed, is com.ellelia, or is ignorable, is a violation. */

                if (!allowableDependencies.contains(next)) {

                    
                    if (!next.startsWith(COM_PARASOFT_PREFIX)) {
                    
                        if (!ignorableDependencyFailues.contains(next)) {
                            
                            if (!violations.contains(next)) {
                        
                                violations.add(next);
                                

                            }

                        }

                    }

                }

            }

        }



        return violations;



    }



    /**

     * Sets the package to be parsed. 

     *

     * @param packageName <code>String</code> containing the package.

     */

    public void setPackage(String packageName) {

        currentPackage = packageName;

    }



    /**

     * Generates the HTML list for package javadocs.

     */

    public static String generateHTMLPackageList(String packageName) {

        StringBuffer buffer = new StringBuffer();

        try {

            DependencyChecker checker = new DependencyChecker();

            checker.setDirectCheck(true);

            checker.setPackage(packageName);

            Vector list = checker.getActualDependencies();



            if (list.size() >= 1) {

                buffer.append(DIRECT_DEPENDENCIES_HTML);

                buffer.append("\n");

                // The markers bracket the list, and each link text such as "webtool.gui</a>" is
                // picked up by the package pattern. The output can therefore serve as the
                // dependencies section that fillAllowableDependencies reads.
                buffer.append(BEGIN_DEPENDENCIES_COMMENT);

                buffer.append("\n");

                buffer.append(UL_TYPE_SQUARE_HTML);

                buffer.append("\n");

                Iterator iter = list.iterator();

                while (iter.hasNext()) {

                    String nextPackage = iter.next().toString();

                    int dotLocation = nextPackage.indexOf('.');

                    String dirName = "";



                    if (dotLocation > -1) {

                        // Drops the first component to get the directory, for example webtool.gui
                        // becomes gui, giving "../gui/package.html". A name without a dot gives an
                        // empty directory.
                        dirName = nextPackage.substring(dotLocation + 1, nextPackage.length());

                    }



                    buffer.append(LI_HREF_PREFIX_HTML + 

                                  dirName +

                                  PACKAGE_HTML_SUFFIX_HTML +

                                  nextPackage +

                                  A_CLOSE_HTML);

                    buffer.append("\n");

                }



                buffer.append(UL_CLOSE_HTML);

                buffer.append("\n");

                buffer.append(END_DEPENDENCIES_COMMENT);

                buffer.append("\n");

            } else {

                // Empty markers are still written, so the marker check passes and nothing is
                // allowed.
                buffer.append(NO_DIRECT_DEPENDENCIES_HTML);

                buffer.append("\n");

                buffer.append(BEGIN_DEPENDENCIES_COMMENT);

                buffer.append("\n");

                buffer.append(END_DEPENDENCIES_COMMENT);

                buffer.append("\n");

            }

        } catch (Exception e) {



            // Only the message is printed, and whatever is already in the buffer is returned.
            System.out.println(e.getMessage());



        }



        return buffer.toString();





    }



    /** 

     * Checks the python files in the webtool/startup directory for unauthorized dependencies.

     * 

     * */



    public Vector checkStartupDirectory() throws FileNotFoundException, IOException, DependencyException {



        // Uses the allowed list of currentPackage, so setPackage must be called first.
        fillAllowableDependencies();



        File startup = new File(webtool, "startup");

            

        File [] pythonFiles = null;



        // Without a startup directory, no files are read and the result is empty.
        if (startup.exists() && startup.isDirectory()) {



            pythonFiles = startup.listFiles();



        }



        Vector packageImports = new Vector();



        if (pythonFiles != null) {



            for (int index = 0; index < pythonFiles.length; index++) {



                // Only .py files directly in startup are read. Subdirectories are not searched.
                if (pythonFiles[index].getName().endsWith(".py")) {

                    

                    addReferencesFromPythonFile(pythonFiles[index], packageImports);

                    

                }



            }



        }

        

        Vector violations = new Vector();



        Iterator iter = packageImports.iterator();



        while (iter.hasNext()) {



            String packageName = (String) iter.next();

            

           if (!allowableDependencies.contains(packageName)) {



                violations.add(packageName);



           }

            

        }

        

        return violations;





    }



    /** 

     * Adds a list of all webtool references found in the python file to the Vector.

     *

     * */



    public void addReferencesFromPythonFile(File pythonFile, Vector references) 

        throws IOException {



        String fileContents = WebtoolCommonUtil.getContents(pythonFile);



        try {

               

            regex_PythonFile.initializeMatch(fileContents);



            while (regex_PythonFile.find()) {



                String nextMatch = regex_PythonFile.group();

                // The vector is shared across files, so this keeps each name once overall.
                if (!references.contains(nextMatch)) {



                    references.add(nextMatch);



                }

            }

            

        } catch (Exception e) {



            e.printStackTrace();



        }



    }

    



    public static void main(String [] args) {



        // Expects the package name as the first argument.
        System.out.println(generateHTMLPackageList(args[0]));



    }



}
