/*
 * Scans the Java sources under the webtool and melririx source folders for get calls on the listed
 * bundle classes, resolves each key from a string literal or a string constant of the same file,
 * and looks it up in the matching ResourceBundle. Missing keys, and keys whose placeholders don't
 * fit the number of arguments passed, are gathered and reported together by two assertions.
 * countArguments reads the call text after the key, following inline arrays and array variables
 * initialized earlier in the file.
 */
package webtool.app;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * Loads each text bundle of the program and of its maker's library and finds in it every key that the program's sources ask for.
 */
public class BundleKeysTest extends TestCase {

    /**
     * Each pair holds the name the sources use before .get and the base name of the bundle loaded
     * for it.
     */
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

    /**
     * Captures the index of a MessageFormat placeholder such as {0} or {1,number}.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)[,}]");

    private static final Pattern ARRAY = Pattern.compile("new\\s+\\w+\\s*\\[\\s*\\]\\s*\\{(.*)\\}", Pattern.DOTALL);

    /**
     * Captures a name assigned a string literal, escapes included, so a key passed as a constant
     * can be resolved.
     */
    private static final Pattern CONSTANT = Pattern.compile("\\b(\\w+)\\s*=\\s*\"([^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+)\"\\s*;");

    public void testEveryKeyIsInItsBundle() throws IOException {
        List<String> missing = new ArrayList<String>();
        List<String> mismatched = new ArrayList<String>();
        List<File> files = new ArrayList<File>();
        // the program's own sources: the maker's library has bundles of its own
        collect(new File("src/main/java/webtool"), files);
        collect(new File("src/main/java/melririx"), files);
        // Guards against running from a directory without these sources, where the test would pass
        // with nothing checked.
        assertFalse(files.isEmpty());
        for (File f : files) {
            String src = new String(Files.readAllBytes(f.toPath()), "UTF-8");
            Map<String, String> constants = new HashMap<String, String>();
            Matcher c = CONSTANT.matcher(src);
            while (c.find()) {
                // The first assignment of a name in a file is the one kept.
                if (!constants.containsKey(c.group(1))) {
                    constants.put(c.group(1), c.group(2));
                }
            }
            for (String[] b : BUNDLES) {
                // Group 2 is a literal key and group 3 an identifier; the closing [,)] puts
                // m.end() - 1 on the comma or parenthesis that countArguments starts from.
                Matcher m = Pattern.compile("\\b" + b[0] + "\\s*\\.\\s*get\\s*\\(\\s*(\"([^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+)\"|(\\w+))\\s*[,)]").matcher(src);
                ResourceBundle bundle = ResourceBundle.getBundle(b[1]);
                while (m.find()) {
                    String key = m.group(2) != null ? m.group(2) : constants.get(m.group(3));
                    if (key == null || key.length() == 0) {
                        continue;
                    }
                    try {
                        int args = countArguments(src, m.end() - 1);
                        Matcher p = PLACEHOLDER.matcher(bundle.getString(key));
                        Set<String> placeholders = new HashSet<String>();
                        while (p.find()) {
                            placeholders.add(p.group(1));
                        }
                        // The distinct indices must number exactly the arguments and include the
                        // last one: two arguments need {0} and {1}, so {0} with {2} fails although
                        // it has two; an unknown count of -1 skips the check.
                        if (args >= 0 && !(placeholders.size() == args && (args == 0 || placeholders.contains(String.valueOf(args - 1))))) {
                            mismatched.add(key + " has " + placeholders.size() + " placeholders, " + args + " passed (" + f + ")");
                        }
                    }
                    catch (MissingResourceException e) {
                        missing.add(b[1] + ": " + key + " (" + f + ")");
                    }
                }
            }
        }
        assertEquals(missing.toString(), 0, missing.size());
        assertEquals(mismatched.toString(), 0, mismatched.size());
    }

    /** The number of arguments a call passes after its key (at, the comma or closing parenthesis), or -1 where an array variable passes them. */
    private static int countArguments(String src, int at) {
        // A key followed directly by ')' passes no arguments.
        if (src.charAt(at) == ')') {
            return 0;
        }
        int depth = 0;
        int count = 1;
        int i = at + 1;
        // The loop stops once the call's closing parenthesis takes the depth to -1, leaving i one
        // past it; for get("k", a, f(b, c)) the comma inside f is nested, so the count is 2.
        for (; depth >= 0; i++) {
            char c = src.charAt(i);
            // Quoted text is skipped along with its escapes, so commas and brackets inside
            // literals are not counted.
            if (c == '"' || c == '\'') {
                for (i++; src.charAt(i) != c; i++) {
                    if (src.charAt(i) == '\\') {
                        i++;
                    }
                }
            }
            else if (c == '(' || c == '{' || c == '[') {
                depth++;
            }
            else if (c == ')' || c == '}' || c == ']') {
                depth--;
            }
            else if (c == ',' && depth == 0) {
                count++;
            }
        }
        String arg = src.substring(at + 1, i - 1).trim();
        Matcher array = ARRAY.matcher(arg);
        // An inline array as the only argument counts its elements, by recursing on them with a
        // leading comma standing in for the key's comma.
        if (count == 1 && array.matches()) {
            return array.group(1).trim().length() == 0 ? 0 : countArguments("," + array.group(1) + ")", 0);
        }
        if (count == 1 && arg.matches("\\w+")) {
            Matcher init = Pattern.compile("\\b" + arg + "\\s*(?:\\[\\s*\\]\\s*)?=\\s*(?:new\\s+\\w+\\s*\\[\\s*\\]\\s*)?\\{").matcher(src.substring(0, at));
            int found = -1;
            while (init.find()) {
                found = init.end();
            }
            Matcher parameter = Pattern.compile("\\[\\s*\\]\\s+" + arg + "\\s*[,)]").matcher(src.substring(0, at));
            int declared = -1;
            while (parameter.find()) {
                declared = parameter.end();
            }
            // An array parameter of that name declared after the last initializer hides it, so the
            // count is unknown; otherwise the nearest initializer's elements are counted from its
            // opening brace.
            if (declared > found) {
                return -1;
            }
            if (found >= 0) {
                return countArguments(src, found - 1);
            }
        }
        return count;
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
        // listFiles gives null for a path that is missing or not a directory, which adds nothing.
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
