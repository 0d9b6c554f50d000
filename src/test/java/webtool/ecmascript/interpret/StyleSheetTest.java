/*
 * JUnit checks of StyleSheet.isCSS over five link tags. A bare tag fails, and type text/css alone
 * or rel stylesheet alone passes. A non-CSS type or a rel other than stylesheet fails even when
 * the other attribute matches. suite and main let the class run on its own.
 */
package webtool.ecmascript.interpret;

import com.ellelia.html.BeginAnchor;
import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class StyleSheetTest extends TestCase
{
  public StyleSheetTest (String name)
  {
    super (name);
  }
  
  
  
  public void testIsCss ()
  {
    BeginAnchor tag;
    
    tag = new BeginAnchor (null, "<link>", 0, 0);
    assertEquals (false, StyleSheet.isCSS (tag));
    
    tag = new BeginAnchor (null, "<link type='text/css'>", 0, 0);
    assertEquals (true, StyleSheet.isCSS (tag));
    
    tag = new BeginAnchor (null, "<link rel='stylesheet'>", 0, 0);
    assertEquals (true, StyleSheet.isCSS (tag));
    
    tag = new BeginAnchor (null, "<link type='text/html' rel='stylesheet'>", 0, 0);
    assertEquals (false, StyleSheet.isCSS (tag));
    
    tag = new BeginAnchor (null, "<link type='text/css' rel='next'>", 0, 0);
    assertEquals (false, StyleSheet.isCSS (tag));
  }
  
  
  
  public static Test suite ()
  {
    return new TestSuite (StyleSheetTest.class);
  }



  public static void main (String args[])
  {
    TestRunner.run (suite ());
  }
}
