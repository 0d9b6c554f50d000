/*
 * JUnit tests that load sample MIME files into an EditorComponent, colorize the whole text with
 * MIMEColorizer and check the resulting markers by index, type, row and column. getMarkers builds
 * the colorizer and returns its set. removeKeysAndValues strips the per-line key and value
 * markers, leaving only the alternating header and body boundaries in order. testMarker asserts a
 * single marker, and test1 returns early unless running on Windows.
 */
package webtool.editor.mime;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.editor.EditorComponent;
import webtool.editor.Marker;
import webtool.editor.MarkerSet;
import webtool.mime.MIMEType;

/**
 * A MIMEColorizerTest object is used for MIMEColorizer JUnit tests.
 * 
 */
public class MIMEColorizerTest extends TestCase {

   /**
    * Created fresh in setUp and exited in tearDown, so each test gets its own application.
    */
   TestApp app;

   private final static String UNEXPECTED_MARKER_TYPE = WebtoolConstants.get("unexpected.marker.type");
   private final static String NL_TEST1_MIME = "test1.mime";
   private final static String NL_TEST2_MIME = "test2.mime";
   

   public MIMEColorizerTest(String name) {
      super(name);
   }

   protected void setUp() throws Exception {
      super.setUp();
      app = TestApp.setUp(this);
   }

   protected void tearDown() throws Exception {
      super.tearDown();
      app.exit();
      app = null;
   }
   
   protected MarkerSet getMarkers(String fileName) throws Exception {
      File file = getTestFile(fileName);
      // The buffer is sized from the file length, and one read call fills it.
      char[] contents = new char[(int) file.length()];
      BufferedReader reader = null;
      try {
         reader = new BufferedReader(new FileReader(file));
         reader.read(contents);
      } finally {
         if (reader != null)
            reader.close();
      }
      EditorComponent edComponent = new EditorComponent(new String(contents), MIMEType.APPLICATION_MIME);
      MIMEColorizer colorizer = new MIMEColorizer(edComponent.getEditorTextContent());
      // Colorizes the whole text, filling the marker set returned below.
      colorizer.colorize();
      return colorizer.getMarkers();
   }
   
   protected void removeKeysAndValues(MarkerSet markers){
      // Removal goes through the iterator so the set can shrink while it is being traversed.
      for(Iterator it = markers.iterator(); it.hasNext(); ){
         Marker m = (Marker)it.next();
         
         switch(m.getType()){
            case MIMEMarker.HEADER_END:
            case MIMEMarker.BODY_END:
               break;
            
            case MIMEMarker.VALUE_END:
            case MIMEMarker.KEY_END:
               it.remove();
               break;
               
            default:
               // Any type other than the four boundary codes fails the test.
               fail(UNEXPECTED_MARKER_TYPE + " " + m.getType());
         }
      }
   }

   public void test1() throws Exception {
       if(!FileUtil.usingWindows()){
           return;
       }
      MarkerSet markers = getMarkers(NL_TEST1_MIME);
      // Each header line containing ": " adds a KEY_END and VALUE_END pair, so 48 minus the 8
      // boundaries leaves 40 markers, or 20 such lines.
      assertEquals(48, markers.size());
      
      removeKeysAndValues(markers);
      assertEquals(8, markers.size());
      // Boundaries alternate header then body; a HEADER_END row is the line after the blank line
      // that ends the headers.
      testMarker(markers, 0, MIMEMarker.HEADER_END, 7);
      testMarker(markers, 1, MIMEMarker.BODY_END, 15);
      testMarker(markers, 2, MIMEMarker.HEADER_END, 23);
      testMarker(markers, 3, MIMEMarker.BODY_END, 31);
      testMarker(markers, 4, MIMEMarker.HEADER_END, 36);
      testMarker(markers, 5, MIMEMarker.BODY_END, 44);
      testMarker(markers, 6, MIMEMarker.HEADER_END, 52);
      testMarker(markers, 7, MIMEMarker.BODY_END, 59);
   }
   
   public void test2() throws Exception {
      MarkerSet markers = getMarkers(NL_TEST2_MIME);
      assertEquals(84, markers.size());

      // Column 6 means ": " starts at index 4 of row 2, since KEY_END is placed at that index plus
      // 2.
      testMarker(markers, 0, MIMEMarker.KEY_END, 2, 6);

      removeKeysAndValues(markers);
      // 84 minus 12 boundaries leaves 72 key and value markers, or 36 header lines with values.
      assertEquals(12, markers.size());
      testMarker(markers, 0, MIMEMarker.HEADER_END, 7);
      testMarker(markers, 1, MIMEMarker.BODY_END, 13);
      testMarker(markers, 2, MIMEMarker.HEADER_END, 23);
      testMarker(markers, 3, MIMEMarker.BODY_END, 32);
      testMarker(markers, 4, MIMEMarker.HEADER_END, 38);
      testMarker(markers, 5, MIMEMarker.BODY_END, 44);
      testMarker(markers, 6, MIMEMarker.HEADER_END, 54);
      testMarker(markers, 7, MIMEMarker.BODY_END, 63);
      testMarker(markers, 8, MIMEMarker.HEADER_END, 69);
      testMarker(markers, 9, MIMEMarker.BODY_END, 75);
      testMarker(markers, 10, MIMEMarker.HEADER_END, 85);
      testMarker(markers, 11, MIMEMarker.BODY_END, 94);
   }
   
   protected void testMarker(MarkerSet markers, int index, int type, int row){
      // Header and body boundary markers are always at column 1.
      testMarker(markers, index, type, row, 1);
   }
      
   protected void testMarker(MarkerSet markers, int index, int type, int row, int col){
      Marker m = (Marker)markers.get(index);
      assertEquals(type,m.getType());
      assertEquals(row, m.getAbsoluteRow());
      assertEquals(col, m.getAbsoluteColumn());
   }
   
   public static Test suite() {
      return new TestSuite(MIMEColorizerTest.class);
   }
   
   public static void main(String[] args) {
      TestRunner.run(suite());
      // Ends the JVM once the text runner returns.
      System.exit(0);
   }

}
