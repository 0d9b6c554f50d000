/*
 * Edits an ordered list of Command objects in a Swing panel with add, remove, move-up, move-down
 * and modify buttons, optionally with a second list shown below the first in a vertical split. The
 * one-list form reads and writes a TargetLocation's post-publish commands, while the two-list form
 * takes a Vector for the first list and fills the second from a TargetInfo's post-publish list.
 * Selection listeners clear the other list's selection when one list gains a selection, then
 * recompute the buttons through setButtonState. The buttons act on the first list if it has a
 * selection and otherwise on the second. Edits live only in the list models until update,
 * switchTarget, setValues or postChanges copies them back to the target, the info or a WebItem.
 */
package webtool.site.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.OkListener;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.Util;
import com.ellelia.util.VectorUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolConstants;
import webtool.site.Command;
import webtool.site.PrePublishInfo;
import webtool.site.TargetInfo;
import webtool.site.TargetLocation;
import webtool.site.WebItem;

class CommandsPanel extends JPanel implements Lockable 
{
  /**
   * Toggles the add button, the label and the lists; modify is only ever switched off here and
   * remove, up and down are left alone, so after enabling they come back only through a selection
   * change calling setButtonState.
   */
  void setPanelEnabled(boolean b)
  {
    add.setEnabled(b);
    label.setEnabled(b);

	list.setEnabled(b);
	if(list2 != null) {
		list2.setEnabled(b);
	}
	if(!b) {
		modify.setEnabled(b);
	}
  }
    
  private static final String STR_PRE_POST = WebtoolConstants.get("pre.post2");
  private static final String STR_POST = WebtoolConstants.get("post3");
  private static final String STR_ADD = WebtoolConstants.get("add2");
  private static final String STR_REMOVE = WebtoolConstants.get("remove");
  private static final String STR_MODIFY = WebtoolConstants.get("modify2");
  private static final String STR_UP = WebtoolConstants.get("up2");
  private static final String STR_DOWN = WebtoolConstants.get("down2");

  private static final String NL_NORTH = "North";
  private static final String NL_EAST = "East";
  private static final String NL_CENTER = "Center";
  
  /**
   * Caption substituted into the label and into every CommandDialog title; set by init.
   */
  String what;

  JList list;
  JList list2;

  DefaultListModel data;
  DefaultListModel data2;
  JButton add;
  JButton remove;
  JButton up;
  JButton down;
  JButton modify;
  JLabel label;
  /**
   * Passed as the dialog state when adding a command: it stays -1 for the two-list form and is set
   * to 0 by the TargetLocation constructor.
   */
  int dialogType = -1;

  TargetLocation target;
  TargetInfo info;
  Window owner;

  /**
   * info has to be assigned before init, because the dual-panel branch of init reads
   * info.getPostPublish() to fill the second list.
   */
  CommandsPanel(Window myOwner,Vector list, TargetInfo anInfo)
  {
    super(new BorderLayout());
    owner = myOwner;
    info = anInfo;
    init(STR_PRE_POST,list, true);
    
  }

  CommandsPanel(Window myOwner,TargetLocation aTarget)
  {
    super(new BorderLayout());
    owner = myOwner;
    target = aTarget;
    dialogType = 0;
    // Without a target the panel is built empty and disabled; a later update call can supply a
    // target and enable it.
    if (target == null)
    {
      init(STR_POST,null, false);
      setPanelEnabled(false);
    }
    else
      init(STR_POST,target.getPostPublishCommands(), false);
  }

  /**
   * Builds the models, label, buttons and layout, then attaches every listener; it adds components
   * to this panel, so it is meant to run once per instance. Remove, modify, up and down start
   * disabled because nothing is selected yet.
   */
  void init(String _what,Vector v, boolean dualPanels)
  {
    setBorder(new EmptyBorder(5,5,5,5));
    what = _what;

    data = new DefaultListModel();
    VectorUtil.add(v,data);
    label = new JLabel(
      WebtoolConstants.get("publish.commands.compound",what)
      );
      
    add(label,NL_NORTH);

    list = new JList(data);
    
    // Only the dual-panel form creates data2 and list2; every later use of the second list is
    // guarded by a list2 null check, except switchTarget and postChanges.
    if (dualPanels)
	    {
		    data2 = new DefaultListModel();
		    VectorUtil.add(info.getPostPublish(),data2);
		    list2 = new JList(data2);
	    }
	    else
	    	list2 = null;

    add = new JButton(STR_ADD);
    add.setMnemonic('A');
    remove = new JButton(STR_REMOVE);
    remove.setMnemonic('R');
    remove.setEnabled(false);
    modify = new JButton(STR_MODIFY);
    modify.setMnemonic('M');
    modify.setEnabled(false);
    up = new JButton(STR_UP);
    up.setMnemonic('U');
    up.setEnabled(false);
    down = new JButton(STR_DOWN);
    down.setMnemonic('D');
    down.setEnabled(false);

		// add buttons

    GridBagLayout bag = new GridBagLayout();
    JPanel panel = new JPanel(bag);

    // All five buttons share column 0, one row each, with BOTH fill so they are stretched to a
    // common width.
    GridBagConstraints c = new GridBagConstraints();
    c.insets.left = 2;
    c.insets.right = 2;
    c.insets.top = 2;
    c.insets.bottom = 2;
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.BOTH;

    bag.setConstraints(add,c);
    panel.add(add);
    c.gridy++;
    bag.setConstraints(remove,c);
    panel.add(remove);
    c.gridy++;
    bag.setConstraints(up,c);
    panel.add(up);
    c.gridy++;
    bag.setConstraints(down,c);
    panel.add(down);
    c.gridy++;
    bag.setConstraints(modify,c);
    panel.add(modify);


    add(panel,NL_EAST);

    // A single list fills the centre on its own; with two lists the first goes on top of a
    // vertical split and the second below it.
    if (list2 == null) {
		    add(new JScrollPane(list),NL_CENTER);
	    } else {
		    JScrollPane top = new JScrollPane(list);
		    JScrollPane bottom = new JScrollPane(list2);
		    add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom), NL_CENTER);
	    }

		// add add listener

    add.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent event)
    {
      // The new Command reaches a model only if the dialog reports OK, and the dialog's
      // belongsOnFirstList answer decides which model receives it.
      final Command newCommand = new Command();
      final CommandDialog cd = new CommandDialog(WebtoolConstants.get("publish.compound",what) + " ",
          newCommand, dialogType);
      cd.setOkListener(new OkListener() {
        public void onOk(Object okObject) {
          if(cd.belongsOnFirstList())
            data.addElement(newCommand);
          else
            data2.addElement(newCommand);
        }});
      cd.setVisible(true);
    }}
    );

		// add remove listener

    remove.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent event)
    {
    	// Attempt to delete from the first list
    	int first = list.getSelectedIndex();
    	// A selection in the first list takes priority; the second list is only examined when the
    	// first has none.
    	if(first >= 0) {
			    // Walking backwards keeps the indices still to be checked valid: with items 1 and
			    // 3 selected out of 5, removing 3 first leaves item 1 at index 1.
			    for (int i = data.size()-1; i >= 0; i--)
			      if (list.isSelectedIndex(i))
			        data.removeElementAt(i);
			      
			    // An emptied list produces no selection to re-enable anything, so remove and
			    // modify are switched off directly. Otherwise the same position is reselected, or
			    // the one before it if it fell off the end: removing index 3 of 4 items leaves 3,
			    // so index 2 is selected.
			    if (data.size() == 0) {
			      remove.setEnabled(false);
			      modify.setEnabled(false);
			    }
			    else if (first >= data.size()) {
			    	list.setSelectedIndex(first-1);
			    } else {
			    	list.setSelectedIndex(first);
			    }
    	
	    	// Attempt to delete from the second list
    	} else if (list2 != null) {
    		
    	first = list2.getSelectedIndex();
			    for (int i = data2.size()-1; i >= 0; i--)
			      if (list2.isSelectedIndex(i))
			        data2.removeElementAt(i);
			      
			    // Same reselection rule as for the first list, applied to the second model.
			    if (data2.size() == 0) {
			      remove.setEnabled(false);
			      modify.setEnabled(false);
			    }
			    else if (first >= data2.size()) {
			    	list2.setSelectedIndex(first-1);
			    } else {
			    	list2.setSelectedIndex(first);
			    }
    	}

    }}
    );

		// add modify listener

    modify.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent event)
    {
    	// Attempt to modify the first list
      int index = list.getSelectedIndex();
      
      // The state passed on tells modifyCommand which list the command came from: -1 for the first
      // list, 1 for the second.
      if(index >= 0)
    	modifyCommand((Command)data.elementAt(index), -1);
    	// Otherwise check list2
      else if(list2 != null) {
      	index = list2.getSelectedIndex();
    	if(index >= 0)
    		modifyCommand((Command)data2.elementAt(index), 1);
      }
    }}
    );

		// add up listener

    up.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent event)
    {
    	// Attempt to move up in the first list
      int i = list.getSelectedIndex();
      // The top item cannot move up. Otherwise the item is removed and reinserted one slot
      // earlier, and the selection follows it: an item at index 2 ends at index 1.
      if (i > 0) {
        Object o = data.elementAt(i);
        data.removeElementAt(i);
        data.insertElementAt(o,i-1);
        list.setSelectedIndex(i-1);
      }
      // Otherwise the selection is in list2
      else if(list2 != null) {
      	i = list2.getSelectedIndex();
      	if (i > 0) {
	        Object o = data2.elementAt(i);
	        data2.removeElementAt(i);
	        data2.insertElementAt(o,i-1);
	        list2.setSelectedIndex(i-1);		
    	}

      }
    }}
    );

    // add down listener

    down.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent event)
    {
      int i = list.getSelectedIndex();
      // The upper bound excludes the last item: with 4 items, index 3 is not moved, while index 1
      // moves to 2.
      if (i >= 0 && i < data.size()-1)
      {
        Object o = data.elementAt(i);
        data.removeElementAt(i);
        data.insertElementAt(o,i+1);
        list.setSelectedIndex(i+1);
      } else if(list2 != null) {
      	i = list2.getSelectedIndex();
      	if(i >= 0 && i < data2.size()-1) {
	        Object o = data2.elementAt(i);
	        data2.removeElementAt(i);
	        data2.insertElementAt(o,i+1);
	        list2.setSelectedIndex(i+1);
      	}      	
      }
    }}
    );

		// add list listeners

    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e)
      {
        // A double-click opens the modify dialog for the item under the pointer; locationToIndex
        // gives -1 when the list has no items, which the check below skips.
        if (e.getClickCount() == 2)
        {
          int index = list.locationToIndex(e.getPoint());
          if (index >= 0)
            modifyCommand((Command)data.elementAt(index), -1);
        }
      }
    });
    list.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent event)
      {
        // Only the final event of a selection change is handled, so a drag recomputes the buttons
        // once.
        if (!event.getValueIsAdjusting())
        {
          
          // Clearing the other list keeps every button acting on one list; that clear fires
          // list2's own listener, which recomputes the buttons again.
          if(!list.isSelectionEmpty() && list2 != null && !list2.isSelectionEmpty())
        	  list2.clearSelection();
          setButtonState();
        }
      }
    });
    if(list2 != null) {
        list2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
              if (e.getClickCount() == 2)
              {
                int index = list2.locationToIndex(e.getPoint());
                if (index >= 0)
                  modifyCommand((Command)data2.elementAt(index), 1);
              }
            }
          });
        list2.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent event)
            {
              if (!event.getValueIsAdjusting())
              {
                // Mirror of the first list's rule: a new selection here clears the first list.
                if(!list2.isSelectionEmpty() && !list.isSelectionEmpty())
            	  list.clearSelection();
                setButtonState();
              }
            }
          });
    }
  }

  /**
   * Reads the first list's selection and falls back to the second only when the first is empty,
   * with d tracking the matching model. Remove needs any selection, while modify, up and down need
   * exactly one item, and up and down are off at the top and bottom. For a single item at index 0
   * of a one-item list, remove and modify are on and up and down are off.
   */
  void setButtonState()
  {
  	DefaultListModel d = data;
    int items[] = list.getSelectedIndices();
    
    if(items.length == 0 && list2 != null) {
    	items = list2.getSelectedIndices();
    	d = data2;
    }
    if (items.length > 0)
      remove.setEnabled(true);
    else 
      remove.setEnabled(false);

    if (items.length == 1)
    {
      modify.setEnabled(true);
      if (items[0] == 0)
        up.setEnabled(false);
      else
        up.setEnabled(true);

      if (items[0] == d.size()-1)
        down.setEnabled(false);
      else
        down.setEnabled(true);
    }
    else 
    {
      modify.setEnabled(false);
      up.setEnabled(false);
      down.setEnabled(false);
    }
  }

  /**
   * inState is -1 for a command from the first list and 1 for one from the second; it is forced to
   * 0 when there is no second list, so the OK handler never moves anything. After the dialog,
   * repaint redraws the panel.
   */
  void modifyCommand(final Command c, int inState)
  {
	  // If the second list does not exist, then default to list 1
	  if(list2 == null)
		  inState = 0;
	  
	  final int state = inState;
	  
    final CommandDialog cd = new CommandDialog(WebtoolConstants.get("publish.compound",what) + " ",
        c, state);
    cd.setOkListener(new OkListener() {
    	public void onOk(Object okObject) {
	    if(list2 != null) {
	    	// Transfer data between lists if required
	    	if(state < 0) {
	    		if(!cd.belongsOnFirstList()) { 
	    			data.removeElement(c);
	    			data2.addElement(c);
	    			// The move can drop the selected element, so the button states are recomputed.
	    			setButtonState();
	    		}
	    	} else {
	    		if(cd.belongsOnFirstList()) {
	    			data2.removeElement(c);
	    			data.addElement(c);
	    			setButtonState();
	    		}
	    	}
	    }
    }});
    cd.setVisible(true);
    repaint();
  }

  /**
   * Writes the current list back into the previous target before switching, then reloads from the
   * new target, or leaves the panel empty and disabled if there is none. The reload leaves no
   * selection, so remove, up and down are switched off. Intended for the single-list form: when
   * info is set, it throws UnreachableCodeException after doing this work.
   */
  void update(TargetLocation aTarget)
  {
    if (target != null)
      target.setPostPublishCommands(data);

    target = aTarget;
    data.removeAllElements();
    if (target != null)
    {
      VectorUtil.add(target.getPostPublishCommands(),data);
      this.setPanelEnabled(true);
    }
    else
      this.setPanelEnabled(false);
    remove.setEnabled(false);
    up.setEnabled(false);
    down.setEnabled(false);
    
    if(info != null)
    	throw new UnreachableCodeException();
  }
  
  /**
   * Two-list counterpart of update: saves the second list into the old info, then refills it from
   * newInfo, leaving the first list untouched. It needs info and data2, so it only works on the
   * dual-panel form.
   */
  void switchTarget(TargetInfo newInfo) {
  	this.info.setPostPublish(data2);
  	this.info = newInfo;
  	data2.removeAllElements();
  	VectorUtil.add(this.info.getPostPublish(), data2);
  }

  /**
   * Stores the first list as the item's "prepublish" data. An empty list removes any existing
   * entry, while a non-empty one is wrapped in a PrePublishInfo and stored only if it differs from
   * the old value. The item is added to mlist only when something actually changed.
   */
  void setValues(ModifiedList mlist, WebItem item)
  {
		boolean dirty = false;
	
		// alter the WebItem
	
		PrePublishInfo old = (PrePublishInfo)item.getData("prepublish");
	
		if (data.size() == 0)
		{
			// remove existing data
	
			if (old != null)
			{
				item.clearData("prepublish");
				dirty = true;
			}
		}
		else
		{
			// check to see if contents changed
	
			PrePublishInfo ppi = new PrePublishInfo();
			VectorUtil.add(data,ppi);
			// Comparing with the stored value keeps unchanged items out of mlist; old is null when
			// the item had no prepublish data.
			if (!Util.isEqual(ppi,old))
			{
				// set the prepublish info
	
				item.putData("prepublish",ppi);
				dirty = true;
			}
		}
	
		if (dirty)
			mlist.add(item);
	  }

  /**
   * Stores the second list as the post-publish commands of the current target info.
   */
  void postChanges() {
	  info.setPostPublish(data2);
  }
  
  /**
   * Saves the first list into the current target without switching; it does nothing when no target
   * is set.
   */
  void setValues()
  {
	if (target != null) {
		target.setPostPublishCommands(data);
	}		
  }

  public void lock()
  {
    setEnabled(false);
  }

  public void unlock()
  {
    setEnabled(true);
  }

	/**
	 * Enabling recomputes remove, up, down and modify from the current selection instead of
	 * turning them all on; disabling turns all four off.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		label.setEnabled(b);
		list.setEnabled(b);
		if(list2 != null)
			list2.setEnabled(b);
		add.setEnabled(b);
		if (b) {
			setButtonState();
		} else {
			remove.setEnabled(false);
			up.setEnabled(false);
			down.setEnabled(false);
			modify.setEnabled(false);			
		}
	}
}
