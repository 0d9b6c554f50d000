/*
 * Holds an ordered Vector of WebSite objects. It offers lookups by name, URL or ID, queries over
 * the sites' source locations, creation of sites from URL text, and batch iteration of tools over
 * each site's root. writeOn persists a version, the concrete class name and then every site.
 * readFrom instantiates that class reflectively, reads the sites back, and attaches the project's
 * name provider and parent branch. Both of those fields are transient, so they exist only when
 * given to the constructor or set after reading.
 */
package webtool.site;

import com.ellelia.api.Context;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.NameProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.ecmascript.interpret.DOMContent;
import webtool.ecmascript.interpret.ECMAConfiguration;
import webtool.project.WebProject;

public class WebSiteCollectionManipulator implements BatchUsable, DOMContent, RelocatableBranch
{
   private static final int VERSION = 1;
   
   private static final String NL_HTTP = "http://"; //$NON-NLS-1$

   private static final String NL_HTTPS = "https://"; //$NON-NLS-1$
   
   /**
    * Keeps insertion order and addSite does not reject duplicates. getSiteAt and getIndexOfSite
    * expose positions in it, and createWebSite reuses the cookie jar of element 0.
    */
   private final Vector sites = new Vector();
   
   /**
    * Used only by toString; when null, Object's default string is returned.
    */
   private transient NameProvider nameProvider;
   
   /**
    * Set by readFrom from the project; isTransientArg delegates to it when it is an
    * ArgInfoProvider.
    */
   private transient Branch parentBranch;
   
   /**
    * For self-discovery.
    */
   public WebSiteCollectionManipulator()
   {
   }

   public WebSiteCollectionManipulator(NameProvider nameProvider)
   {
      this.nameProvider = nameProvider;
   }
   
   public Iterator<WebSite> getSites()
   {
      // iterate over a copy so callers may modify the collection meanwhile
      return ((Vector)sites.clone()).iterator();
   }
   
   public void clear()
   {
      sites.clear();
   }
   
   public WebSite lookup(String base)
   {
      // Scans in insertion order and returns the first site that WebSite.equals matches against
      // the base and the site's own string form. Returns null when none matches.
      for (Iterator it = sites.iterator(); it.hasNext();) {
         WebSite site = (WebSite)it.next();

         String name = site.toString();

         if (site.equals(base, name)) {
            return site;
         }
      }

      return null;
   }
   
   public WebSite lookup(URL url)
   {
      for (Iterator it = sites.iterator(); it.hasNext();) {
         WebSite site = (WebSite)it.next();

         if (site.matches(url)) {
            return site;
         }
      }

      return null;
   }
   
   /**
    * Linear scan returning the first site with this ID, or null.
    */
   public WebSite lookup(int siteID)
   {
      for (Iterator it = sites.iterator(); it.hasNext();) {
         WebSite site = (WebSite)it.next();

         if (site.getSiteID() == siteID) {
            return site;
         }
      }

      return null;
   }
   
   /**
    * return an Iterator for all of the http sites in the
    * collection
    */
   public Iterator getHTTPSites()
   {
      Vector v = new Vector();

      for (Iterator it = sites.iterator(); it.hasNext();) {
         WebSite site = (WebSite)it.next();
         // Only each site's source location decides; target locations play no part.
         if (site.getSource().hasHTTPConnection()) {
            v.addElement(site);
         }
      }

      return v.iterator();
   }
   
   /**
    * Counts the same sites getHTTPSites would return, without building a vector.
    */
   public int httpSitesCount()
   {
      int ct = 0;

      for (Iterator it = sites.iterator(); it.hasNext();) {
         WebSite site = (WebSite)it.next();
         if (site.getSource().hasHTTPConnection()) {
            ct++;
         }
      }

      return ct;
   }
   
   public boolean hasHTTPConnection()
   {
      for (Iterator it = sites.iterator(); it.hasNext();) {
         WebSite site = (WebSite)it.next();

         if (site.getSource().hasHTTPConnection()) {
            return true;
         }
      }

      return false;
   }
   
   /**
    * True as soon as one site's source is local; an empty collection gives false, as
    * hasHTTPConnection does.
    */
   public boolean isLocal()
   {
      for (Iterator it = sites.iterator(); it.hasNext();) {
         WebSite site = (WebSite)it.next();

         if (site.getSource().isLocal()) {
            return true;
         }
      }

      return false;
   }
   
   public void addSite(WebSite site)
   {
      sites.add(site);
   }
   
   public boolean containsSite(WebSite site)
   {
      return sites.contains(site);
   }
   
   public void removeSite(WebSite site)
   {
      sites.remove(site);
   }
   
   public void cleanTemps(boolean killUntestedScripts)
   {
      cleanTemps(killUntestedScripts, null);
   }
   
   /**
    * A site left with no files after cleaning is dropped only if it carries the "Automatically
    * added" site data. Removal goes through the iterator so the loop can continue, and the
    * listener is then told about the removed root.
    */
   public void cleanTemps(boolean killUntestedScripts, EraseListener listener)
   {
      for (Iterator it = sites.iterator();  it.hasNext();) {
         WebSite site = (WebSite)it.next();

         site.cleanTemps(killUntestedScripts, listener);
         if (site.getFileCount() == 0) {
            if (site.getSiteData("Automatically added") != null) {

               it.remove();

               if (listener != null) {
                  listener.erase(site.getRoot());
               }
            }
         }
      }
   }
   
   public WebSite createWebSite(String urlText, boolean createPage, boolean add)
      throws MalformedURLException
   {
      String fullUrl = urlText;
      int idx = -1;
      if (urlText.startsWith(NL_HTTP)) {
         idx = urlText.indexOf('/', 7);
      }
      else if (urlText.startsWith(NL_HTTPS)) {
         idx = urlText.indexOf('/', 8);
      }
      else {
         // if no protocol, assume http
         urlText = new String(NL_HTTP + urlText);
         idx = urlText.indexOf('/', 7);
      }
      // idx stays negative when no '/' follows the host. The href is then empty and a trailing '/'
      // is appended to the base instead.
      String href = idx > 0 ? urlText.substring(idx + 1) : "";
      if (idx > 0) {
         urlText = urlText.substring(0, idx + 1);
      }
      else if (idx < 0) {
         urlText += '/';
      }
      // Text the URL constructor rejects ends the call with MalformedURLException before anything
      // is created.
      URL url = new URL(urlText);

      // is the site already there?  If it is, the project will ignore
      // requests to re-add the site
      WebSite site = lookup(url);
      // An existing site is returned as it is, and createPage and add then have no effect.
      if (site != null) {
         return site;
      }

      // assign site cookies from another site within the project
      CookieJar jar = null;
      // Sites created here share the first existing site's CookieJar. A fresh jar is made only
      // when the collection is empty.
      if (sites.size() > 0) {
         WebSite firstSite = (WebSite)sites.elementAt(0);
         jar = firstSite.getCookieJar();
      }
      else {
         jar = new CookieJar();
      }

      site = new WebSite(null, this, jar);
      site.getSource().setURL(url);
      // The starting reference keeps the text exactly as supplied, before any protocol or slash
      // was added.
      site.setStartingURLRef(new NamedReference(fullUrl));
      site.updateCaseSensitive();
      // When add is false, the site is built but not registered.
      if (add) {
         addSite(site, href, createPage);
      }
      
      return site;
   }
   
   /**
    * The page is created only when requested and the href is non-empty. It is marked as a
    * persistent anchor and loses its "untested" data. An interruption is logged rather than
    * rethrown, and the site stays registered.
    */
   private void addSite(WebSite site, String href, boolean createPage) throws MalformedURLException {
      addSite(site);
      if (createPage && href.length() > 0) {
         try {
            // create the supplied page in the site
            SiteLookupResult slr = new SiteLookupResult(this);
            StaticItem item = slr.createIfNecessary(site.getRoot(), site.getRoot(), href, false);
            if (item != null) {
               item.putData("anchor", WebItem.PERSISTENT_TRUE);
               item.clearData("untested");
            }
         } catch (InterruptedException e) {
            AppLogger.logException(e);
         }
      }
   }
   
   //
   // BatchUsable methods
   // 
   
   public boolean iterate(Tool tool, BatchContext context, Context batchContext)
      throws InterruptedException
   {
      // Every site is visited even after a failure; the result is false if any root reported
      // failure. Sites without a root are skipped and do not affect the result.
      boolean ret = true;

      for (Iterator it = sites.iterator(); it.hasNext();) {
         WebSite site = (WebSite)it.next();
         WebRoot root = site.getRoot();

         if (root != null) {
            boolean success = true;

            // A tool that asks for wrapping gets the root inside a BatchWrapper, judged through
            // ToolUtil.isSuccess. Otherwise the root iterates the tool itself.
            if (tool.wrapBatchUsable(root)) {
               success = ToolUtil.isSuccess(tool, new BatchWrapper(root), context, batchContext);
            }
            else {
               success = root.iterate(tool, context, batchContext);
            }

            if (!success) {
               ret = false;
            }
         }
      }

      return ret;
   }
   
   public boolean hasNestedItems()
   {
      return true;
   }
   
   /**
    * True if any site's root contains the usable; recurse is passed through unchanged, and sites
    * without a root are ignored.
    */
   public boolean contains(ToolUsable usable, boolean recurse)
   {
      for (Iterator it = sites.iterator(); it.hasNext();) {
         WebSite site = (WebSite)it.next();
         WebRoot root = site.getRoot();
         if (root != null) {
            if (root.contains(usable, recurse)) {
               return true;
            }
         }
      }
      return false;
   }
   
   /**
    * Returns null rather than an empty vector, so callers must check for it.
    */
   public Vector<String> getArguments()
   {
      return null;
   }
   
   //
   // Other methods
   // 
   
   public int getIndexOfSite(WebSite site) {
      return sites.indexOf(site);
   }
   
   public int getSitesCount() {
      return sites.size();
   }
   
   public WebSite getSiteAt(int index) {
      return (WebSite) sites.elementAt(index);
   }
   
   public String toString()
   {
      if (nameProvider != null) {
         return nameProvider.getName();
      }
      else {
         return super.toString();
      }
   }

   /**
    * Layout: version byte, site count, then each site written by its own writeOn. readExternal
    * reads the fields back in the same order.
    */
   protected void writeExternal(SerializationOutput out) throws IOException
   {
      out.writeByteVersion(VERSION);
      out.writeInt(sites.size(), "sitesSize");
      for (Iterator it = sites.iterator(); it.hasNext();) {
         WebSite site = (WebSite)it.next();
         site.writeOn(out);
      }
   }
   
   protected void readExternal(WebProject project, SerializationInput in) throws IOException,
      ClassNotFoundException
   {
      int version = in.readByteVersion();
      switch (version) {
         case 1:
            // A count of zero or less reads no sites. Read sites are appended to any already
            // present rather than replacing them.
            int count = in.readInt("sitesSize");
            while (count-- > 0) {
               sites.add(WebSite.readFrom(in, project, this));
            }
            break;
         default:
            throw new UnsupportedVersion(version);
      }
   }
   
   /*
    * Self-discovery
    */
   public static WebSiteCollectionManipulator readFrom(WebProject project, SerializationInput in)
      throws IOException, ClassNotFoundException
   {
      // Reads the outer frame written by writeOn: its own version byte, then the class name used
      // to build the instance through a public no-argument constructor.
      in.startClass();

      int v = in.readByteVersion();
      if (v != 1) {
         throw new UnsupportedVersion(v);
      }

      String className = in.readClassName();
      WebSiteCollectionManipulator sitesContainer;
      try {
         // An unknown class name surfaces as ClassNotFoundException. Instantiation and access
         // failures are turned into an IOException carrying the original message.
         sitesContainer = (WebSiteCollectionManipulator)Class.forName(className).newInstance();
      }
      catch (InstantiationException e) {
         throw new IOException(e.getMessage());
      }
      catch (IllegalAccessException e) {
         throw new IOException(e.getMessage());
      }
      
      sitesContainer.readExternal(project, in);
         
      in.endClass();
      
      // With a null project, the name provider and parent branch stay unset.
      if (project != null) {
         sitesContainer.nameProvider = project.getNameProvider();
         sitesContainer.setParentBranch(project);
      }

      return sitesContainer;
   }
   
   /*
    * Self-discovery
    */
   public final void writeOn(SerializationOutput out) throws IOException
   {
      out.startClass(this);
      // This outer version and the one in writeExternal are both VERSION; readFrom checks the
      // first and readExternal the second.
      out.writeByteVersion(VERSION);
      
      // Write concrete class name
      out.writeClassName();

      writeExternal(out);

      out.endClass();
   }

   /*-------------------------------------------------------- 
    * DOMContent
    -------------------------------------------------------*/
   public CookieJar getCookieJar()
   {
      // Each call builds a new MultipleCookieJar over this collection.
      return new MultipleCookieJar(this);
   }

   public ECMAConfiguration getConfiguration()
   {
      return WebtoolApp.getWebtoolApp().getWebtoolPreferences()
         .getConfiguration();
   }
   
   /**
    * @return Returns the parent.
    */
   public Branch getParentBranch()
   {
      return parentBranch;
   }

   /**
    * @param parentBranch The parent to set.
    */
   public void setParentBranch(Branch parentBranch)
   {
      this.parentBranch = parentBranch;
   }

   public boolean isTransientArg(String name, String content)
   {
      // Without an ArgInfoProvider parent, no argument is treated as transient.
      if (parentBranch instanceof ArgInfoProvider) {
         return ((ArgInfoProvider)parentBranch).isTransientArg(name, content);
      }
      return false;
   }

   public ScanningEngineUser getScanningEngineUser()
   {
      return (ScanningEngineUser)BranchUtil.getBranch(this, ScanningEngineUser.class);
   }

}
