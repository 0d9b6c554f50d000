/*
 * Saves a project with one machine profile and one scenario to a temporary file, loads it with
 * WebProject.loadProject and checks that MonkeyPlugIn finds the settings again. The finally block
 * exits the test app and deletes the file even when a check fails.
 */
package webtool.monkey;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;

import java.io.File;

import webtool.app.TestApp;
import webtool.project.WebProject;

/** The load test settings of a project are kept when it is saved and opened again. */
public class MonkeyPlugInTest extends TestCase {

    public MonkeyPlugInTest(String name) {
        super(name);
    }

    public void testSettingsSavedWithProject() throws Exception {
        TestApp app = TestApp.setUp(this);
        File file = File.createTempFile("monkey", ".wkj");
        try {
            WebProject project = new WebProject();
            MachineProfile mp = new MachineProfile();
            mp.setName("127.0.0.1");
            mp.setPort(8080);
            // getInfo gives an object to add to before any settings exist; on the loaded project,
            // hasInfo shows they were read back.
            MonkeyPlugIn.getInfo(project).addMachineProfile(mp);
            MonkeyPlugIn.getInfo(project).addSetting(new Scenario("Bob"));
            project.save(file, null);

            WebProject read = WebProject.loadProject(new BaseFile(file));
            assertTrue(MonkeyPlugIn.hasInfo(read));
            MonkeyInfo info = MonkeyPlugIn.getInfo(read);
            // Port and name come back from the first element of each list.
            assertEquals(8080, ((MachineProfile) info.getMachineProfiles().elementAt(0)).getPort());
            assertEquals("Bob", ((Scenario) info.getScenarios().elementAt(0)).getName());
        } finally {
            app.exit();
            file.delete();
        }
    }
}
