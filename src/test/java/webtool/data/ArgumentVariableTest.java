/*
 * Checks how ArgumentVariable turns query strings and post bodies, urlencoded or multipart, into
 * name/value arguments, and that a user parse hook takes precedence. join writes each argument as
 * name=value| so a whole result compares as one string.
 */
package webtool.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

/**
 * Query strings and post bodies, urlencoded or multipart, parsed into named arguments.
 */
public class ArgumentVariableTest {

  @Test
  public void testQueryStringSortedWithoutFragment() {
    // The leading '?' and the '#top' fragment are dropped, a value keeps everything after the
    // first '=' (a=x=y), and c without '=' gets a null value. By default the names are sorted to
    // a, b, c.
    ArgumentVariable[] args = ArgumentVariable.parseArgs("?b=2&a=x=y&c#top");
    assertEquals("a=x=y|b=2|c=null|", join(args));
    // Passing false keeps the order in which the arguments were written.
    assertEquals("b=2|a=x=y|c=null|", join(ArgumentVariable.parseArgs("b=2&a=x=y&c", false)));
    // A string that is only a fragment gives null rather than an empty array.
    assertNull(ArgumentVariable.parseArgs("#top"));
  }

  @Test
  public void testMultipartPostBody() {
    String post = "--xyz\r\n"
        + "Content-Disposition: form-data; name=\"title\"\r\n"
        + "\r\n"
        + "Hello\r\n"
        + "--xyz\r\n"
        + "Content-Disposition: form-data; name=\"upload\"; filename=\"a.txt\"\r\n"
        + "Content-Type: text/plain\r\n"
        + "\r\n"
        + "contents\r\n"
        + "--xyz--\r\n";
    // Each part's name comes from its Content-Disposition; a file part's value is its filename,
    // not its contents.
    assertEquals("title=Hello|upload=a.txt|", join(ArgumentVariable.parsePostData(post, false)));
    assertEquals("q=1|", join(ArgumentVariable.parsePostData("q=1")));
  }

  @Test
  public void testParseHookAnswersFirst() throws Exception {
    // parseHook is static, so it is cleared in finally to keep other tests on the default parser.
    ArgumentVariable.parseHook.set(ArgumentVariableTest.class.getMethod("semicolons", new Class[] {String.class}));
    try {
      assertEquals("b=2|a=1|", join(ArgumentVariable.parseArgs("?b=2;a=1", false)));
    } finally {
      ArgumentVariable.parseHook.clear();
    }
  }

  /** A user's ArgParse method: arguments separated by ';'. */
  public static Vector semicolons(String s) {
    // Each part must contain '='; otherwise indexOf gives -1 and substring throws.
    Vector ret = new Vector();
    String[] parts = s.split(";");
    for (int i = 0; i < parts.length; i++) {
      ArgumentVariable arg = new ArgumentVariable();
      arg.setName(parts[i].substring(0, parts[i].indexOf('=')));
      arg.setValue(parts[i].substring(parts[i].indexOf('=') + 1));
      ret.add(arg);
    }
    return ret;
  }

  private static String join(ArgumentVariable[] args) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < args.length; i++) {
      sb.append(args[i].getName()).append('=').append(args[i].getValue()).append('|');
    }
    return sb.toString();
  }
}
