/*
 * Represents a link error for a URL string that could not be turned into a Java URL, and lets the
 * user repair it. Repairs go through AutoFixDialog. The popup menu item asks for a replacement
 * URL, while dropping a StaticItem proposes a link to that item with a relative/absolute choice.
 * createTextEdit then turns the chosen options into a text edit over the bad URL. Suppressions are
 * built as BadURLSuppression, and the URL is saved and loaded after the inherited error data in a
 * versioned format.
 */
package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.gui.DropSite;
import com.ellelia.textedit.PartialTextEdit;
import com.ellelia.textedit.TextEdit;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

import webtool.app.WebtoolConstants;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;

/**
 * BadURL is a specific LinkError which means a URL was specified
 * which could not be represented properly as a Java URL object.
 */

public class BadURL extends LinkError implements DropSite
{
   private static final String STR_MALFORMED_URLS = WebtoolConstants.get ("malformed.urls");
   private static final String STR_CHANGE_URL = WebtoolConstants.get ("change.url");

   /**
    * Format version written by writeExternal; readExternal accepts 1 through this value.
    */
   private static final byte VERSION = 3;

   /**
    * The malformed URL text as it appears in the page; its length sets the span the text edit
    * replaces.
    */
   protected String url;

   public BadURL()
   {
   }

   public BadURL (WebItemReference handle, ErrorContextSourceRange range, long stamp,
   String url)
   {
      super (handle, range, stamp);

      this.url = url;
   }

   public String getPrimaryMessage()
   {
      return WebtoolConstants.get ("malformed.url2.compound", url);
   }

   public int getID()
   {
      return BADURL_ID;
   }

   /**
    * Errors of other kinds order by the difference of their IDs; two BadURLs order by their URL
    * strings.
    */
   public int compareTo (ErrorContext e)
   {
      if (!(e instanceof BadURL))
      {
         return getID() - e.getID();
      }

      return url.compareTo (((BadURL) e).url);
   }

   public String getHelp()
   {
      return "malfurl.htm";
   }

   public String getLabel()
   {
      return STR_MALFORMED_URLS;
   }

   /**
    * Offers two scopes: every error involving this URL, or every error of this kind.
    */
   public JRadioButton[] getSpecificSuppressions()
   {
      JRadioButton[] b = new JRadioButton[2];

      b[0] = new JRadioButton (WebtoolConstants.get ("all.errors.involving.compound", url));
      b[0].setMnemonic ('U');
      b[1] = new JRadioButton (WebtoolConstants.get ("all.compound", getLabel()));

      return b;
   }

   public Suppression createSuppression (int type)
   {
      return new BadURLSuppression (this, type);
   }

   /**
    * Builds the replacement: the typed URL when one was asked for, otherwise a link to the chosen
    * StaticItem.
    */
   public TextEdit createTextEdit (AutoFixOptions obj)
   {
      String str = null;

      if (obj.askURL())
      {
         str = obj.getNewURL();
      }
      else
      {
         StaticItem item = (StaticItem) obj.getFix();

         // A relative link needs the referring page. When that page is unknown, or no relative
         // link is produced, the item's absolute form is used instead.
         if (obj.isRelative())
         {
            WebItem wi = page.getWebItem();

            if (wi != null)
            {
               StaticItem thisPage = wi.getItem();
               str = thisPage.getRelativeLink (item);
            }
         }

         if (str == null)
         {
            str = item.getURL (6);
         }
      }

      // The edit spans url.length() characters starting at getStart() + getOffset() - 1. For
      // example, start 100, offset 6 and a 12-character URL replace characters 105 through 117.
      return new PartialTextEdit (getStart() + getOffset() - 1, getStart() +
      getOffset() + url.length() - 1, str);
   }

   /**
    * Allows this error to handle drops (overrides DropSite method).
    */
   public boolean acceptsDrop (Point p, Object obj)
   {
      if (obj instanceof ToolUsable)
      {
         if (((ToolUsable) obj).getSpecific() instanceof StaticItem)
         {
            return true;
         }
      }

      return false;
   }

   /**
    * Opens the AutoFix dialog for a dropped StaticItem (overrides DropSite method).
    */
   public void acceptDrop (Point p, Object obj)
   {
      if (obj instanceof ToolUsable)
      {
         Object item = ((ToolUsable) obj).getSpecific();

         // The true flag makes the dialog offer the relative/absolute choice for the dropped item.
         if (item instanceof StaticItem && isFixable())
         {
            new AutoFixDialog (this, new AutoFixOptions (item, true));
         }
      }
   }

   public boolean addMenu (JPopupMenu menu)
   {
      super.addMenu (menu);

      if (!isObsolete() && isFixable())
      {
         JMenuItem item = new JMenuItem (STR_CHANGE_URL);
         item.addActionListener (new ActionListener()
            {
               public void actionPerformed (ActionEvent e)
               {
                  // url is a String, so this picks the constructor that asks for a replacement URL
                  // and prefills the field with the current malformed URL.
                  new AutoFixDialog (BadURL.this, new AutoFixOptions (url));
               }
            });

         // The item stays in the menu while the application is locked, but it cannot be chosen.
         item.setEnabled (!App.isAppLocked());

         menu.add (item);
      }

      return true;
   }

   protected void readExternal (ErrorContextLoader loader, SerializationInput in)
   throws IOException, ClassNotFoundException
   {
      byte version = in.readByteVersion();

      if (version < 1 || version > VERSION)
      {
         throw new UnsupportedVersion (version);
      }

      // Versions below 3 stored the inherited fields in an older layout, so the matching super
      // reader must run before the URL is read.
      if (version < 3)
      {
         super.oldReadExternal (loader, in);
      }
      else
      {
         super.readExternal (loader, in);
      }

      switch (version)
      {
         // Version 1 read the URL as a plain string and could yield null, which becomes an empty
         // string so compareTo and text edits get a usable value.
         case 1:
            url = FileUtil.readUTF (in, "url");

            if (url == null)
            {
               url = "";
            }

            break;
         case 2:
         case 3:
            // Versions 2 and 3 read the URL through the loader, matching the StrCacheWriter used
            // in writeExternal.
            url = loader.readUTF (in);

            break;
         default:
            throw new UnsupportedVersion (version);
      }
   }

   protected void writeExternal (SerializationOutput out, StrCacheWriter scw)
   throws IOException
   {
      // Always writes the current version, in the order version, inherited fields, URL, which is
      // the order readExternal reads back.
      out.writeByteVersion (VERSION);
      super.writeExternal (out, scw);
      scw.write (out, url);
   }

   public void copyFrom (ErrorContext error)
   {
      // Only the URL is copied, and the cast assumes the other error is a BadURL.
      url = ((BadURL) error).url;
   }
}
