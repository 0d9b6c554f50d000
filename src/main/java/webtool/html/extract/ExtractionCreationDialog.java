/*
 * An OK/Cancel dialog, titled with the node's name, that shows a DOM node's viewable contents, a
 * NodePropertyTable of candidate extractions, and an ExtractionControl for the selected row.
 * Selecting a row makes the control apply pending edits and load that extraction. On OK, the
 * control's edits are applied, and each checked extraction is reset to its default name and added
 * with a null property name: to the ExtractionUserControl when one was given, otherwise directly
 * to the ExtractionUser. The constructor stores its fields, builds and lays out the components,
 * and only then calls display.
 */
package webtool.html.extract;

import com.ellelia.gui.OkCancelDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Node;

import webtool.app.WebtoolConstants;
import webtool.html.HTMLTransformationUtil;

/**
  * Dialog that allows user to create extractions.
  */
public class ExtractionCreationDialog extends OkCancelDialog {
    private static final String STR_ELEMENT = WebtoolConstants.get("element3");
    private static final String STR_ELEMENT2 = WebtoolConstants.get("element2");
    private static final String STR_CHOOSE_PROPERTIES = WebtoolConstants.get("choose.properties");

    private Node node;
    private ExtractionUser user;
    private ExtractionUserControl userControl;

    private JTextArea elementText;
    private NodePropertyTable propertyTable;
    private ExtractionControl extractionControl;

    /**
      * Constuctor.
      * @param possibleExtractions The Vector of extractions that can be created from the selection.
      */
    public ExtractionCreationDialog(Node node, ExtractionUser user, Vector possibleExtractions, ExtractionUserControl userControl) {
        // The node must be non-null, since its name forms part of the title before anything else
        // runs.
        super(STR_ELEMENT + node.getNodeName());
        this.node = node;
        this.user = user;
        this.userControl = userControl;

        initComponents(possibleExtractions);
        layoutComponents();

        display();
    }

    protected void onOk() {
        // Applying the control writes the currently selected row's pending edits into its
        // extraction before the checked extractions are handed over.
        super.onOk();
        extractionControl.apply();
        Iterator it = propertyTable.getCheckedExtractions().iterator();
        while (it.hasNext()) {
            Extraction extraction = (Extraction) it.next();
            extraction.resetNameToDefault();
            // A supplied ExtractionUserControl takes precedence; the plain user is the fallback.
            if (userControl != null) {
                userControl.addExtraction(extraction, null);
            }
            else {
                user.addExtraction(extraction, null);
            }
        }
    }

    private void initComponents(Vector possibleExtractions) {
        propertyTable = new NodePropertyTable(possibleExtractions);
        // On each selection change the selected row's extraction is shown in the control, whose
        // update also applies edits to the previously shown one.
        propertyTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    Extraction extraction = propertyTable.getSelectedExtraction();
                    extractionControl.update(extraction);
                }
            }
        );

        String contents = HTMLTransformationUtil.getViewableContents(node);
        // When the text area is added to a component parent (the scroll pane's viewport), it sets
        // the parent's preferred size to its own, capped at five rows. For example, with a
        // 16-pixel row height the cap is 80, so 200 pixels of text yields a 300x80 viewport that
        // scrolls.
        elementText = new JTextArea(contents) {
            public void addNotify() {
                super.addNotify();

                Container parent = getParent();
                if (parent instanceof JComponent) {
                    Dimension d = super.getPreferredSize();
                    int maxHeight = 5 * getRowHeight();
                    if (d.getHeight() > maxHeight) {
                        d.setSize(300, maxHeight);
                    }

                    ((JComponent) parent).setPreferredSize(d);
                }
            }
        };

        // Giving the area a width of 300 lets line wrapping compute its preferred height against
        // that width before it is shown.
        elementText.setSize(300, 1);

        elementText.setEditable(false);
        elementText.setLineWrap(true);

        // A control obtained from the user control is reused. Otherwise a new one is built with
        // property-name editing off and parameterized options shown only for users that are not
        // HTMLExtractionUser.
        if (userControl != null){
            extractionControl = userControl.getExtractionControl(false);
        }
        else {
            extractionControl = new ExtractionControl(user, !(user instanceof HTMLExtractionUser), false);
        }

        if (extractionControl != null){
            // The control is enabled only if a table row is already selected when the dialog
            // opens.
            extractionControl.setEnabled(propertyTable.getSelectedRowCount() > 0);
        }
    }

    private void layoutComponents() {
        // A vertical stack with 10-pixel margins: element text, then the property table, then the
        // extraction control.
        JPanel topPanel = new JPanel();
        topPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));

        JScrollPane pane = new JScrollPane(elementText);
        pane.setBorder(new TitledBorder(STR_ELEMENT2));
        topPanel.add(pane);

        pane = new JScrollPane(propertyTable);
        pane.setBorder(new TitledBorder(STR_CHOOSE_PROPERTIES));
        topPanel.add(pane);

        topPanel.add(extractionControl);

        getContentPane().add(topPanel);
    }
}
