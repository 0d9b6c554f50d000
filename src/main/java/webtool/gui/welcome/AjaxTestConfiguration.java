/*
 * Declares the settings shared across the Ajax test-generation wizard: which test kinds to
 * generate, which browser records, the start URL and its history list, Firefox executables, JUnit
 * class output details and the starting test reference. AjaxTestCreationOptionsPanel reads these
 * values to seed its widgets and writes them back in apply.
 */
package webtool.gui.welcome;

import java.util.Vector;

import webtool.gui.AjaxStartingPoint;
import webtool.test.Test;

public interface AjaxTestConfiguration {
	
    int MAX_URL_LIST_LEN = 10;

    boolean getGenerateReqRespTests();

    boolean getGenerateDOMTests();

    boolean getGenerateSecurityTests();

    boolean getRecordWithIE();

    boolean getAutoGenerateStub();

    /**
     * This list fills the editable URL combo, while getStartURL is the single value that apply
     * stores, as an empty string when nothing usable was entered.
     */
    Vector<String> getStartingUrls();

    String getStartURL();

    String getFirefoxExecutable();

    /**
     * Like the URL pair, a list of known executables sits beside the one chosen executable; the
     * panel falls back to the browser default when getFirefoxExecutable returns null.
     */
    Vector<String> getFirefoxExecutables();

    void setGenerateReqRespTests(boolean generateReqRespTests);

    void setGenerateDOMTests(boolean generateDOMTests);

    void setGenerateSecurityTests(boolean generateSecurityTests);

    void setAutoGenerateStub(boolean autoGenerateStub);

    void setRecordWithIE(boolean ie);

    void setStartingUrls(Vector<String> startingUrls);

    void setStartURL(String startURL);

    void setFirefoxExecutables(Vector<String> executables);

    void setFirefoxExecutable(String executable);

    boolean getGenerateJUnitClass();

    void setGenerateJUnitClass(boolean generate);

    String getJunitClassName();

    void setJunitClassName(String className);

    String getJunitClassOutputDir();

    void setJunitClassOutputDir(String outputDir);

    /**
     * @return whether or not a source file or compiled class will be inserted into an existing project.
     */
    boolean isInsertInto();

    /**
     * Sets whether a source file or compiled class will be inserted into an existing project.
     */
    void setInsertInto(boolean startingFromID);

    String getJunitClassPackageName();

    void setJunitClassPackageName(String packageName);

    String getStartingReferenceTest();

    void setStartingReferenceTest(String reference);

    Test getStartingTest();

    void setStartingTest(Test reference);

    AjaxStartingPoint.Type getStartType();

    void setStartType(AjaxStartingPoint.Type type);

    void copyConfig(AjaxTestConfiguration config);
	
}
