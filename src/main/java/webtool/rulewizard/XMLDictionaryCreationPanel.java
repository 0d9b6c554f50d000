/*
 * Reuses the XML dictionary creator panel inside the new-file wizard. Each edit to the input path,
 * each toggle of the all-files option and each settled MIME selection makes the wizard re-check
 * whether it is ready. The wizard later reads the chosen path back through getInputFile.
 */
package webtool.rulewizard;

import com.ellelia.gui.TextFieldListener;

import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.gui.NewFileWizard;
import webtool.xml.gui.XMLDictionaryCreatorPanel;

class XMLDictionaryCreationPanel extends XMLDictionaryCreatorPanel
{
    XMLDictionaryCreationPanel (final NewFileWizard wizard, webtool.xml.XMLDictionaryCreator tool) {
        super(tool, true);

        inputControl.addTextFieldListener(new TextFieldListener() {
            public void textChanged() {
                wizard.checkReady();
            }
        });

        allFile.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) { wizard.checkReady(); }
        });

        availableMimeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips events fired while a selection is still being dragged, so one selection
                // gesture triggers a single readiness check.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                wizard.checkReady();
            }
        });
    }

    File getInputFile() { return new File(inputControl.getText().trim()); }
}
