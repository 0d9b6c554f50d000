/*
 * Runs the link tool four times over the mp.wkj project and checks that verifying missing pages
 * leaves no trace. Passes 0 and 1 verify missing pages and passes 2 and 3 don't; even passes
 * iterate the site root and odd ones the project's paths. Each pass must leave the root with one
 * child after cleanTemps and add no errors to the stream. URL opening goes through a TestURLOpener
 * set on SiteUtil.
 */
package webtool.site;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.test.TestURLOpener;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.TopBatchContext;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import webtool.app.TestApp;
import webtool.errview.EmptyErrorStream;
import webtool.errview.ErrorOutputManager;
import webtool.errview.ErrorStream;
import webtool.linktool.LinkTool;

public class MissingPageVerifierTest extends TestCase {
   TestApp app;
   public MissingPageVerifierTest(String name) {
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

   public void testMissingPage() throws Exception {
      TestURLOpener opener = new TestURLOpener(this);
      SiteUtil.setURLOpenerOverride(opener);
      LinkTool tool = (LinkTool)app.lookupTool(LinkTool.class);
      assertNotNull(tool);
      if (tool==null) return;

      ErrorStream stream = new EmptyErrorStream();
      for (int i=0; i<4; ++i) {
         // The project is reopened on every pass, so each run starts from the same single root
         // child.
         assertNotNull(app.openProject(getFile("mp.wkj")));
         WebSite site = app.getProject().elementAt(0);
         assertEquals(site.getRoot().getChildren().size(),1);

         tool.setVerifyMissingPage((i<2));

         int errors = stream.getSize();

         BatchUsable usable;
         if (i%2==1) {
            usable = app.getProject().getPaths();
         } else {
            usable = (BatchUsable)site.getRoot();
         }

         BatchContext bc = tool.beginBatch(usable,false,0,App.getAppContext(),null,TopBatchContext.create());
         /* Set output stream: */
         ((ErrorOutputManager)bc).setOutput(stream);
         usable.iterate(tool,bc,App.getAppContext());

         tool.endBatch(bc,App.getAppContext(),true);
         // Items created during verification must be removed here for the child count to stay at
         // 1.
         site.cleanTemps(true);
         assertEquals(site.getRoot().getChildren().size(),1); /* Temps were cleaned */

         assertEquals(stream.getSize(),errors);
         app.closeProject(false);
      }
   }

   public static Test suite() {
      return new TestSuite(MissingPageVerifierTest.class);
   }

   public static void main(String args[]) {
      TestRunner.run(suite());
   }
}
