/*
 * Builds the Swing panel that shows one traffic message and writes edits back to it. The
 * constructor runs three steps in a fixed order: create widgets, restore saved state from the
 * message, then lay them out. The message body sits in a lazy tabbed pane with literal text, XML
 * tree and element/value tabs, and each tab is built only when first selected. When the message is
 * editable, switching tabs first copies the content from the tab being left into the message, then
 * into the target view. apply() stores the selected tab, the text and the checkbox states back
 * into the message.
 */
package webtool.traffic;

import com.ellelia.gui.Applyable;
import com.ellelia.gui.ControlFactory;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.BeautifyPreferenceProvider;
import com.ellelia.swing.LazyJTabbedPane;
import com.ellelia.swing.LazyPanel;
import com.ellelia.swing.SwingUtil;
import com.ellelia.xml.DTDException;
import com.ellelia.xml.XMLUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.StringReader;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import webtool.app.WebtoolConstants;
import webtool.editor.EditorComponent;
import webtool.editor.EditorContentHelper;
import webtool.editor.EditorTextContent;
import webtool.mime.MIMEType;
import webtool.xml.builder.XMLBuilder;
import webtool.xml.builder.XMLBuilderControl;

public class MessageControl
    extends JPanel
    implements Applyable
{
    /**
     * Tab positions in the message pane; the literal tab is always added first, and the tree and
     * element tabs follow only when they are added at all.
     */
    public  static final int INDEX_UNDETERMINED = -2;
    public  static final int INDEX_AUTOMATIC = -1;
    public  static final int INDEX_LITERAL   = 0;
    public  static final int INDEX_TREE      = 1;
    public  static final int INDEX_ELEMENT   = 2;
    
    private static final String STR_LITERAL = WebtoolConstants.get("literal");
    private static final String STR_TREE    = WebtoolConstants.get("tree");
    private static final String STR_ELEMENT = WebtoolConstants.get("element2");
    private static final String STR_SHOW_HEADER = WebtoolConstants.get("show.header");
    private static final String STR_SHOW_RAW    = WebtoolConstants.get("show.raw.traffic");
    private static final String STR_EDITOR_TITLE = WebtoolConstants.get("message");
    private static final String STR_XML_NOT_WELLFORMED = WebtoolConstants.get("cannot.switch.to.tree");
    private static final String STR_XML_NOT_WELLFORMED2 = WebtoolConstants.get("cannot.switch.to.element");
    private static final String STR_DTD_NOT_SUPPORTED = WebtoolConstants.get("dtd.not.supported");
    protected static final String STR_SWITCH_TO_TREE =  WebtoolConstants.get("switch.to.tree.view");
    protected static final String STR_CANNOT_ADD =  WebtoolConstants.get("cannot.add.xpath");
    protected static final String STR_SHOW_ONLY_LEAF_NODES =  WebtoolConstants.get("show.only.leaf.nodes");
    /**
     * Default top inset, in pixels, for every grid cell in the layout.
     */
    private   static final int INIT_TOP_INSET = 5;

    private Message      message;
    private JLabel       typeLabel;
    private JCheckBox    showHeaderBox;
    private JCheckBox    showLeafNodesBox;
    private JScrollPane  headerScroll;
    private EditorComponent headerArea;
    
    // Tabbed Pane "Message"
    private MessageTabbedPane messagePane;
    private EditorComponent   literalView;
    private XMLBuilder        treeView;
    private EditorComponent         elementView;
	private ElementValuePairHandler valueHandler;
    /**
     * Top inset used for every row of the grid bag layout; set by the constructor before layout
     * runs.
     */
    private int topInset = INIT_TOP_INSET;
    
    /**
     * Component returned when the initially selected tab is instantiated, enabled and disabled
     * together with the rest of the panel.
     */
    private Component messageControl;


    public MessageControl(Message message)
    {
    	this(message, INIT_TOP_INSET);
    }

    /**
     * The order matters: initComponents needs the tab pane and header box that createComponents
     * builds, and layoutComponents reads the tab selection set by initComponents.
     */
    public MessageControl(Message message, int topInset)
    {
        this.message = message;
        this.topInset = topInset;
        createComponents();
        initComponents();
        layoutComponents();
    }    


    /**
     * The header checkbox, header area and header scroll exist only when the message has headers,
     * so every later use is guarded by getHeadersAvailable().
     */
    private void createComponents()
    {
        String label = message.getDescription();
        typeLabel = new JLabel(label);
        if (message.getHeadersAvailable()) {
            if (message.getRaw())
                showHeaderBox = new JCheckBox(STR_SHOW_RAW);
            else
                showHeaderBox = new JCheckBox(STR_SHOW_HEADER);

            // The header is shown read-only; edits to it are still picked up by apply() from
            // headerArea when the message is editable.
            headerArea = new EditorComponent(message.getHeader(),MIMEType.APPLICATION_MIME);
            headerArea.getEditorTextContent().setCanModifyBuffer(false);
            headerScroll  = headerArea.getScrollPane();  
            
            showHeaderBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    setHeaderVisibility();
                }
            }); 
        }
        // Toggling this box only switches between the two texts the value handler already holds;
        // it does not reparse the message.
        showLeafNodesBox = new JCheckBox(STR_SHOW_ONLY_LEAF_NODES, message.getShowLeafNodes());
        showLeafNodesBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setElementViewContent();
            }
        });
        
        // A null MIME type falls back to CONTENT_UNKNOWN so the editor always gets a type.
        MIMEType mime = message.getMimeType(); 
        if( mime == null) {
            mime =MIMEType.CONTENT_UNKNOWN;
        }
        String messageContent = message.getContent();
        
        // HTML content is never checked and counts as not well-formed, which keeps the tree and
        // element tabs off for read-only HTML.
        boolean isGoodXML = false;
        if (message.getMimeType() != MIMEType.TEXT_HTML) {
            isGoodXML = XMLUtil.isGoodXML(message.getContent(), false);
        }

        literalView = new EditorComponent(messageContent, mime);
        // When the preferences allow beautifying a message of this size, the beautified text
        // replaces the message content before the lazy editor is built, so the editor shows the
        // same text.
        BeautifyPreferenceProvider beautifyPrefs = AppPreferenceProvider.getBeautifyPreferenceProvider();
		int messageSize = message.getContentSize();
		if( beautifyPrefs.shouldBeautifyTraffic( messageSize ) ) {
			literalView.beautify();
			message.setContent(literalView.getText());
			messageContent = message.getContent();
		}
        
        // The literal tab holds this lazy editor, whose control is created only on first
        // selection.
        LazyEditor editor = new LazyEditor(messageContent,literalView,mime);
        editor.setCanModifyBuffer(message.getEditable());
        messagePane   = new MessageTabbedPane(JTabbedPane.BOTTOM,message);
        messagePane.addLazyTab(STR_LITERAL, editor);
            
        // Tree and element views start empty; their content is filled when their tab is first
        // instantiated or when the tab listener syncs them.
        treeView      = new XMLBuilder("", true, message.getEditable(), true, false);
        treeView.setShowTreeOnly(message.getShowTreeOnly());
        valueHandler  = new ElementValuePairHandler();
        elementView = new EditorComponent("",MIMEType.APPLICATION_MIME);
        LazyEditor valueEditor = new LazyEditor("",elementView,MIMEType.APPLICATION_MIME);
        valueEditor.setCanModifyBuffer(false);
        
        // Read-only messages that are not well-formed XML keep only the literal tab, so the tab
        // count is 1 and INDEX_TREE and INDEX_ELEMENT do not exist.
        if (message.getEditable() || isGoodXML) {
            messagePane.addLazyTab(STR_TREE, treeView);
            messagePane.addLazyTab(STR_ELEMENT, valueEditor);
        }

        
        // The leaf-node checkbox is visible only while the element tab is selected.
        messagePane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                showLeafNodesBox.setVisible(messagePane.getSelectedIndex() == INDEX_ELEMENT);
            }
        });
    }

    
    /**
     * Restores the saved header visibility and tab, then instantiates the selected tab and
     * attaches the lazy tab listener.
     */
    private void initComponents()
    {
        // get selected view for current message
        int index = message.getSelectedViewIndex();
        
        if (message.getHeadersAvailable()) {
            showHeaderBox.setSelected(message.getShowHeaders());
            setHeaderVisibility();
        }

        // The saved tab is restored only if it exists here; for example, a saved index 2 on a pane
        // with only the literal tab (count 1) leaves the default selection.
        if ( messagePane.getTabCount() > index ) {
            messagePane.setSelectedIndex(index);
        }
        
        // Must come after the selection above so the tab that is built first is the restored one.
        messageControl = messagePane.initTabbedPane2();
    }


    /**
     * Row 0 holds the description label, the header box and the leaf-node box; the next row holds
     * the header area if present; the last row holds the message pane.
     */
    private void layoutComponents()
    {
        setOpaque(false);
        if (showHeaderBox != null)
        	showHeaderBox.setOpaque(false);
        if (showLeafNodesBox != null)
            showLeafNodesBox.setOpaque(false);
        typeLabel.setOpaque(false);
        messagePane.setOpaque(false);

        GridBagConstraints c   = new GridBagConstraints();
        GridBagLayout      gbl = new GridBagLayout();
        
        setLayout(gbl);
        c.anchor     = GridBagConstraints.WEST;
        c.fill       = GridBagConstraints.BOTH;
        c.insets.top = topInset;
        c.weightx    = 0;
        c.weighty    = 0;

        int row = 0;

        SwingUtil.addComponent(this, typeLabel, gbl, c, row, 0, 1, 1);
        if (message.getHeadersAvailable()) {
            int oldInsetsLeft = c.insets.left;
            // Indents the header checkbox 30 pixels from the label, then restores the inset so
            // later cells are unaffected.
            c.insets.left = 30;
            SwingUtil.addComponent(this, showHeaderBox, gbl, c, row, 1, 1, 1);
            c.insets.left = oldInsetsLeft;
        }
        SwingUtil.addComponent(this, showLeafNodesBox, gbl, c, row, 2, 1, 1);
        // Sets the initial visibility here because the pane's change listener fires only on later
        // tab switches.
        showLeafNodesBox.setVisible(messagePane.getSelectedIndex() == INDEX_ELEMENT);
        
        c.weightx = 1.0;
        c.weighty = 1.0;
        
        // The header area gets weighty 1 while the message pane below gets 4, so extra height is
        // shared about one to four.
        if (message.getHeadersAvailable()) {
            headerScroll.setPreferredSize(new Dimension(200, 110));
            SwingUtil.addComponent(this, headerScroll, gbl, c, ++row, 0, 4, 1);
        }
        
        JScrollPane bodyScroll = literalView.getScrollPane();
        bodyScroll.setBorder(new BevelBorder(BevelBorder.LOWERED));
        bodyScroll.setPreferredSize(new Dimension(200, 200));
       
        JScrollPane elementBodyScroll = elementView.getScrollPane();
        elementBodyScroll.setBorder(new BevelBorder(BevelBorder.LOWERED));
        elementBodyScroll.setPreferredSize(new Dimension(200, 200));
        
        c.weighty = 4.0;
        SwingUtil.addComponent(this, messagePane, gbl, c, ++row, 0, 4, 1);
    }


    /**
     * Propagates the enabled state to the child widgets as well; the header widgets are touched
     * only when they exist.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        typeLabel.setEnabled(enabled);
        if (message.getHeadersAvailable()) {
            showHeaderBox.setEnabled(enabled);
            headerArea.setEnabled(enabled);
        }
        messagePane.setEnabled(enabled);
        literalView.setEnabled(enabled);
        elementView.setEnabled(enabled);
        if(messageControl != null) {
            messageControl.setEnabled(enabled);
        }
    }


    /**
     * Saves the view state and content of the panel into the message; the content source depends
     * on which tab is selected.
     */
    public void apply()
    {
        // View type
        message.setSelectedViewIndex(messagePane.getSelectedIndex());

        // Beautifies again with the same size rule as in createComponents, so text edited in the
        // literal tab is reformatted before it is copied below.
        BeautifyPreferenceProvider beautifyPrefs = AppPreferenceProvider.getBeautifyPreferenceProvider();
		int messageSize = message.getContentSize();
		if( beautifyPrefs.shouldBeautifyTraffic( messageSize ) ) {
			literalView.beautify();
		}
		// The literal text is written back even for read-only messages when the literal tab is
		// selected.
		if (messagePane.getSelectedIndex() == INDEX_LITERAL) {
			message.setContent(literalView.getText());
		}
        // For editable messages the selected tab's own apply runs first, so the tree serialized
        // below already holds its edits.
        if (message.getEditable()) {
            if (messagePane.getSelectedComponent() instanceof Applyable) {
            	((Applyable) messagePane.getSelectedComponent()).apply();
            }
            


            // Tree edits reach the message only by serializing the builder; other tabs keep the
            // content set above or by tab switching.
            if (messagePane.getSelectedIndex() == INDEX_TREE) {
                message.setContent(treeView.serialize());
            }

            // header
            if (message.getHeadersAvailable())
                message.setHeader(headerArea.getText());
        }

        // headers
        if (message.getHeadersAvailable())
            message.setShowHeaders(showHeaderBox.isSelected());
            
        // leaf nodes
        message.setShowLeafNodes(showLeafNodesBox.isSelected());
    }
    
    /**
     * Detaches the lazy tab listener from the message pane.
     */
    public void removeListeners() {
        messagePane.removeListeners();
    }

    /**
     * Works only while the tree tab's builder control is selected; any other tab produces an
     * information dialog asking the user to switch to the tree view.
     */
    public void addSelectedXPaths()
    {
    	Component currentComponent = messagePane.getSelectedComponent();
        if (currentComponent instanceof XMLBuilderControl) {
            XMLBuilderControl builderControl = (XMLBuilderControl) currentComponent;
            builderControl.addSelectedXPaths();
        }
        else {
            JOptionPane.showMessageDialog(this, STR_SWITCH_TO_TREE, STR_CANNOT_ADD, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Shows or hides the header area to match the checkbox and re-lays out the panel so the freed
     * space is reused.
     */
    private void setHeaderVisibility()
    {
        headerScroll.setVisible(showHeaderBox.isSelected());
        revalidate();
    }
    
    /**
     * Refills the element view from the value handler's last parsed result, choosing leaf-node or
     * full content from the checkbox.
     */
    private void setElementViewContent()
    {
    	String newContent = null;
    	if( showLeafNodesBox.isSelected() ) {
    		newContent = valueHandler.getLeafNodeContent();
    	} else {
    		newContent = valueHandler.getContent();
    	}
    	elementView.setText( newContent);
        repaint();
    }
    
    /**
     * Text content for a lazy tab: reads its initial text from the given string and, as a
     * ControlFactory, hands the tab its scroll pane when first selected.
     */
    private class LazyEditor extends EditorTextContent implements ControlFactory
    {
        private LazyEditor(String content,EditorComponent c,MIMEType mime)
        {
            super(new StringReader(content), c, STR_EDITOR_TITLE, mime, 1, 1, true);
        }
        public Component createControl()
        {
            getContentHelper().goToLinePos(1, 1);
            return getContentHelper().getScrollPane();
        }
    }
    
    /**
     * Modify JTabbedPane behavior to instantiate a tab the first time it is
     * selected.
     */    
    private class MessageTabbedPane extends LazyJTabbedPane
    {

        private Message message;

        private MessageTabbedPane(int tabsPosition, Message xmlMessage)
        {
            super(tabsPosition);
            this.message = xmlMessage;
        }

        /**
         * Component shown in the selected tab, recorded by checkForInstantiation; the listener
         * reads it as the tab being left on the next switch.
         */
        private Component lastSelected = null;

        private int lastSelectedIndex;

        /**
         * Left empty so the listener is not attached during construction; initTabbedPane2 does
         * that once the selection is restored.
         */
        protected void initTabbedPane()
        {}

        /**
         * Attaches the lazy listener and builds the currently selected tab, returning its
         * component.
         */
        public Component initTabbedPane2()
        {
            addChangeListener(lazyChangeListener);
            return checkForInstantiation();
        }

        /**
         * Runs after the selection changes, so lastSelected and lastSelectedIndex still describe
         * the tab being left while getSelectedIndex() gives the new one.
         */
        ChangeListener lazyChangeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (message.getEditable()) {
                    // Tabs hold scroll panes, so the view inside the viewport is unwrapped to find
                    // the real editor or builder.
                    if (lastSelected instanceof JScrollPane) {
                         lastSelected = ((JScrollPane) lastSelected).getViewport().getView();
                    }    
                    // Leaving the tree: its edits are applied and serialized into the message and
                    // the literal view, and the element view is refreshed if it is the target.
                    if (lastSelected instanceof XMLBuilderControl) {
                        ((Applyable) lastSelected).apply();
                        message.setContent(treeView.serialize());
                        literalView.setText(message.getContent());
                        if( getSelectedIndex() == INDEX_ELEMENT ) {
                            String content = getElementViewContent(message.getContent());
                            if( content != null  ) {
                                elementView.setText(content);
                            }
                        }
                    }
                    else if (lastSelected instanceof EditorComponent && lastSelectedIndex == INDEX_LITERAL) {
                        // check for wellformedness 
						if (getSelectedIndex() == INDEX_ELEMENT) {
							// Leaving the literal tab for another editor tab; the
							// lastSelectedIndex test keeps the element tab's editor, also an
							// EditorComponent, from being taken as the source.
							message.setContent(literalView.getText());
							// Empty or whitespace-only text passes; other text that is not
							// well-formed shows a dialog, clears lastSelected so the re-entered
							// listener skips syncing, and returns to the literal tab.
							if (!XMLUtil.isGoodXML(message.getContent(), false)
							    && message.getContent().trim().length() != 0) {
							    JOptionPane.showMessageDialog(MessageTabbedPane.this, STR_XML_NOT_WELLFORMED2);
								lastSelected = null;
								setSelectedIndex(INDEX_LITERAL);
								return;
							} else {
								String content = getElementViewContent(message
								                .getContent());
								if (content != null) {
									elementView.setText(content);
								}
							}
						}
						// literal content -> tree view
						message.setContent(literalView.getText());
						// The same check guards every switch away from the literal tab, because
						// the tree builder needs well-formed XML.
						if (!XMLUtil.isGoodXML(message.getContent(), false)
						                && message.getContent().trim().length() != 0) {
							JOptionPane.showMessageDialog(MessageTabbedPane.this,
							                STR_XML_NOT_WELLFORMED);
							lastSelected = null;
							setSelectedIndex(0);
							return;
						}
                        // The tree builder receives the literal text before the tree tab is built
                        // or updated below.
                        treeView.setContent(message.getContent());
                    }
                    // After this call lastSelected holds the newly selected component, so the
                    // check below updates the tree being entered.
                    checkForInstantiation();
                    if (lastSelected instanceof XMLBuilderControl) {
                        XMLBuilderControl widget = (XMLBuilderControl)lastSelected;
                        widget.update();
                    }
                }                
                else {
                    // Read-only messages need no syncing; only lazy instantiation is done.
                    checkForInstantiation();
                }
            }
            
            
        };

        public void removeListeners() {
            removeChangeListener(lazyChangeListener);
        }
        
        /**
         * Prepares a tab still holding a LazyPanel placeholder before the superclass replaces it,
         * then records the shown component and its index for the next switch.
         */
        public Component checkForInstantiation()
        {
            // replace the LazyPanel with its real component
            Component c = getSelectedComponent();

            if (c instanceof LazyPanel) {
                ControlFactory factory = ((LazyPanel)c).getFactory();
                // The builder is given the current message content before its control is created.
                if (factory instanceof XMLBuilder) {
                    // switch to XML builder view
                    // We need to pass valid XML to the builder to initialize
                    XMLBuilder builder = ((XMLBuilder)factory);
                    builder.setContent(message.getContent());
                }
                else if(factory instanceof LazyEditor && getSelectedIndex() == INDEX_ELEMENT ) {
                    LazyEditor editor = (LazyEditor)factory;
                    EditorContentHelper helper = editor.getContentHelper();
					if( helper != null ) {
						String content = getElementViewContent(message.getContent());
						if( content != null  ) {
							helper.setText(content);
						}
					}
                }
            }
            // The returned component and index become the "previous tab" state the change listener
            // reads on the next switch.
            lastSelected = super.checkForInstantiation();
            lastSelectedIndex = getSelectedIndex();
            return lastSelected;
        }
        
        /**
         * Parses the given XML into the value handler and returns leaf-node or full text according
         * to the checkbox; returns null when parsing reports failure or a DTD is met.
         */
        public String getElementViewContent( String literalContent ) {
            String content = null;
            try {
				if (valueHandler.processXML(literalContent)) {
					content = showLeafNodesBox.isSelected() ? valueHandler
					                .getLeafNodeContent() : valueHandler.getContent();
				} 
			} catch (DTDException e) {
				// On a DTD the user is told it is unsupported and the pane returns to the literal
				// tab, with lastSelected cleared so that switch does no syncing.
				JOptionPane.showMessageDialog(MessageTabbedPane.this, STR_DTD_NOT_SUPPORTED);
				lastSelected = null;
				setSelectedIndex(INDEX_LITERAL);
			}
            return content;
        }

    }

}
