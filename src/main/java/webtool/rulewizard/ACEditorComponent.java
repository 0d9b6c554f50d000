/*
 * An editor component for rule-wizard source text. It adds a right-click popup of editing commands
 * and, when a rule view window is attached and its component mapping is on, a command that shows
 * the rule components for the current selection. Its content factory produces listening content,
 * so outside listeners can follow text changes. setupListeners routes clicks, presses and drags to
 * the content's cursor for selection, opens the popup on a right press, and passes keystrokes to
 * doKeyAction. Each time the popup is built, every item's enabled state is recomputed from
 * visibility, selection, clipboard text, and whether the buffer can be modified or undone.
 */
package webtool.rulewizard;

import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import webtool.app.WebtoolConstants;
import webtool.editor.Cursor;
import webtool.editor.EditorComponent;
import webtool.editor.EditorContentListener;
import webtool.editor.ListeningEditorContent;
import webtool.editor.ListeningEditorContentFactory;
import webtool.mime.MIMEType;

import wizard.autocreate.SourceLocation;

public class ACEditorComponent extends EditorComponent
{
    private static final String STR_SHOW_RULE_COMPONENT = WebtoolConstants.get("show.corresponding.rule.component");
    
    private static final String NL_CLEAR = "Clear";


    public ACEditorComponent(String text, MIMEType mt)
    {
        super(text, mt);
    }


    protected void setContentFactory()
    {
        // The factory is created only when none exists, so one assigned earlier is kept.
        if(contentFactory == null)
        {
            contentFactory = new ListeningEditorContentFactory();
        }
    }


    public void addContentListener(EditorContentListener listener)
    {
        // Listeners are attached only when the content is a ListeningEditorContent; otherwise the
        // call does nothing.
        if(textContent instanceof ListeningEditorContent)
        {
            ((ListeningEditorContent) textContent).addListener(listener);
        }
    }


    public void clear()
    {
        textContent.clearText();
    }


    protected JPopupMenu createPopupMenu()
    {
        // A new menu is built on every right press, so each item's enabled state reflects the
        // editor at that moment.
        JPopupMenu menu = new JPopupMenu();
        if(ruleWindow != null)
        {
            // The selection's start and end rows and columns form a SourceLocation; it is final so
            // the action listener can capture it.
            Cursor cursor = null;
            cursor = textContent.getCursor();
            int startLine = cursor.getStartSelectedRow();
            int endLine = cursor.getEndSelectedRow();
            int startColumn = cursor.getStartSelectedColumn();
            int endColumn = cursor.getEndSelectedColumn();
            final SourceLocation location = 
                new SourceLocation(startLine, endLine, startColumn, endColumn);
            JMenuItem item = new JMenuItem(STR_SHOW_RULE_COMPONENT);
            item.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    ruleWindow.showComponentsForLocation(location);
                }
            });
            // The rule-component item is disabled when the window returns null or an empty
            // collection for this location.
            if(ruleWindow.getComponentsForLocation(location) == null || 
               ruleWindow.getComponentsForLocation(location).size()==0)
            {               
                item.setEnabled(false);
            } 
            // The item is built either way but shown only while component mapping is enabled,
            // followed by a separator before the editing commands.
            if(ruleWindow.isComponentMappingEnabled()) 
            {
                menu.add(item);
                menu.addSeparator();
            }
        }
        addMenuItems(menu, false);
        return menu;
    }


    public void setRuleWindow(RuleViewWindow w)
    {
        ruleWindow = w;
    }


    /**
     * Adds undo, clear, cut, copy, paste, search, replace and go-to-line, in that order, to any
     * container, then sets each item's enabled state from the editor's current state.
     */
    public void addMenuItems(Container parent, boolean topMenu)
    {
        // Items in requireVisibility are enabled only while the editor is visible, and items in
        // requireSelection also need selected text; here copy is the only selection item, and
        // search and go-to-line are the only visibility items. The remaining items get their own
        // rules at the end.
        Vector requireVisibility = new Vector(),
               requireSelection = new Vector();
        JMenuItem undoMenu = new JMenuItem(UNDO);
        undoMenu.setMnemonic('u');
        undoMenu.setAccelerator(KeyStroke.getKeyStroke("control Z"));
        undoMenu.addActionListener(new ActionListener()
                                   {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                           undo();
                                       }
                                   });
        parent.add(undoMenu);
        JMenuItem clearMenu = new JMenuItem(NL_CLEAR);
        clearMenu.setMnemonic('r');
        clearMenu.addActionListener(new ActionListener()
                                    {
                                        public void actionPerformed(
                                            ActionEvent e)
                                        {
                                            clear();
                                        }
                                    });
        // Clear depends only on there being text, not on visibility.
        if(getText() == null || getText().length() == 0)
        {
            clearMenu.setEnabled(false);
        }
        parent.add(clearMenu);
        JMenuItem cutMenu = new JMenuItem(CUT);
        cutMenu.setMnemonic('t');
        cutMenu.setAccelerator(KeyStroke.getKeyStroke("control X"));
        cutMenu.addActionListener(new ActionListener()
                                  {
                                      public void actionPerformed(ActionEvent e)
                                      {
                                          cutCurrentSelection();
                                      }
                                  });
        parent.add(cutMenu);
        JMenuItem mi = new JMenuItem(COPY);
        mi.setMnemonic('c');
        mi.setAccelerator(KeyStroke.getKeyStroke("control C"));
        mi.addActionListener(new ActionListener()
                             {
                                 public void actionPerformed(ActionEvent e)
                                 {
                                     copySelectedText();
                                 }
                             });
        parent.add(mi);
        requireSelection.add(mi);
        JMenuItem pasteMenu = new JMenuItem(PASTE);
        pasteMenu.setMnemonic('p');
        pasteMenu.setAccelerator(KeyStroke.getKeyStroke("control V"));
        pasteMenu.addActionListener(new ActionListener()
                                    {
                                        public void actionPerformed(
                                            ActionEvent e)
                                        {
                                            pasteFromClipboard();
                                            // Cursor events are fired after pasting so listeners
                                            // see the moved cursor.
                                            fireCursorEvents();
                                        }
                                    });
        parent.add(pasteMenu);
        mi = new JMenuItem(SEARCH);
        mi.setMnemonic('s');
        mi.setAccelerator(KeyStroke.getKeyStroke("control F"));
        mi.addActionListener(new ActionListener()
                             {
                                 public void actionPerformed(ActionEvent e)
                                 {
                                     showSearchDialog();
                                 }
                             });
        requireVisibility.add(mi);
        parent.add(mi);
        JMenuItem replaceMenu = new JMenuItem(REPLACE);
        replaceMenu.setMnemonic('r');
        replaceMenu.setAccelerator(KeyStroke.getKeyStroke("control H"));
        replaceMenu.addActionListener(new ActionListener()
                                      {
                                          public void actionPerformed(
                                              ActionEvent e)
                                          {
                                              showReplaceDialog();
                                          }
                                      });
        parent.add(replaceMenu);
        mi = new JMenuItem(GO_LINE);
        mi.setMnemonic('g');
        mi.setAccelerator(KeyStroke.getKeyStroke("control G"));
        mi.addActionListener(new ActionListener()
                             {
                                 public void actionPerformed(ActionEvent e)
                                 {
                                     showGoToLineDialog();
                                 }
                             });
        parent.add(mi);
        requireVisibility.add(mi);
        Component top = getTopLevelAncestor();
        // Visible requires both a top-level ancestor and isVisible, so an editor not yet placed in
        // a window gets every item but clear disabled.
        boolean visible = top != null && isVisible();
        Enumeration items = requireVisibility.elements();
        while(items.hasMoreElements())
        {
            Component c = (Component) items.nextElement();
            c.setEnabled(visible);
        }
        // The selection check already includes visibility, so copy needs both.
        boolean hasSelection = getSelectedText() != null && visible;
        items = requireSelection.elements();
        while(items.hasMoreElements())
        {
            Component c = (Component) items.nextElement();
            c.setEnabled(hasSelection);
        }
        // This holds the clipboard text; paste is enabled only when it is non-null.
        String selectedText = getClipboardText();
        // Cut, paste, replace and undo also require non-null content, and either a modifiable
        // buffer or, for undo, something to undo.
        cutMenu.setEnabled(visible && hasSelection && textContent != null &&
            textContent.canModifyBuffer());
        pasteMenu.setEnabled(visible && selectedText != null &&
                             textContent != null &&
                             textContent.canModifyBuffer());
        replaceMenu.setEnabled(visible && textContent != null &&
            textContent.canModifyBuffer());
        undoMenu.setEnabled(visible && textContent != null &&
            textContent.canUndo());
    }


    protected void setupListeners()
    {
        addMouseListener(new MouseAdapter()
                         {
                             public void mouseClicked(MouseEvent e)
                             {
                                 // Every mouse handler returns at once while localEnabled is
                                 // false, so a disabled editor ignores mouse input.
                                 if(!localEnabled)
                                 {
                                     return;
                                 }
                                 requestFocus();
                                 if(SwingUtilities.isLeftMouseButton(e))
                                 {
                                     // After taking focus, a left click is passed to the cursor's
                                     // click handling.
                                     Cursor cursor =
                                         textContent.getCursor();
                                     cursor.processClickingEvents(e);
                                 }
                             }


                             public void mousePressed(MouseEvent e)
                             {
                                 if(!localEnabled)
                                 {
                                     return;
                                 }
                                 if(SwingUtilities.isRightMouseButton(e))
                                 {
                                     // A right press opens a freshly built popup at the pointer.
                                     JPopupMenu menu = createPopupMenu();
                                     PopupUtil.show(menu, ACEditorComponent.this, e.getX(),
                                                    e.getY());
                                 }
                                 else if(SwingUtilities.isLeftMouseButton(e))
                                 {
                                     Cursor cursor =
                                         textContent.getCursor();
                                     // A left press anchors the selection start at the pointer,
                                     // then repaints and notifies cursor listeners.
                                     cursor.setCursorBegin(e);
                                     repaint();
                                     fireCursorEvents();
                                 }
                             }


                             public void mouseExited(MouseEvent e)
                             {
                                 if(!localEnabled)
                                 {
                                     return;
                                 }
                                 // On exit the event and the viewport's vertical position are
                                 // recorded, and the mouseExited flag stops drags from moving the
                                 // selection end until the pointer comes back in.
                                 mostRecentMouseEvent = e;
                                 JViewport port = pane.getViewport();
                                 Point p = port.getViewPosition();
                                 recentVSBValue = (int) p.getY();
                                 mouseExited = true;
                             }


                             public void mouseEntered(MouseEvent e)
                             {
                                 if(!localEnabled)
                                 {
                                     return;
                                 }
                                 mouseExited = false;
                             }


                             public void mouseReleased(MouseEvent e)
                             {
                                 if(!localEnabled)
                                 {
                                     return;
                                 }
                                 // Releasing any button clears the drag flag.
                                 mouseDragged = false;
                             }
                         });
        addMouseMotionListener(new MouseMotionAdapter()
                               {
                                   // These remember the last selection end seen by this listener,
                                   // starting at zero, so the scroll reset, repaint and cursor
                                   // events run only when a drag moves the end to a new row or
                                   // column.
                                   int recentRow;
                                   int recentColumn;


                                   public void mouseDragged(MouseEvent e)
                                   {
                                       if(!localEnabled)
                                       {
                                           return;
                                       }
                                       // The event and scroll position are recorded on every drag,
                                       // even while the pointer is outside the component.
                                       mostRecentMouseEvent = e;
                                       JViewport port = pane.getViewport();
                                       Point p = port.getViewPosition();
                                       recentVSBValue = (int) p.getY();
                                       if(SwingUtilities.isLeftMouseButton(e))
                                       {
                                           mouseDragged = true;
                                           // While the pointer is outside, the selection end is
                                           // not moved here.
                                           if(!mouseExited)
                                           {
                                               Cursor cursor =
                                                   textContent.getCursor();
                                               cursor.setCursorEnd(e);
                                               if(recentRow != cursor.getEndRow() ||
                                                   recentColumn != cursor.getEndColumn())
                                               {
                                                   resetScrollBars();
                                                   repaint();
                                                   fireCursorEvents();
                                               }
                                               recentRow = cursor.getEndRow();
                                               recentColumn = cursor.getEndColumn();
                                           }
                                       }
                                   }
                               });
        addKeyListener(new KeyAdapter()
                       {
                           public void keyTyped(KeyEvent e)
                           {
                               // Typed printable characters go through keyTyped, while keys with
                               // no character or with a control character go through keyPressed,
                               // so each key reaches doKeyAction once; typing 'a' is skipped in
                               // keyPressed and handled here, while Ctrl+Z yields a control
                               // character and is handled only in keyPressed.
                               if(Character.getType(e.getKeyChar()) !=
                                  Character.CONTROL)
                               {
                                   doKeyAction(e);
                               }
                           }


                           public void keyPressed(KeyEvent e)
                           {
                               if(e.getKeyChar() == KeyEvent.CHAR_UNDEFINED ||
                                  Character.getType(e.getKeyChar()) ==
                                  Character.CONTROL)
                               {
                                   doKeyAction(e);
                               }
                           }
                       });
    }


    /**
     * Null until setRuleWindow is called, and while null the popup shows only the editing
     * commands.
     */
    protected RuleViewWindow ruleWindow;
}
