package webtool.app;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * Loads each text bundle of the program and of its maker's library and finds in it every key that the program's sources ask for.
 */
public class BundleKeysTest extends TestCase {

    private static final String[][] BUNDLES = {
        {"WebtoolConstants", "webtool.app.WebtoolConstants"},
        {"DataConstants", "webtool.data.DataConstants"},
        {"MessagingConstants", "webtool.messaging.MessagingConstants"},
        {"TestConstants", "webtool.test.TestConstants"},
        {"EncoderConstants", "webtool.encoder.EncoderConstants"},
        {"GUIConstants", "webtool.gui.GUIConstants"},
        {"ScriptingConstants", "webtool.scripting.ScriptingConstants"},
        {"XMLConstants", "webtool.xml.XMLConstants"},
        {"GuiConstants", "com.ellelia.gui.GuiConstants"},
        {"WizardConstants", "wizard.WizardConstants"},
        {"AppConstants", "com.ellelia.app.AppConstants"},
    };

    private static final Pattern CONSTANT = Pattern.compile("\\b(\\w+)\\s*=\\s*\"([^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+)\"\\s*;");

    public void testEveryKeyIsInItsBundle() throws IOException {
        List<String> missing = new ArrayList<String>();
        List<File> files = new ArrayList<File>();
        // the program's own sources: the maker's library has bundles of its own
        collect(new File("src/main/java/webtool"), files);
        collect(new File("src/main/java/melririx"), files);
        assertFalse(files.isEmpty());
        for (File f : files) {
            String src = new String(Files.readAllBytes(f.toPath()), "UTF-8");
            Map<String, String> constants = new HashMap<String, String>();
            Matcher c = CONSTANT.matcher(src);
            while (c.find()) {
                if (!constants.containsKey(c.group(1))) {
                    constants.put(c.group(1), c.group(2));
                }
            }
            for (String[] b : BUNDLES) {
                Matcher m = Pattern.compile("\\b" + b[0] + "\\s*\\.\\s*get\\s*\\(\\s*(\"([^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+)\"|(\\w+))\\s*[,)]").matcher(src);
                ResourceBundle bundle = ResourceBundle.getBundle(b[1]);
                while (m.find()) {
                    String key = m.group(2) != null ? m.group(2) : constants.get(m.group(3));
                    if (key == null || key.length() == 0) {
                        continue;
                    }
                    try {
                        bundle.getString(key);
                    }
                    catch (MissingResourceException e) {
                        missing.add(b[1] + ": " + key + " (" + f + ")");
                    }
                }
            }
        }
        assertEquals(missing.toString(), 0, missing.size());
    }

    public void testCommandLineHelpHasEveryCommand() {
        ResourceBundle bundle = ResourceBundle.getBundle("webtool.app.CommandLineNameDescriptionConstants");
        String[] commands = {"-all", "-runtest", "-reportHTML", "loadtest", "-loadtestserver", "-minutes"};
        for (int i = 0; i < commands.length; i++) {
            assertTrue(commands[i], bundle.getString(commands[i]).length() > 0);
        }
    }

    public void testValuesThatTheCodeUsesAsData() {
        ResourceBundle bundle = ResourceBundle.getBundle("webtool.app.WebtoolConstants");
        assertEquals("-stdout", bundle.getString("stdout"));
        assertEquals(".html", bundle.getString("html"));
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length; i++) {
            if (list[i].isDirectory()) {
                collect(list[i], out);
            }
            else if (list[i].getName().endsWith(".java")) {
                out.add(list[i]);
            }
        }
    }
}
