/*
 * Builds a scrolling grid with one row per HTML node id. Each row holds a tag label, an "nl"
 * checkbox and an indent checkbox, preset from the beautifier's new-line and indent option arrays.
 * apply() later writes the checkbox states into the arrays returned by the same getters. Ids with
 * no label get null checkboxes and no row.
 */
package webtool.html;

import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;

class BeautyOptions extends JPanel implements HTMLConstants
{
   private static final String STR_UNKNOWN =
      WebtoolConstants.get("unknown");

   private static final String STR_INDENT =
      WebtoolConstants.get("indent");

   private static final String COMMENTS   = "<!-- comments -->";
   private static final String GOT_NULL   = "Got null for ";
   private static final String NL         = "nl";
   private static final String CENTER     = "Center";

   HTMLBeautifier hb;
   JScrollPane pane;
   JCheckBox[] startOnNewLine;
   JCheckBox[] indentChildren;

   BeautyOptions(HTMLBeautifier HB)
   {
      super(new BorderLayout());
      hb = HB;
      startOnNewLine = new JCheckBox[ID_COUNT];
      indentChildren = new JCheckBox[ID_COUNT];
      GridBagLayout bag = new GridBagLayout();
      JPanel panel = new JPanel(bag);
      // One constraints object is reused for every component. GridBagLayout.setConstraints stores
      // a copy, so later changes do not affect components already added.
      GridBagConstraints c = new GridBagConstraints();
      c.insets.left = 2;
      c.insets.right = 2;
      c.insets.top = 2;
      c.insets.bottom = 2;
      c.anchor = GridBagConstraints.WEST;
      // Starts at -1 so that the first labelled row lands in row 0 after its increment, and
      // skipped ids leave no empty rows.
      c.gridy = -1;
      boolean[] doindent = hb.getIndentOptions();
      boolean[] newline = hb.getNewLineOptions();

      for ( int i = 0; i < ID_COUNT; i++ ) {
         // Reset for each id because the checkbox columns below switch these values to columns 1
         // and 2, with no stretch and no fill.
         c.gridx = 0;
         c.weightx = 1;
         c.fill = GridBagConstraints.HORIZONTAL;
         JLabel hdr = null;

         switch ( i ) {
         case ID_UNKNOWN:
            hdr = new JLabel(STR_UNKNOWN);
            break;
         // node ids without an own row in the options table
         case ID_TEXT:
         case ID_END:
         case ID_SCRIPT_BODY:
         case ID_STYLE_BODY:
         case ID_SCRIPTLET:
            break;
         case ID_COMMENT:
            hdr = new JLabel(COMMENTS);
            break;
         default:
            {
               String s = HTMLNode.getString(i);
               // An id with no string is logged, and because hdr stays null it gets no row.
               if ( null == s )
                  AppLogger.firewall(GOT_NULL + i);
               else
                  hdr = new JLabel("<" + s.toUpperCase() + ">");
            }
         }

         if ( hdr == null) {
            // Both checkboxes are left null together, which lets apply() test only indentChildren.
            startOnNewLine[i] = null;
            indentChildren[i] = null;
         } else {
            c.gridy++;
            bag.setConstraints(hdr, c);
            panel.add(hdr);
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            c.gridx = 1;
            startOnNewLine[i] = new JCheckBox(NL);

            if ( newline[i] )
               startOnNewLine[i].setSelected(true);

            bag.setConstraints(startOnNewLine[i], c);
            panel.add(startOnNewLine[i]);
            c.gridx++;
            indentChildren[i] = new JCheckBox(STR_INDENT);

            if ( doindent[i] )
               indentChildren[i].setSelected(true);

            bag.setConstraints(indentChildren[i], c);
            panel.add(indentChildren[i]);
         }
      }

      add(pane = new JScrollPane(panel), CENTER);
      pane.setPreferredSize(new Dimension(400, 300));
   }

   void apply()
   {
      boolean[] doindent = hb.getIndentOptions();
      boolean[] newline = hb.getNewLineOptions();

      for ( int i = 0; i < ID_COUNT; i++ ) {
         // Null entries are ids without a row, and their option values are left untouched.
         if ( indentChildren[i] != null ) {
            doindent[i] = indentChildren[i].isSelected();
            newline[i] = startOnNewLine[i].isSelected();
         }
      }
   }
}
