/*
 * Static helpers that save data-flow rules to .dfr files and read them back. saveRule writes to
 * the rule's existing file and falls back to saveRuleAs when the rule has none. saveRuleAs asks
 * the user for a file, attaches it to the rule and calls saveRule again, which now finds a file.
 * Failures come back as false or null rather than as exceptions.
 */
package webtool.rulewizard.dataflow;

import com.ellelia.app.App;
import com.ellelia.gui.ResultWindow;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;

import webtool.rulewizard.treeview.GenericRuleTreeNode;

import wizard.rule.dataflow.DataFlowRule;

public class DataFlowGuiUtil
{
    private static final String RULE_FILE_EXTENSION = ".dfr";
    public static boolean saveRuleAs (DataFlowRule rule)
    {
        File newFile = null;
        String filename = DataFlowPlugIn.getPlugIn().getCurrentDirectory();
        JFileChooser filechooser = new JFileChooser(filename);
        if (filechooser.showSaveDialog(App.getApp().getConsole()) 
            == JFileChooser.APPROVE_OPTION) {
            newFile = filechooser.getSelectedFile();
            String fileName = newFile.getAbsolutePath();
            // Appends the extension only when it is missing, ignoring case: "rules" becomes
            // "rules.dfr" while "rules.DFR" is kept as is.
            if (!fileName.toLowerCase().endsWith(RULE_FILE_EXTENSION)) {
                fileName = fileName + RULE_FILE_EXTENSION;
                newFile = new File(fileName);
            }
        }
        // A cancelled dialog leaves newFile null, so nothing is recorded and the rule's file stays
        // unset.
        if (newFile == null) {
            return false;
        }
        // The recent-file list and the current directory are updated before the write is
        // attempted.
        DataFlowPlugIn.addRecentFile(newFile);
        DataFlowPlugIn.getPlugIn().setCurrentDirectory(newFile.getParent());
        rule.setFile(newFile);
        return saveRule(rule);
    }

    public static boolean saveRule(DataFlowRule rule)
    {
        File file = rule.getFile();
        if (file == null) {
            return saveRuleAs(rule);
        }
        SerializationOutput out = null;
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(file);
            out = new DataSerializationOutputStream(fileOut);
        } catch (FileNotFoundException e) {
            return false;
        }
        try {
            rule.writeOn(out);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Once opened, the raw file stream is closed whether the write succeeded or failed.
            try {
                fileOut.close();
            } catch (IOException e) {
            }
        }
    }

    public static DataFlowRule readRule (File file)
    {
        SerializationInput in = null;
        FileInputStream fileIn = null;

        try {
            fileIn = new FileInputStream(file);
            in = new DataSerializationInputStream(fileIn);
        } catch (FileNotFoundException e) {
        }
        // A missing file leaves in null and yields null.
        if (in == null) {
            return null;
        }
        try {
            return readRule(in);
        } finally {
            try {
                fileIn.close();
            } catch (IOException e) {
            }
        }
    }

    public static DataFlowRule readRule (SerializationInput stream)
    {
        try {
            // Any IOException while decoding becomes a null result, the same as a missing file.
            return DataFlowRule.readFrom (null, stream);
        }
        catch (IOException e) {
            return null;
        }
    }

    public static void removeWindow (GenericRuleTreeNode node)
    {
        ResultWindow window = node.getWindow();
        if (window != null) {
            window.close();
        }
    }


}
