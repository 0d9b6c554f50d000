/*
 * Presents a modal dialog that confirms an automatic repair of a link error, then applies it
 * either to that one error or to every related error. quickFix skips the dialog when there is at
 * most one related error. Otherwise the constructor checks for conflicting complete text edits and
 * builds up to four panels: an optional relative/absolute link panel, an optional replacement-URL
 * panel, a local/global choice panel, and OK/Cancel buttons. OK copies the choices into the shared
 * AutoFixOptions and the link preference, then calls fix on the chosen errors. The Test button and
 * Enter in the URL field both run testURL, which checks the typed URL against the site first and
 * then over the network or the local file system.
 */
package webtool.errview;

import com.ellelia.gui.DisplayField;
import com.ellelia.gui.ModalDialog;
import com.ellelia.gui.TextFieldPanel;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.textedit.TextEditManager;
import com.ellelia.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.site.SiteLookupResult;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.TargetLocation;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.site.WebSite;

/**
 * AutoFixDialog lets you confirm and possibly refine an AutoFix
 */

public class AutoFixDialog extends ModalDialog
{
   /**
    * Localized message texts, each looked up once through WebtoolConstants when the class loads.
    */
   private static final String STR_ADDING_FIX_WILL = WebtoolConstants.get ("adding.this.fix.will");
   private static final String STR_DO_YOU_WANT = WebtoolConstants.get ("do.you.want.to16");
   private static final String STR_CONFLICT_WITH_EDITS = WebtoolConstants.get ("conflict.with.edits");
   private static final String STR_USE_RELATIVE_LINKS = WebtoolConstants.get ("use.relative.links");
   private static final String STR_USE_ABSOLUTE_LINKS = WebtoolConstants.get ("use.absolute.links");
   private static final String STR_HOW_INSERT_LINKS = WebtoolConstants.get ("how.to.insert.links");
   private static final String STR_TEST = WebtoolConstants.get ("test2");
   private static final String STR_REPAIR_URL = WebtoolConstants.get ("repair.url");
   private static final String STR_LOCAL_JUST_OCCURRENCE = WebtoolConstants.get ("local.just.this.occurrence");
   private static final String STR_GLOBAL_ALL_ERRORS = WebtoolConstants.get ("global.all.errors.like");
   private static final String STR_FIX_LOCALLY_GLOBALLY = WebtoolConstants.get ("fix.locally.or.globally");
   private static final String STR_OK = WebtoolConstants.get ("ok");
   private static final String STR_CANCEL = WebtoolConstants.get ("cancel");
   private static final String STR_FILE_DOES_NOT = WebtoolConstants.get ("file.does.not.exist3");
   private static final String STR_TESTS_OK = WebtoolConstants.get ("tests.ok");
   private static final String STR_REMOTE_FILE_URL = WebtoolConstants.get ("remote.file.url.not");
   private static final String STR_URL_OUTSIDE_CURRENTLY = WebtoolConstants.get ("this.url.is.outside");
   private static final String STR_UNABLE_FIND_PAGE = WebtoolConstants.get ("unable.to.find.page");
   private static final String STR_NO_SUCH_URL = WebtoolConstants.get ("no.such.url");
   private static final String STR_INTERRUPTED = WebtoolConstants.get ("interrupted");
   private static final String STR_MALFORMED_URL2 = WebtoolConstants.get ("malformed.url3");

   /**
    * Dialog title and region names passed to add(String, Component); the region names must match
    * BorderLayout's region names exactly.
    */
   private static final String NL_AUTO_FIX = "AutoFix";
   private static final String NL_NORTH = "North";
   private static final String NL_URL = "URL";
   private static final String NL_CENTER = "Center";
   private static final String NL_WEST = "West";
   private static final String NL_SOUTH = "South";
   // String localhost
   private static final String NL_LOCALHOST = "localhost";
   // String file
   private static final String NL_FILE = "file";
   // String User-Agent
   private static final String NL_USER_AGENT = "User-Agent";
   
   /**
    * Static method to either display the AutoFix dialog or just accept an error
    * based on its configuration.
    * @param error ErrorContext to fix
    * @param options AutoFixOptions
    */
   public static void quickFix (ErrorContext error, AutoFixOptions options)
   {
      // Errors that cannot be fixed are ignored silently, with no dialog and no change.
      if (!error.isFixable())
      {
         return;
      }

      // The related errors are gathered once here and handed to the dialog, so its constructor
      // does not repeat the lookup.
      Vector v = error.getErrorView().getRelatedErrors (error);

      // With two or more related errors the user must choose between a local and a global fix, so
      // the dialog is shown. With one or none, the fix is applied directly using the given
      // options.
      if (v.size() > 1)
      {
         new AutoFixDialog (error, options, v);
      }
      else
      {
         error.fix (options);
      }
   }

   /**
    * Application instance, used for link preferences and set in the constructor before any panel
    * is built.
    */
   WebtoolApp app;

   ErrorContext error;
   AutoFixOptions options;
   /**
    * Errors related to error; ok() fixes each of them when the global choice is selected.
    */
   Vector relatedErrors;

   /**
    * Null unless the relative/absolute panel is shown; ok() checks this to decide whether to copy
    * the link style into the options.
    */
   private JRadioButton relative, absolute;
   private JRadioButton single, all;

   /**
    * Null unless the options ask for a URL; testDisplay then shows the outcome of testURL.
    */
   private TextFieldPanel newURL;
   private DisplayField testDisplay;

   /**
    * Created only when there are at least two related errors, to list them beside the local/global
    * buttons.
    */
   DefaultListModel model;
   JList list;

   /**
    * Dialog constructor.
    */
   public AutoFixDialog (ErrorContext error, AutoFixOptions options)
   {
      this (error, options, null);
   }

   /**
    * Returns whether the fix may go ahead. Only a StaticItem with text edits in complete-edit mode
    * triggers an OK/Cancel question. In every other case response stays 0, which equals
    * JOptionPane.YES_OPTION and OK_OPTION, so the method returns true. Pressing Cancel or closing
    * the question returns false.
    */
   private boolean canClearCompleteEdits()
   {
      Object o = error.getSpecific();

      int response = 0;

      if (o instanceof StaticItem)
      {
         StaticItem item = (StaticItem) o;
         TextEditManager tem = (TextEditManager) item.getData ("textedits");

         if (tem != null && tem.size() > 0)
         {
            if (tem.isUsingCompleteEdit())
            {
               response = JOptionPane.showConfirmDialog (WebtoolApp.getWebtoolApp().getWebtoolConsole(), STR_ADDING_FIX_WILL + "\n" + STR_DO_YOU_WANT, STR_CONFLICT_WITH_EDITS, JOptionPane.OK_CANCEL_OPTION);
            }
         }
      }

      if (response == JOptionPane.YES_OPTION)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Copies the dialog's choices into options and then applies the fix. It must run after the
    * constructor has built the panels, since it reads the radio buttons and the URL field.
    */
   private void ok()
   {
      // transfer data from dialog to options
      if (relative != null)
      {
         // The chosen link style is stored both as the lasting preference, so the next dialog
         // preselects it, and in the options passed to fix.
         boolean rel = true;

         if (relative.isSelected())
         {
            app.getWebtoolPreferences().setPreferRelativeLinks (true);
         }
         else
         {
            rel = false;
            app.getWebtoolPreferences().setPreferRelativeLinks (false);
         }

         options.setRelative (rel);
      }

      // The text is copied as typed, without the checks testURL performs.
      if (newURL != null)
      {
         options.setNewURL (newURL.getText());
      }

      // apply fix to selected errors
      if (!single.isSelected())
      {
         // Every related error gets the same options object, so all of them receive the same link
         // style and replacement URL.
         for (Enumeration errs = relatedErrors.elements(); errs.hasMoreElements();)
         {
            ErrorContext err = (ErrorContext) errs.nextElement();

            err.fix (options);
         }
      }
      else
      {
         error.fix (options);
      }

      close();
   }

   /**
    * Dialog constructor.
    */
   public AutoFixDialog (ErrorContext anError, AutoFixOptions someOptions,
   Vector vIn)
   {
      // The title and help page name go to the ModalDialog base.
      super (NL_AUTO_FIX, "fixerro.htm");

      error = anError;
      options = someOptions;

      app = WebtoolApp.getWebtoolApp();

      // If the user declines to discard the complete edits, the dialog closes before any panel is
      // built and nothing is fixed.
      if (!canClearCompleteEdits())
      {
         close();

         return;
      }

      ActionListener okAction = new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            ok();
         }
      };

      // A null list, as passed by the two-argument constructor, is looked up here so the
      // local/global panel always has a list to size.
      if (vIn == null)
      {
         vIn = error.getErrorView().getRelatedErrors (error);
      }

      relatedErrors = vIn;

      // relative/absolute panel
      if (options.askRelative())
      {
         Object o = options.getFix();

         // The style choice is offered only when the fix target is a StaticItem whose location
         // reports an HTTP connection. Otherwise relative links are stored as the preference and
         // relative stays null, so ok() leaves the options' default style untouched.
         if (o instanceof StaticItem && ((StaticItem) o).getLocation (6).hasHTTPConnection())
         {
            // give the dialog some relative/absolute selections
            relative = new JRadioButton (STR_USE_RELATIVE_LINKS);

            relative.setMnemonic ('R');

            absolute = new JRadioButton (STR_USE_ABSOLUTE_LINKS);
            absolute.setMnemonic ('A');

            // The radio buttons start on the stored preference.
            if (app.getWebtoolPreferences().getPreferRelativeLinks())
            {
               relative.setSelected (true);
            }
            else
            {
               absolute.setSelected (true);
            }

            ButtonGroup group1 = new ButtonGroup();
            group1.add (relative);
            group1.add (absolute);

            JPanel p = new JPanel (new GridLayout (0, 1));
            p.add (relative);
            p.add (absolute);

            Border border = new CompoundBorder (new TitledBorder (null, STR_HOW_INSERT_LINKS, TitledBorder.LEFT, TitledBorder.TOP), new EmptyBorder (2, 5, 5, 5));

            p.setBorder (border);
            // With the shown AutoFixOptions constructors, askRelative and askURL are never both
            // true, so this panel and the URL panel do not compete for the North region.
            getContentPane().add (NL_NORTH, p);
         }
         else
         {
            app.getWebtoolPreferences().setPreferRelativeLinks (true);
         }
      }
      else
      {
         relative = null;
      }

      // url replacement panel
      if (options.askURL())
      {
         // One listener serves both Enter in the URL field and the Test button.
         ActionListener testAction = new ActionListener()
         {
            public void actionPerformed (ActionEvent e)
            {
               testURL();
            }
         };

         JPanel p = new JPanel (new BorderLayout());
         // The field starts with the URL held by the options; for BadURL's change-URL menu item,
         // that is the current malformed URL.
         newURL = new TextFieldPanel (NL_URL, options.getNewURL());

         newURL.setBorder (new EmptyBorder (0, 0, 5, 0));
         newURL.addActionListener (testAction);
         newURL.setMnemonic ('U');

         p.add (NL_NORTH, newURL);

         JPanel sub = new JPanel (new BorderLayout());
         JButton test = new JButton (STR_TEST);

         test.addActionListener (testAction);

         test.setMnemonic ('T');

         JPanel blech = new JPanel (new BorderLayout());
         blech.add (NL_CENTER, test);

         sub.add (NL_WEST, blech);

         testDisplay = new DisplayField (p);

         blech.setBorder (new EmptyBorder (0, 0, 0, 5));

         sub.add (NL_CENTER, testDisplay);

         p.add (NL_CENTER, sub);

         Border border = new CompoundBorder (new TitledBorder (null, STR_REPAIR_URL, TitledBorder.LEFT, TitledBorder.TOP), new EmptyBorder (2, 5, 2, 5));

         p.setBorder (border);
         getContentPane().add (NL_NORTH, p);
      }
      else
      {
         newURL = null;
      }

      // single/all panel
      single = new JRadioButton (STR_LOCAL_JUST_OCCURRENCE);
      single.setMnemonic ('L');

      all = new JRadioButton (STR_GLOBAL_ALL_ERRORS);
      all.setMnemonic ('G');

      // All is preselected whenever there is more than one related error. With one or none, only
      // the local choice applies, and both buttons are disabled below.
      if (relatedErrors.size() > 1)
      {
         all.setSelected (true);
      }
      else
      {
         single.setSelected (true);
      }

      ButtonGroup group2 = new ButtonGroup();
      group2.add (single);
      group2.add (all);

      JPanel p = new JPanel (new GridLayout (0, 1));
      p.add (single);
      p.add (all);

      // if there are several related errors, list them beside p
      if (relatedErrors.size() >= 2)
      {
         // Each entry shows the referring page and line, for example "index.html:42". The entry
         // for the error being fixed gets a "* " prefix, giving "* index.html:42".
         model = new DefaultListModel<String>();

         for (Enumeration e = relatedErrors.elements(); e.hasMoreElements();)
         {
            ErrorContext ec = (ErrorContext) e.nextElement();

            if (ec == error)
            {
               model.addElement ("* " + ec.getReferringPage().displayString() + ":" + Integer.toString (ec.getLine()));
            }
            else
            {
               model.addElement (ec.getReferringPage().displayString() + ":" + Integer.toString (ec.getLine()));
            }
         }

         list = new JList (model);
         list.setVisibleRowCount (5);

         JScrollPane scroll = new JScrollPane (list);
         JPanel b = new JPanel (new BorderLayout());
         b.add (NL_WEST, p);
         b.add (NL_CENTER, scroll);

         // The wrapper replaces p, so the border and placement below apply to the buttons and the
         // list together.
         p = b;
      }
      else
      {
         single.setEnabled (false);
         all.setEnabled (false);
      }

      p.setBorder (new CompoundBorder (new TitledBorder (null, STR_FIX_LOCALLY_GLOBALLY, TitledBorder.LEFT, TitledBorder.TOP), new EmptyBorder (2, 5, 5, 5)));

      getContentPane().add (NL_CENTER, p);

      // ok/cancel panel
      p = new JPanel();
      JButton b = new JButton (STR_OK);
      b.addActionListener (okAction);
      p.add (b);
      b = new JButton (STR_CANCEL);
      b.addActionListener (new ActionListener()
         {
            public void actionPerformed (ActionEvent e)
            {
               close();
            }
         });
      p.add (b);

      getContentPane().add (NL_SOUTH, p);

      // Called last, once every panel is in the content pane.
      doit (300, 0);
   }

   /**
    * Checks a file: URL on the local disk. A URL whose host is neither empty nor localhost is only
    * reported as remote and is not checked.
    */
   void testFile (URL url) throws InterruptedException
   {
      String full = url.toString().substring (7);
      String host = url.getHost();
      String path = url.getFile();

      if (full.length() >= 2 && Character.isLetter (full.charAt (0)) && full.charAt (1) == ':')
      {
         host = null;
         path = full;
      }

      if (host == null || host.length() == 0 || host.equals (NL_LOCALHOST))
      {
         File file = new File (path);

         if (!file.exists())
         {
            testDisplay.setText (STR_FILE_DOES_NOT);
         }
         else
         {
            testDisplay.setText (STR_TESTS_OK);
         }
      }
      else
      {
         testDisplay.setText (STR_REMOTE_FILE_URL);
      }
   }

   /**
    * Reports in testDisplay whether the typed URL resolves. It first resolves the URL within the
    * referring page's site, and a URL found to be on the project is settled there. Anything else,
    * including a lookup that throws MalformedURLException, falls through to a direct check.
    */
   void testURL()
   {
      String n = newURL.getText();
      StaticItem item = null;

      // look the URL up within the site of the referring page first
      if (error != null)
      {
         WebItemReference handle = error.getReferringPage();

         if (handle != null)
         {
            WebItem w = handle.getWebItem();

            if (w != null)
            {
               item = w.getItem();
            }
         }
      }

      if (item != null)
      {
         WebSite site = item.getSite();
         SiteLookupResult slr = new SiteLookupResult (site);
         TargetLocation target = site.getTarget();

         try
         {

            // do lookup
            slr.lookup (target, item, item, n);

            // slr will tell us if target is defective
            Iterator defects = slr.getFoundDefects();

            // The first defect found is shown and the test stops.
            if (defects.hasNext())
            {
               testDisplay.setText (WebtoolConstants.get ("malformed.url2.compound", (String) defects.next()));

               return;
            }

            // if it is our target, make sure we find it (or it's not a file object that can't be located remotely)
            if (slr.isOnProject())
            {
               // Project URLs are not fetched: an off-site result or a missing item is reported
               // from the lookup alone.
               if (slr.getOffSite())
               {
                  testDisplay.setText (STR_URL_OUTSIDE_CURRENTLY);
               }
               else
               {
                  StaticItem item2 = slr.getItem();

                  if (item2 == null)
                  {
                     testDisplay.setText (STR_UNABLE_FIND_PAGE);
                  }
                  else
                  {
                     testDisplay.setText (STR_TESTS_OK);
                  }
               }

               return;
            }
         }
         catch (MalformedURLException mue)
         {
         }
      }

      // handle off-project URLs separately
      try
      {
         URL url = new URL (n);

         // file: URLs are checked on the local file system
         String protocol = url.getProtocol();

         // file: URLs go to testFile instead of a network connection.
         if (StringUtil.equals (protocol, NL_FILE))
         {
            testFile (url);

            return;
         }

         URLConnectionHandle handle;

         // Without a referring item a general connection is used; otherwise the page's site opens
         // it.
         if (item == null)
         {
            handle = SiteUtil.openConnection (url);
         }
         else
         {
            handle = item.getSite().openConnection (url);
         }

         // send the configured user agent
         handle.setRequestProperty (NL_USER_AGENT, app.getWebtoolPreferences().getAgentName());

         // Only 404 counts as failure; any other response code is reported as OK.
         if (handle.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
         {
            testDisplay.setText (STR_NO_SUCH_URL);
         }
         else
         {
            testDisplay.setText (STR_TESTS_OK);
         }
      }
      catch (InterruptedException ie)
      {
         testDisplay.setText (STR_INTERRUPTED);
      }
      catch (MalformedURLException mue)
      {
         testDisplay.setText (STR_MALFORMED_URL2);
      }
      catch (IOException ioe)
      {
         // Some IOExceptions carry no message, so the exception's own text is shown instead.
         String msg = ioe.getMessage();

         if (msg == null)
         {
            msg = ioe.toString();
         }

         testDisplay.setText (msg);
      }
   }
}
