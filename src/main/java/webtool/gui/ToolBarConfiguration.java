/*
 * Holds an ordered list of toolbar entry class names and, per tool descriptor, a preferred order
 * of tool names. It reads and writes both in a versioned format. When reading formats older than 6
 * and the app reports SOAP as valid, readExternal splices separator, wizard and load-test entries
 * in around known keys. addKey swaps retired tool names for their replacements. compareTools sorts
 * tools by descriptor or tool text first, then by their position in the matching multiButtons
 * list.
 */
package webtool.gui;

import com.ellelia.gui.ToolSetMultiSort;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import webtool.app.WebtoolApp;

/**
 * ToolBarConfiguration contains the toolbar information that user desires to display.
 * @see com.ellelia.gui.ToolSetMultiSort
 */
public class ToolBarConfiguration implements ToolSetMultiSort
{
   // contains the classes for values
   private static final String NL_WEBTOOL_GUI_LOCATION_ENTRY = "webtool.gui.LocationEntry";
   private static final String NL_JAVAX_SWING_JSEPARATOR = "javax.swing.JSeparator";
   private static final String NL_WEBTOOL_TEST_SAVE_TEST_PROJECT_ACTION = "webtool.test.SaveTestProjectAction";
   private static final String NL_WEBTOOL_LOADTEST_NEW_LOAD_TEST_ACTION = "webtool.loadtest.NewLoadTestAction";
   private static final String NL_WEBTOOL_TEST_ADD_TEST_ACTION = "webtool.test.AddTestAction";
   private static final String NL_WEBTOOL_TEST_ADD_TEST_SUITE_ACTION = "webtool.test.AddTestSuiteAction";
   private static final String NL_WEBTOOL_TEST_ADD_DATA_SOURCE_ACTION = "webtool.test.AddDataSourceAction";
   private static final String NL_WEBTOOL_TEST_ADD_GLOBAL_ACTION = "webtool.test.AddGlobalAction";
   private static final String NL_WEBTOOL_TEST_VALIDATE_RESPONSE_ACTION = "webtool.test.ValidateResponseAction";
   private static final String NL_WEBTOOL_TEST_CREATE_SECURITY_TESTS_ACTION = "webtool.test.CreateSecurityTestsAction";
   private static final String NL_CLIENT_TESTER = "webtool.soap.ClientTester";
   private static final String NL_LOAD_TEST_TOOL = "webtool.loadtest.LoadTestTool";
   private static final String NL_MONKEY_BASED_LOAD_TEST_TOOL = "webtool.loadtest.tool.MonkeyBasedLoadTestTool";
   private static final String NL_TEST_BASED_LOAD_TEST_TOOL = "webtool.loadtest.tool.TestBasedLoadTestTool";
   
   /**
    * Maps a retired tool class name to the names that replace it. addKey expands any key found
    * here, so LoadTestTool becomes the monkey-based and test-based load test tools, in that order.
    */
   private static final Map<String, Collection<String>> deprecatedTools = new HashMap<String, Collection<String>>(); 

   /**
    * Inner format number written by writeExternal. readExternal accepts 1 through this value and
    * throws UnsupportedVersion for any other.
    */
   private static final int VERSION = 6;
   
   static
   {
      deprecatedTools.put(NL_LOAD_TEST_TOOL, Arrays.asList(new String[] {NL_MONKEY_BASED_LOAD_TEST_TOOL, NL_TEST_BASED_LOAD_TEST_TOOL}));   
   }
   
   /**
    * The list of buttons (class names) that this bar will contain.
    */
   Vector<String> buttons = new Vector<String>();
   /**
    * Keyed by a descriptor's toString, each value gives the preferred order of tool names that
    * compareTools uses. The TreeMap makes writeExternal emit entries in key order.
    */
   Map<String, Vector<String>> multiButtons = new TreeMap<String, Vector<String>>();

   /**
    * Returns true if no buttons are in this configuration.
    */
   public boolean isEmpty()
   {
      return buttons.isEmpty();
   }

   /**
    * Reads this object from an input stream.
    */
   public static ToolBarConfiguration readFrom(SerializationInput in) throws IOException, ClassNotFoundException
   {
      in.startClass();
      {
         // Outer wrapper version, separate from the inner format version that readExternal reads.
         // writeOn writes 1 here, and no other value is accepted.
         int v = in.readByteVersion();
         if (v != 1)
         {
            throw new UnsupportedVersion(v);
         }
      }
      ToolBarConfiguration cfg = new ToolBarConfiguration();
      cfg.readExternal(in);
      in.endClass();
      return cfg;
   }

   /**
    * Reads this object from an external stream.
    */
   public void readExternal(SerializationInput in) throws IOException
   {
      int version = in.readByteVersion();
      switch(version)
      {
         case 1: // this is an early version number.
         {
            break;
         }
         case 2:
         case 3:
         case 4:
         case 5:
         {
            break;
         }
         case 6:
         {
            // Format 6 stores lists: one multiButton item per key with its item names, then the
            // button names. Buttons pass through addKey, so retired names are expanded on read.
            int ct = in.startList("multiButton");
            for (int i = 0; i < ct; i++)
            {
               in.prepareForListItem();
               String key = in.readUTF("key");
               Vector<String> items = new Vector<String>();
               in.readUTF("item", items);
               multiButtons.put(key, items);
            }
            in.endList();
            Vector<String> readButtons = new Vector<String>();
            in.readUTF("button", readButtons);
            for (String readButton : readButtons)
            {
               this.addKey(readButton);
            }
            break;
         }
         default:
            throw new UnsupportedVersion(version);
      }
      
      // Formats 2 to 5 store counts instead: a multiButtons count, then each key followed by its
      // own item count and items. Format 1 starts directly with the button count.
      if(version < 6) // older versions store counted entries instead of lists
      {
         // version 1 has no multi button entries
         if (version > 1)
         {
            for (int ct = in.readInt("multiButtonsSize"); ct > 0; ct--)
            {
               String key = in.readUTF("key");
               Vector<String> v = new Vector<String>();
               multiButtons.put(key, v);
               for (int ct2 = in.readInt("buttonItemsSize"); ct2 > 0; ct2--)
               {
                  v.add(in.readUTF("item"));
               }
            }
         }
         
         int ct = in.readInt("buttonsSize");
         boolean hasWizardButtons = false;
         boolean hasNewWizardButtons = false;
         // Every migration insertion below requires SOAP to be valid. Otherwise keys are only
         // filtered by shouldAddKey and expanded by addKey.
         boolean isSoap = WebtoolApp.getWebtoolApp().isSOAPValid();
         for (; ct > 0; ct--)
         {
            String key = in.readUTF("key");
            
            if (isSoap && (version < 3) && !hasWizardButtons && NL_WEBTOOL_GUI_LOCATION_ENTRY.equals(key))
            {
                // place the wizard buttons before the location field
                buttons.add(NL_JAVAX_SWING_JSEPARATOR);
                addWizardButtons(version);
                buttons.add(NL_JAVAX_SWING_JSEPARATOR);
                hasWizardButtons = true;
            }
            
            if (isSoap && (version == 3) && !hasNewWizardButtons && NL_WEBTOOL_GUI_LOCATION_ENTRY.equals(key))
            {
               // place the new wizard buttons before the location field
                buttons.add(NL_JAVAX_SWING_JSEPARATOR);
                addNewWizardButtons();
                buttons.add(NL_JAVAX_SWING_JSEPARATOR);
                hasNewWizardButtons = true;
            }
            
            if (isSoap && (version < 5) && NL_WEBTOOL_GUI_LOCATION_ENTRY.equals(key))
            {
               // add the load test button before the location field
                attemptAddLTButton();
                buttons.add(NL_JAVAX_SWING_JSEPARATOR);
            }
            
            if (shouldAddKey(key, version))
            {
               addKey(key);
            }
            
            if(isSoap && (version < 5) && NL_WEBTOOL_TEST_SAVE_TEST_PROJECT_ACTION.equals(key))
            {
               // add the load test button after the save project button
               attemptAddLTButton();
            }
            if (isSoap && (version < 3) && !hasWizardButtons && NL_WEBTOOL_TEST_SAVE_TEST_PROJECT_ACTION.equals(key))
            {
                buttons.add(NL_JAVAX_SWING_JSEPARATOR);
                addWizardButtons(version);
                hasWizardButtons = true;
            }
            if(isSoap && (version == 3) && !hasNewWizardButtons && NL_WEBTOOL_TEST_ADD_TEST_SUITE_ACTION.equals(key))
            {
               addNewWizardButtons();
               hasNewWizardButtons = true;
            }
         }
         
         // After all keys, a format below 5 still gets the load test action if no earlier key
         // caused it to be added.
         if( isSoap && (version < 5) )
         {
            attemptAddLTButton();               
         }
         
         if (isSoap && (version < 3) && !hasWizardButtons)
         {
            // older versions may not have had buttons for the test toolbar
            buttons.add(NL_JAVAX_SWING_JSEPARATOR);
            addWizardButtons(version);
         }
         
         if(isSoap && (version == 3) && !hasNewWizardButtons)
         {
            buttons.add(NL_JAVAX_SWING_JSEPARATOR);
            addNewWizardButtons();
         }
      }
   }

   /**
    * Keeps every key except ClientTester, which is rejected only when the format is below 3.
    */
   private boolean shouldAddKey(String key, int version)
   {
      // The ClientTester is dropped when reading versions older than 3.
      boolean ret = true;
      if(version < 3)
      {
         if(NL_CLIENT_TESTER.equals(key))
         {
            ret = false;
         }
      }
      return ret;  
   }

   /**
    * A retired key is replaced by its successors and the key itself is not added. For example,
    * LoadTestTool yields two entries.
    */
   private void addKey(String key)
   {
      Collection<String> c = deprecatedTools.get(key);
      if(c != null)
      {
         for(String tool : c)
         {
            buttons.add(tool);
         }
         return;
      }
      buttons.add(key);
   }

   private void attemptAddLTButton()
   {
      if(!buttons.contains(NL_WEBTOOL_LOADTEST_NEW_LOAD_TEST_ACTION))
      {
         buttons.add(NL_JAVAX_SWING_JSEPARATOR);
         buttons.add(NL_WEBTOOL_LOADTEST_NEW_LOAD_TEST_ACTION);
      }
   }

   /**
    * Every caller in readExternal passes a version below 3, so this branch always runs there.
    * Formats 1 and 2 therefore receive the full set of data source, global, validate and security
    * entries.
    */
   private void addWizardButtons(int version)
   {
      buttons.add(NL_WEBTOOL_TEST_ADD_TEST_ACTION);
      buttons.add(NL_WEBTOOL_TEST_ADD_TEST_SUITE_ACTION);
      if( version < 4 )
      {
         addNewWizardButtons();
      }
   }

   private void addNewWizardButtons()
   {
      buttons.add( NL_WEBTOOL_TEST_ADD_DATA_SOURCE_ACTION );
      buttons.add( NL_WEBTOOL_TEST_ADD_GLOBAL_ACTION );
      buttons.add( NL_JAVAX_SWING_JSEPARATOR );
      buttons.add( NL_WEBTOOL_TEST_VALIDATE_RESPONSE_ACTION );
      buttons.add( NL_WEBTOOL_TEST_CREATE_SECURITY_TESTS_ACTION );
   }

   /**
    * Writes the current multisort to self's output stream.
    */
   public void writeOn(SerializationOutput out) throws IOException
   {
      out.startClass(this);
      out.writeByteVersion(1);
      writeExternal(out);
      out.endClass();
   }

   /**
    * Writes the current multisort to an external output stream. This method does not write a start class tag
    * and so may be called from within another object to continue its serialization.
    */
   public void writeExternal(SerializationOutput out) throws IOException
   {
      // Always writes the current format, so saved data uses the list layout of case 6 whatever
      // format was originally read.
      out.writeByteVersion(VERSION);
      
      int size = multiButtons.size();
      out.startList("multiButton", size );
      for( Map.Entry<String,Vector<String>> entry : multiButtons.entrySet() )
      {
         out.prepareForListItem();
         String key = entry.getKey();
         Vector<String> v = entry.getValue();
         out.writeUTF(key, "key");
         out.writeUTF(v, "item");
      }
      out.endList();
      out.writeUTF(buttons,"button");
   }

   public Iterator<String> iterator()
   {
      return buttons.iterator();
   }

   public void clear()
   {
      buttons.clear();
   }

   public void add(Class<?> classID)
   {
      buttons.add(classID.getName());
   }

   public void add(String className)
   {
      buttons.add(className);
   }

   public void insert(Class<?> classID, int i)
   {
      buttons.insertElementAt(classID.getName(), i);
   }

   public void insert(String className, int i)
   {
      buttons.insertElementAt(className, i);
   }

   public int size()
   {
      return buttons.size();
   }

   public String elementAt(int i)
   {
      return buttons.elementAt(i);
   }

   public void move(int from, int to)
   {
      int size = buttons.size();
      // Indices at or past the size are ignored, but negative ones reach Vector and throw.
      // Removing first shifts later elements: moving 0 to 2 in [a,b,c] gives [b,c] and then
      // [b,c,a].
      if (from < size && to < size)
      {
         String obj = buttons.remove(from);
         buttons.insertElementAt(obj, to);
      }
   }

   public void remove(int from)
   {
      if (from < buttons.size())
      {
         buttons.remove(from);
      }
   }

   /**
    * Singletons and tools without a descriptor sort by their own text. Other tools sort by
    * descriptor text, so tools sharing a descriptor fall together.
    */
   static String getFirstSort(Tool tool)
   {
      if (tool.isSingleton())
      {
         return tool.toString();
      }
      ToolDescriptor d = tool.getDescriptor();
      if (d == null)
      {
         return tool.toString();
      }
      return d.toString();
   }

   public int compareTools(Tool t1, Tool t2)
   {
      String n1 = getFirstSort(t1);
      String n2 = getFirstSort(t2);
      int ret = n1.compareToIgnoreCase(n2);
      if (ret != 0)
      {
         return ret;
      }
      // The primary keys are equal here, so the tie is broken by the descriptor's entry in
      // multiButtons.
      ToolDescriptor d1 = t1.getDescriptor();
      ToolDescriptor d2 = t2.getDescriptor();
      if (d1 == null && d2 == null)
      {
         return 0;
      }
      // Different descriptor objects, including when only one is null, are logged and treated as
      // equal. Past this check d1 equals d2 and is non-null, so d1.toString() is safe.
      if (d1 != d2)
      {
         AppLogger.firewall("");
         return 0;
      }
      Vector<String> v = multiButtons.get(d1.toString());
      if (v == null)
      {
         return t1.getName().compareToIgnoreCase(t2.getName());
      }
      // Listed tools come first, in list order, and unlisted tools follow alphabetically ignoring
      // case. With v=[B,A], comparing A to B gives 1-0=1, so B sorts first, and an unlisted C
      // compared with A returns 1.
      int i1 = v.indexOf(t1.getName());
      int i2 = v.indexOf(t2.getName());
      if (i1 < 0)
      {
         if (i2 < 0)
         {
            return t1.getName().compareToIgnoreCase(t2.getName());
         }
         return 1;
      }
      if (i2 < 0)
      {
         return -1;
      }
      return i1 - i2;

   }

   public void clearMultiSort()
   {
      multiButtons.clear();
   }

   /**
    * An empty list removes the key, so this method never leaves an empty order stored. A non-empty
    * vector is stored as given and is not copied.
    */
   public void addMultiSort(String key, Vector<String> tools)
   {
      if (tools.size() > 0)
      {
         multiButtons.put(key,tools);
      }
      else
      {
         multiButtons.remove(key);
      }
   }

   public String address()
   {
      // Object.toString gives the class name, then '@' and the hash in hex. The substring keeps
      // the '@' and the hash.
      String text = super.toString();
      return text.substring(text.indexOf('@'));
   }
}
