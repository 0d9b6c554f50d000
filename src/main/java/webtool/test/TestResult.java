package webtool.test;

/**
 * 
 *
 * Enumeration of possible test results when running a web test.
 * 
 */
public class TestResult {

  /** A failure type. */
  public static final int FAILURE_INT = 1;
  /** A success type. */
  public static final int SUCCESS_INT = 2;
  /** A skipped type. */
  public static final int SKIPPED_INT = 3;
  /** An updated control type. */
  public static final int UPDATED_CONTROL_INT = 4;
  
  private static final String NL_FAILURE = "failure";
  private static final String NL_SUCCESS = "success";
  private static final String NL_SKIPPED = "skipped";
  private static final String NL_UPDATED_CONTROL = "updated control";
  
  /** Failure test result. */
  public static final TestResult FAILURE= new TestResult(NL_FAILURE, FAILURE_INT);
  /** Success test result. */
  public static final TestResult SUCCESS= new TestResult(NL_SUCCESS, SUCCESS_INT);
  /** Skipped test result. */
  public static final TestResult SKIPPED= new TestResult(NL_SKIPPED, SKIPPED_INT);
  /** Updated Control test result. */
  public static final TestResult UPDATED_CONTROL = new TestResult(NL_UPDATED_CONTROL, UPDATED_CONTROL_INT);

  private String name;
  private int type;

  /**
   * With a private constructor, the four constants are the only instances, so results can be
   * compared by identity.
   */
  private TestResult(String name, int type) {
    this.name= name;
    this.type = type;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return this.name;
  }

  /**
   * @return the int type of this TestResult.
   */
  int getType() {
    return this.type;
  }

  
  /**
   * This method translates an int constant to the respective TestResult value.
   *
   * @param type an int constant representing a TestResult
   */
  static TestResult getTestResult(int type) {
    // Any unrecognised value falls back to FAILURE, e.g. 0 or 7 both give FAILURE.
    TestResult ret = FAILURE;
    if (type == TestResult.SUCCESS_INT) {
      ret = TestResult.SUCCESS;
    } else if (type == TestResult.SKIPPED_INT) {
      ret = TestResult.SKIPPED;
    } else if (type == TestResult.UPDATED_CONTROL_INT) {
      ret = TestResult.UPDATED_CONTROL;
    }
    return ret;
  }
}
