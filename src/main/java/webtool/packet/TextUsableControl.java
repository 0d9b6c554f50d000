package webtool.packet;

import com.ellelia.gui.Applyable;
import com.ellelia.soap.PopulateListener;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.EmptyEnumeration;
import com.ellelia.util.VectorUtil;
import com.ellelia.xml.schemas.SchemaImportListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import webtool.app.WebtoolConstants;
import webtool.editor.EditorComponent;
import webtool.editor.EditorTextContent;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;

/**
 * A GUI display and some other controls that control the contents and
 * attributes of a text-based simple packet.
 * <p>
 * This class operates with TextUsable and its derivatives and interacts with
 * the GUI for editing the packet's contents. The interface Applyable is
 * implemented in order to make changes to the specified TextUsable only when
 * the developer requests this class to do so with the apply() method.
 */

public class TextUsableControl extends JPanel implements Applyable {

    private static final String STR_MIME_TYPE = WebtoolConstants.get("mime.type3");

    protected TextUsable textUsable;
    protected EditorComponent textArea;
    protected JLabel mimeLabel;
    protected JComboBox mimeBox;
    protected JScrollPane scroll;
    private final Map focusListeners = new HashMap();

    /**
     * Create a control for a TextUsable, that uses an EditorComponent to
     * display the text that belongs to the packet specified.
     * 
     * @param usable
     *            TextUsable to be represented
     */
    public TextUsableControl(TextUsable usable) {
        textUsable = usable;

        GridBagLayout bag = new GridBagLayout();
        setLayout(bag);
        GridBagConstraints c = new GridBagConstraints();

        c.weighty = 0;
        c.fill = GridBagConstraints.BOTH;
        setBorder(new EmptyBorder(4, 4, 4, 4));

        // insets
        c.insets = new Insets(2, 2, 2, 2);

        // label
        c.gridwidth = GridBagConstraints.REMAINDER;

        // Constraints are applied even when the label is hidden; it is still created so setEnabled
        // can reach it.
        mimeLabel = new JLabel(STR_MIME_TYPE);
        c.gridwidth = 1;
        c.weighty = 0;
        c.weightx = 0;
        bag.setConstraints(mimeLabel, c);

        if (showMIMEType()) {
            add(mimeLabel);
        }

        // type selector
        c.gridwidth = GridBagConstraints.REMAINDER;

        Enumeration typesEnum = null;
        final MIMEManager mimeManager = AppFeatureProvider.getAppFeature(MIMEManager.class);
        if (mimeManager != null) {
            typesEnum = mimeManager.getVisibleTypes();
        } else {
            typesEnum = new EmptyEnumeration();
        }

        // Only text types are offered because TextUsable.setType ignores non-text types, so
        // choosing one would have no effect on apply.
        Vector types = VectorUtil.toVector(typesEnum);
        for (Iterator it = types.iterator(); it.hasNext();) {
            MIMEType type = (MIMEType) it.next();
            if (!type.isText()) {
                it.remove();
            }
        }

        mimeBox = new JComboBox(types);
        // The listener dereferences textArea, so textArea must exist before any selection change
        // fires. That is why the packet's type is selected only after the editor is created.
        mimeBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                MIMEType type = ((MIMEType) e.getItem());
                textArea.getEditorTextContent().setColorizer(type);
            }
        });
        c.weightx = 1;

        bag.setConstraints(mimeBox, c);

        if (showMIMEType()) {
            add(mimeBox);
        }
        c.weighty = 1;
        c.weightx = 1;

        // text area
        textArea = new EditorComponent(usable.getText(), usable.getType());
        // On a non-editable JComboBox, a type missing from the list leaves the selection
        // unchanged. The box then shows the first text type, or nothing if the list is empty, and
        // apply stores that.
        mimeBox.setSelectedItem(usable.getType());
        // Set directly because no item event fires when the packet's type is already the selected
        // item.
        textArea.getEditorTextContent().setColorizer(usable.getType());

        scroll = textArea.getScrollPane();

        scroll.setBorder(new BevelBorder(BevelBorder.LOWERED));

        bag.setConstraints(scroll, c);

        add(scroll);

    }

    /**
     * Create a new TextUsable from the contents of the editor and the
     * currently selected MIMEType. This method does not alter the original
     * TextUsable, but makes a new one with the new setup.
     * 
     * @return the new TextUsable
     */
    public TextUsable createTextUsable() {

        return new TextUsable(textArea.getText(), (MIMEType) mimeBox.getSelectedItem());
    }

    public String getText() {
        return textArea.getText();
    }

    public void setText(String text) {
        textArea.setText(text);
    }

    /**
     * Implements the Applyable interface. This method should be used to apply
     * any changes in the GUI to the actual TextUsable and not before
     * unless the developer specifies otherwise.
     */

    public void apply() {

        String text = textArea.getText();
        textUsable.setText(text);
        textUsable.setType((MIMEType) mimeBox.getSelectedItem());
    }

    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        textArea.setEnabled(enable);
        mimeBox.setEnabled(enable);
        scroll.setEnabled(enable);
        mimeLabel.setEnabled(enable);
    }

    public void addActionListener(final ActionListener actionListener) {
        // Both focus gain and focus loss notify the listener with a null event, so listeners must
        // not dereference the event.
        FocusListener focusListener = new FocusListener() {
            public void focusGained(FocusEvent e) {
                actionListener.actionPerformed(null);
            }

            public void focusLost(FocusEvent e) {
                actionListener.actionPerformed(null);
            }
        };
        focusListeners.put(actionListener, focusListener);
        textArea.addFocusListener(focusListener);
        mimeBox.addActionListener(actionListener);
    }

    public void removeActionListener(ActionListener actionListener) {
        FocusListener focusListener = (FocusListener) focusListeners.remove(actionListener);
        if (focusListener != null) {
            textArea.removeFocusListener(focusListener);
        }
        mimeBox.removeActionListener(actionListener);
    }

    /**
     * Subclasses return false to hide the label and combo box. The box still exists, and apply
     * still uses its selection.
     */
    protected boolean showMIMEType() {
        return true;
    }

    /**
     * Another accessor method that sets the MIMEType to the specified value.
     * 
     * @param theType
     *            Type to specify for this object.
     */
    public void setMIMEType(MIMEType theType) {
        mimeBox.setSelectedItem(theType);
    }

    /**
     * Returns the MIMEType of this object represented by the accompanying GUI.
     * 
     * @return Type of this
     */
    public MIMEType getMIMEType() {
        return (MIMEType) mimeBox.getSelectedItem();
    }

    public EditorComponent getEditor() {
        return textArea;
    }

    public void addPopulateListener(PopulateListener listener) {
        textArea.addPopulateListener(listener);
    }

    public void addSchemaImportListener(SchemaImportListener listener) {
        textArea.addSchemaImportListener(listener);
    }

    public void beautify() {
        if (textArea != null) {
            EditorTextContent etc = textArea.getEditorTextContent();
            // Does nothing when the content cannot be beautified.
            if ((etc != null) && etc.isBeautifyable()) {
                etc.beautify();
            }
        }
    }
}
