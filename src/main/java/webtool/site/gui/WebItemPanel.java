/*
 * Builds a tabbed property editor for either one web item or a batch of them, and writes the edits
 * back when apply is called. In batch mode only the basic tab is added. In single-item mode
 * further tabs are added, most of them built lazily by factories and only when the item carries
 * the data they show. Each lazily built tab's field stays null until its factory runs, so apply
 * and setValues reach only the basic tab and the tabs that have actually been built. Items
 * collected in a ModifiedList get their icons refreshed, and matches and the MIME-type accessors
 * let callers test or edit the items this panel covers.
 */
package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.ControlFactory;
import com.ellelia.spellcheck.WordDictionary;
import com.ellelia.swing.LazyJTabbedPane;
import com.ellelia.tool.AssortedBatch;

import java.awt.Component;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import webtool.app.WebtoolConstants;
import webtool.form.FormData;
import webtool.form.gui.MultipleFormPanel;
import webtool.gui.ConfigurationMatcher;
import webtool.gui.LockableList;
import webtool.mime.MIMEProvider;
import webtool.mime.MIMEType;
import webtool.site.AuxDataVector;
import webtool.site.DynamicItem;
import webtool.site.LocationHash;
import webtool.site.StaticItem;
import webtool.site.TargetLocation;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.spelltool.gui.DictionaryPanel;

public class WebItemPanel extends LazyJTabbedPane implements Applyable, WebItemMonitor, ConfigurationMatcher {
   private static final String STR_BASIC = WebtoolConstants.get("basic");
   
   private static final String STR_SOURCE = WebtoolConstants.get("source");
   private static final String STR_PUBLISHING = WebtoolConstants.get("publishing");
   private static final String STR_DICTIONARY = WebtoolConstants.get("dictionary");
   private static final String STR_EXCLUSIONS = WebtoolConstants.get("exclusions");
   private static final String STR_FORMS = WebtoolConstants.get("forms");
   private static final String STR_SCRIPT = WebtoolConstants.get("script");
   private static final String STR_POST = WebtoolConstants.get("post3");
   private static final String STR_COMMENTS = WebtoolConstants.get("comments");
   private static final String STR_ORIGINS = WebtoolConstants.get("origins");
   
   /**
    * The constructors set exactly one of batch and item and leave the other null; init, apply,
    * matches and the MIME-type methods branch on which one is set.
    */
   AssortedBatch batch;
   WebItem item;
   /**
    * basicTab is assigned directly in init, while every other tab field is assigned only inside
    * its ControlFactory, so a null field means that tab was never built and has nothing to apply.
    */
   BasicProperties basicTab;
   PublishProperties publishTab;
   SourceProperties sourceTab;
   DictionaryPanel dictionaryTab;
   ToolBlockPanel exclusionTab;
   MultipleFormPanel formTab;
   ScriptArgsPanel scriptTab;
   PostArgsPanel postTab;
   CommentsPanel commentsTab;
   
   public WebItemPanel(AssortedBatch someItems) {
      super(SwingConstants.TOP);
      checkLockable(true);
      this.item = null;
      this.batch = someItems;
      this.init();
   }
   
   public WebItemPanel(WebItem anItem) {
      super(SwingConstants.TOP);
      checkLockable(true);
      this.item = anItem;
      this.batch = null;
      this.init();
   }
   
   /**
    * Every tab after the basic one requires batch == null, so a batch panel shows basic properties
    * only; the order of the addTab calls below fixes the tab order.
    */
   void init() {
      // create the basic properties tab
      this.basicTab = new BasicProperties(this);
      this.addTab(STR_BASIC, this.basicTab);
      App.setHelp(this.basicTab, "pgprppan.htm");

      if (this.batch == null) {
         // The source tab is offered only when the item holds "source" data; obj is final so the
         // anonymous factory can capture it and cast it to LocationHash at build time.
         final Object obj = this.item.getData("source");
         if (obj != null) {
            this.addLazyTab(STR_SOURCE, new ControlFactory() {
               public Component createControl() {
                  sourceTab = new SourceProperties(App.getAppConsole(), item, (LocationHash) obj);
                  App.setHelp(sourceTab, "pgprppan.htm");
                  return sourceTab;
               }
            });
         }
      }
      
      // Publishing needs all four conditions: a single item, not a redirect and not restricted, a
      // site whose isPublishable(true) holds, and a source that is not a TargetLocation.
      if (   (   this.batch == null
              && (!this.item.isRedirect() && !this.item.isRestricted())
              && this.item.getSite().isPublishable(true) 
              && !(this.item.getSource() instanceof TargetLocation))
              ) {
         this.addLazyTab(STR_PUBLISHING, new ControlFactory() {
            public Component createControl() {
               publishTab = new PublishProperties(WebItemPanel.this, WebItemPanel.this.item.getSite());
               App.setHelp(publishTab, "pgprppan.htm");
               return publishTab;
            }
         });
      }
      
      // The dictionary and exclusions tabs share the redirect and restricted guard; the dictionary
      // tab also needs a WordDictionary with at least one entry, and the exclusions tab needs a
      // StaticItem.
      if (   this.batch == null
          && (!this.item.isRedirect() && !this.item.isRestricted())) {
         WordDictionary wordDic = (WordDictionary) this.item.getData("dictionary");
         if (wordDic != null && wordDic.size() > 0) {
            this.addLazyTab(STR_DICTIONARY, new ControlFactory() {
               public Component createControl() {
                  dictionaryTab = new DictionaryPanel(item);
                  App.setHelp(dictionaryTab, "pgprppan.htm");
                  return dictionaryTab;
               }
            });
         }
            
         if (this.item instanceof StaticItem) {
            this.addLazyTab(STR_EXCLUSIONS, new ControlFactory() {
               public Component createControl() {
                  exclusionTab = new ToolBlockPanel((StaticItem) item);
                  App.setHelp(exclusionTab, "pgprppan.htm");
                  return exclusionTab;
               }
            });
         }
      }
            
      if (this.batch == null) {
         // A forms tab is added only for non-empty FormData, and its factory hands the panel
         // form.getForms() captured from this final local.
         final FormData form = (FormData) this.item.getData("formdata");
         if (form != null && form.size() > 0) {
            this.addLazyTab(STR_FORMS, new ControlFactory() {
               public Component createControl() {
                  formTab = new MultipleFormPanel(App.getAppConsole(), item, form.getForms());
                  App.setHelp(formTab, "pgprppan.htm");
                  return formTab;
               }
            });
         }
      }

      if (this.batch == null && this.item instanceof StaticItem) {
         AuxDataVector args = this.item.getScriptArgs();
         AuxDataVector transientArgs = ((StaticItem) this.item).getTransientArgs();
         // Either source of script arguments is enough: for example, with args null and two
         // transient arguments the tab is still added.
         if (    (transientArgs != null && transientArgs.size() > 0) 
              || (args != null && args.size() > 0) ) {
            this.addLazyTab(STR_SCRIPT, new ControlFactory() {
               public Component createControl() {
                  scriptTab = new ScriptArgsPanel((StaticItem) item);
                  App.setHelp(scriptTab, "pgprppan.htm");
                  return scriptTab;
               }
            });
         }
      }
      
      if (this.batch == null && this.item instanceof DynamicItem) {
         final String postdata =((DynamicItem) this.item).getPostData();
         // Any non-null post data qualifies, including an empty string.
         if (postdata != null) {
            this.addLazyTab(STR_POST, new ControlFactory() {
               public Component createControl() {
                  postTab = new PostArgsPanel((DynamicItem) item);
                  return postTab;
               }
            });
         }
      }
      
      // The comments and origins tabs are added for every single item, whatever its type or data.
      if (this.batch == null) {
         this.addLazyTab(STR_COMMENTS, new ControlFactory() {
            public Component createControl() {
               commentsTab = new CommentsPanel(item);
               App.setHelp(commentsTab, "pgprppan.htm");
               return commentsTab;
            }
         });
      }
      
      if (this.batch == null) {
         this.addLazyTab(STR_ORIGINS, new ControlFactory() {
            public Component createControl() {
               JComponent comp = createOriginsTab();
               App.setHelp(comp, "pgprppan.htm");
               return comp;
            }
         });
      }
   }
   
   /**
    * Only the basic and publishing tabs take per-item values; both share mlist, which apply later
    * reads as the WebItems whose icon state must be refreshed.
    */
   void setValues(ModifiedList mlist, WebItem item) {
      if (this.basicTab != null) {
         this.basicTab.setValues(mlist, item);
      }
      if (this.publishTab != null) {
         this.publishTab.setValues(mlist, item);
      }
   }
   
   /**
    * In batch mode setValues runs once per batch element with one shared ModifiedList, so the
    * basic tab's values reach every selected item. The other tabs exist only in single-item mode
    * and are applied once each.
    */
   public void apply() {
      ModifiedList mlist = new ModifiedList();
      if (this.batch != null) {
         Iterator it = this.batch.iterator();
         while (it.hasNext()) {
            this.setValues(mlist, (WebItem) it.next());
         }
      } else {
         this.setValues(mlist, this.item);
      }
      if (this.sourceTab != null) {
         this.sourceTab.apply(true);
      }
      if (this.dictionaryTab != null) {
         this.dictionaryTab.apply();
      }
      if (this.exclusionTab != null) {
         this.exclusionTab.apply();
      }
      if (this.scriptTab != null) {
         this.scriptTab.apply();
      }
      if (this.formTab != null) {
         this.formTab.apply();
      }
      if (this.commentsTab != null) {
         this.commentsTab.apply();
      }
      // Icons are refreshed after all tabs have applied their changes, so they reflect the final
      // state. In single-item mode the item is refreshed again below even if it was already in
      // mlist.
      if (!mlist.isEmpty()) {
         Enumeration enumr = mlist.elements();
         while (enumr.hasMoreElements()) {
            ((WebItem) enumr.nextElement()).iconStateChanged();
         }
      }
      if (this.batch == null) {
         this.item.iconStateChanged();
      }
   }
   
   /**
    * Copies the item's "origin" entries into the list model in iteration order; without origin
    * data the tab still appears with an empty list.
    */
   JComponent createOriginsTab() {
      DefaultListModel model = new DefaultListModel();
      
      AuxDataVector v = (AuxDataVector) item.getData("origin");
      if (v != null) {
         Iterator it = v.iterator();
         while (it.hasNext()) {
            model.addElement(it.next());
         }
      }
      
      JList list = new LockableList(model);
      return new JScrollPane(list);
   }

   public WebItem getItem() {
      return this.item;
   }

   public AssortedBatch getBatch() {
      return this.batch;
   }

   public Window getWindow() {
      return App.getAppConsole();
   }

   /**
    * Compares by identity rather than equals: in batch mode it is true only if some element is
    * this very object, otherwise only if o is the item itself.
    */
   public boolean matches(Object o) {
      if (this.batch != null) {
         Iterator it = this.batch.iterator();
         while (it.hasNext()) {
            if (o == it.next())
               return true;
         }
         return false;
      } else if (o == this.item)
         return true;
      else
         return false;
   }
   
   /**
    * A single item reports its own type. For a batch, only WebItems that are not directories,
    * redirects or restricted count: {page A text/html, a directory, page B text/html} gives
    * text/html, while {text/html, text/css} returns null at the second one. A batch with no
    * qualifying element also yields null.
    */
   public MIMEType getMIMEType() {
      if (this.item != null) {
         return this.item.getMIMEType();
      } else if (this.batch != null) {
         Iterator it = this.batch.iterator();
         MIMEType type = null;
         while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof WebItem && !(o instanceof WebDirectory) && !((WebItem) o).isRedirect() && !((WebItem) o).isRestricted()) {
               if (type == null) {
                  // The cast relies on every qualifying WebItem also being a MIMEProvider.
                  type = ((MIMEProvider) o).getMIMEType();
               } else if (!type.equals(((MIMEProvider) o).getMIMEType())) {
                  return null;
               }
            }
         }
         return type;
      }
      return null;
   }
   
   /**
    * Uses the same filter as getMIMEType, so directories, redirects and restricted items in a
    * batch keep their current type.
    */
   public void setMIMEType(MIMEType type) {
      if (this.item != null) {
         this.item.setMIMEType(type);
      } else if (this.batch != null) {
         Iterator it = this.batch.iterator();
         while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof WebItem && !(o instanceof WebDirectory) && !((WebItem) o).isRedirect() && !((WebItem) o).isRestricted()) {
               ((MIMEProvider) o).setMIMEType(type);
            }
         }
      }
   }   
}
