/*
 * Wraps one chosen input (a web item reference such as a file, URL or resolved web item, a browser
 * item handle, or a web project handle) behind the tool, data-source, batch and MIME interfaces,
 * picking the one to act on by the int field use. Constructors and setters fill one slot and, in
 * the setters, clear the other two. Stream, reader, key and MIME requests go to the web item
 * reference, while batch, readiness and data-source calls switch on use. writeOn and readFrom
 * persist the state as a versioned record, so the field order in writeExternal must match what
 * readExternal reads.
 */
package webtool.tool;

import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.file.EncodingUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.net.URLUtil;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchUsableProvider;
import com.ellelia.tool.RecursivelyProcessProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Set;

import webtool.app.WebtoolConstants;
import webtool.file.FileAdaptor;
import webtool.mime.MIMEProvider;
import webtool.mime.MIMEType;
import webtool.path.BrowserItem;
import webtool.path.BrowserItemHandle;
import webtool.project.WebProject;
import webtool.project.WebProjectHandle;
import webtool.site.EnvironmentURIReference;
import webtool.site.FileReference;
import webtool.site.URLReference;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;
import webtool.site.WebRoot;

/**
 * Convenience class that lets you select a WebItemReference, a BrowserItem or a 
 * WebProject as input.  Forwards to one of the supported types according to its
 * use type.
 */
public class WebtoolInputAdaptor
   implements DataSourceUser, ToolUsable, ControlFactory, BatchUsableProvider, 
       RelocatableBranch, RecursivelyProcessProvider, ReadyProvider, MIMEProvider
{
   /**
    * Message for stream or reader requests made when no web item reference is held.
    */
   private static final String STR_MISSING_INPUT =
      WebtoolConstants.get("missing.input");
   /**
    * Message used when a reference cannot be resolved to a web item.
    */
   private static final String STR_CANNOT_RESOLVE_WEB =
      WebtoolConstants.get("cannot.resolve.web.item");
   
   /**
    * Written as the byte version by writeExternal; readExternal handles versions 1 through 7, with
    * 4 to 7 sharing one fall-through chain.
    */
   private static final int version = 7;
   
   /**
    * These values are written as the "use" int and read back by readExternal, so renumbering
    * them would misread saved data.
    */
   public static final int USE_WEBITEMREFERENCE = 0;
   public static final int USE_BROWSERITEM      = 1;
   public static final int USE_WEBPROJECT       = 2;
   public static final int USE_EMPTY            = 3;
   
   /**
    * Set only by constructors and readExternal, exposed through noPaths() and written first by
    * writeExternal.
    */
   private boolean noPaths;
   private int                  use;
   private WebItemReference     webItem;
   private WebProjectHandle     projectHandle;
   private BrowserItemHandle    browserItem;
   private boolean              recursivelyProcess = false;
   /**
    * Starts true so toString prints a file reference's relative path when it has one; readExternal
    * also passes true as the default when reading it.
    */
   private boolean persistAsRelativePath = true;
   
   /**
    * Transient, so it is not part of the written record; readFrom sets it from its parent
    * argument.
    */
   private transient Branch parentBranch;
   
   public WebtoolInputAdaptor()
   {
      super();
      // No slot is filled, so an empty adaptor prints as "", is never ready and yields no batch
      // usable.
      use = USE_EMPTY;
   }
   
  public WebtoolInputAdaptor(boolean noPaths) {
    // Delegates with an empty-path File, so the adaptor is in web item reference mode holding a
    // FileReference; toString prints an empty file as "".
    this(new File(""), noPaths);
  }
   
   public WebtoolInputAdaptor(WebProject webProject)
   {
      super();
      projectHandle = new WebProjectHandle();
      use = USE_WEBPROJECT;
      webItem = null;
      browserItem = null;
   }

   public WebtoolInputAdaptor(File file)
   {
     this(file, false);
   }
   
   public WebtoolInputAdaptor(FileAdaptor fileAdaptor)
   {
      this(fileAdaptor.getFile());
   }
   
   public WebtoolInputAdaptor(File file, boolean noPaths)
   {
      super();
      webItem = new FileReference(file, this);
      setUseToWebItemReference();
      // The flag is only stored here and does not change how the reference is built.
      this.noPaths = noPaths;
   }
   
   public WebtoolInputAdaptor(BrowserItem item)
   {
      super();
      browserItem = new BrowserItemHandle(item);
      use = USE_BROWSERITEM;
   }
   
   public WebtoolInputAdaptor(WebItem item)
   {
      super();
      webItem = WebItemHandle.create(item);
      // Same as the WebItemHandle constructor, except the item is wrapped in a handle first.
      setUseToWebItemReference();
   }
   
   public WebtoolInputAdaptor(WebItemHandle item)
   {
      super();
      webItem = item;
      setUseToWebItemReference();
   }

  public WebtoolInputAdaptor(URL url)
  {
    super();
    // use is not assigned here, so it keeps the int default 0, which is USE_WEBITEMREFERENCE,
    // matching the reference just stored.
    webItem = new URLReference(url);
  }
   
   private void setUseToWebItemReference()
   {
      use = USE_WEBITEMREFERENCE;
   }

   public Branch getParentBranch()
   {
      return parentBranch;
   }
   
   public void setParentBranch(Branch bp)
   {
      parentBranch = bp;
   }
   
   /**
    *  If this object has a WebItemReference that represents a file return that file,
    *  otherwise null is returned.
    *
    *  @return  the File which this points to, or null if none.
    */
   public File getFile()
   {
      // Only a FileReference yields a file; environment references and other kinds give null even
      // when they name a file.
      File ret = null;
      if (webItem instanceof FileReference)
      {
         ret = ((FileReference)webItem).getFile();
      }
      return ret;
   }
   
   public final WebItemReference getWebItemReference()
   {
      return webItem;
   }
   
   public final BrowserItem getBrowserItem()
   {
      if (browserItem != null)
      {
         return browserItem.getBrowserItem();
      }
      return null;
   }
   
   /**
    *  Allows an already created BrowserItem to be associated with this object.
    *
    *  @param  bi the BrowserItem to be associated with this object.
    */
   public void setBrowserItem(BrowserItem bi)
   {
      // Clearing the other two slots keeps equals and getSpecific, which test the slots rather
      // than use, in step with the new mode.
      browserItem = new BrowserItemHandle(bi);
      webItem = null;
      projectHandle = null;
      use = USE_BROWSERITEM;
   }
   
   public final WebProject getWebProject()
   {
      if (projectHandle != null)
      {
         return projectHandle.getWebProject();
      }
      return null;
   }
   
   /**
    *  Allows an already created WebProject to be associated with this object.
    *
    *  @param  wp the WebProject to be associated with this object.
    */
   public void setWebProject(WebProject wp)
   {
      projectHandle = new WebProjectHandle();
      // Links the new handle back to this adaptor as its parent branch before the other slots are
      // cleared.
      projectHandle.setParentBranch(this);
      webItem = null;
      browserItem = null;
      use = USE_WEBPROJECT;
   }

   /**
    *  Allows an already created WebItemReference to be associated with this object.
    *
    *  @param  wir the WebItemReference to be associated with this object.
    */
   public void setWebItemReference(WebItemReference wir)
   {
      webItem = wir;
      // Only relocatable references are re-parented to this adaptor; readExternal does the same
      // after reading.
      if (webItem instanceof RelocatableBranch)
      {
         ((RelocatableBranch)webItem).setParentBranch(this);
      }
      use = USE_WEBITEMREFERENCE;
      browserItem = null;
      projectHandle = null;
   }

   /**
    *  Returns true if the name contained by this object can be edited by the user.
    *
    *  @return true if the name can be edited, false otherwise.
    */
   public boolean canEditName()
   {
      boolean ret = false;
      switch (use)
      {
         case USE_WEBITEMREFERENCE:
            // In reference mode only file and URL references have an editable name; a web item
            // handle does not.
            ret = (webItem instanceof FileReference || webItem instanceof URLReference);
            break;
         case USE_EMPTY:
            ret = true;
            break;
         case USE_BROWSERITEM:
         case USE_WEBPROJECT:
            ret = false;
            break;
      }
      return ret;
   }

   public InputStream getInputStream()
      throws IOException
   {
      // Streams come only from the web item slot; when it is null the missing-input IOException is
      // thrown.
      if (webItem != null)
      {
         if (webItem instanceof FileReference)
         {
            return new FileInputStream(((FileReference)webItem).getFile());
         }
         else if (webItem instanceof URLReference)
         {
            return URLUtil.openStream(((URLReference)webItem).getURL());
         }
         else
         {
            try
            {
               // Other references are resolved first; an unresolved item becomes an IOException
               // and an interrupted resolution is rethrown wrapped as one.
               WebItem item = webItem.getWebItem();
               if (item == null)
               {
                  throw new IOException(STR_CANNOT_RESOLVE_WEB);
               }
               else
               {
                  return item.open().getStream();
               }
            }
            catch (InterruptedException e)
            {
               throw new WrappedIOException(e);
            }
         }
      }
      else
      {
         throw new IOException(STR_MISSING_INPUT);
      }
   }
   
   public int getUse()
   {
     return use;
   }
   
   public Reader getReader()
      throws IOException
   {
      if (webItem != null)
      {
         try
         {
            if (webItem instanceof FileReference)
            {
               File file = ((FileReference)webItem).getFile();
               // Files are decoded with the encoding from preferences, while URL readers are left
               // to URLUtil.createReader.
               FileInputStream fis = new FileInputStream(file);
               return EncodingUtil.createInputStreamReader(fis, 
                  PreferencesDependentUtil.getPreferencesEncoding());
            }
            else if (webItem instanceof URLReference)
            {
               return URLUtil.createReader(((URLReference)webItem).getURL());
            }
            else if ( webItem instanceof EnvironmentURIReference ) {
              // An environment reference that is neither a URL nor a file leaves this chain
              // without returning and reaches the missing-input IOException at the end.
              if ( ((EnvironmentURIReference)webItem).isURL()) {
                return URLUtil.createReader(((EnvironmentURIReference)webItem).getURL());
              } else if ( ((EnvironmentURIReference)webItem).isFile()) {  
                File file = ((EnvironmentURIReference)webItem).getFile();
                FileInputStream fis = new FileInputStream(file);
                return EncodingUtil.createInputStreamReader(fis, 
                   PreferencesDependentUtil.getPreferencesEncoding());
              }
            }
            else
            {
               WebItem item = webItem.getWebItem();
               if (item == null)
               {
                  throw new IOException(STR_CANNOT_RESOLVE_WEB);
               }
               else
               {
                  return item.getReader();
               }
            }
         }
         catch (InterruptedException e)
         {
            throw new WrappedIOException(e);
         }
      }
      throw new IOException(STR_MISSING_INPUT);
   }
   
   /**
    * This asks the data source for the value of a key.
    */
   public String getKeyValue(char key)
   {
      // Prefers the resolved web item; an unresolved file reference answers the key itself, and
      // any other unresolved reference gives null.
      String ret = null;
      if (webItem != null)
      {
         WebItem item = webItem.getWebItem();
         if (item != null)
         {
            ret = item.getKeyValue(key);
         }
         else if (webItem instanceof FileReference)
         {
            ret = ((FileReference)webItem).getKeyValue(key);
         }
      }
      return ret;
   }
   
   /**
    * Provides access to the underlying input: the file or URL of a file or URL
    * reference, otherwise the resolved web item, the browser item or the web project.
    *
    * @return the underlying input object, or null if there is none.
    */
   public Object getSpecific()
   {
      Object ret = null;
      if (webItem != null)
      {
         // Starts from the reference itself, so an unresolved reference that is neither a file nor
         // a URL is still returned.
         ret = webItem;
         if (webItem instanceof FileReference)
         {
            ret = ((FileReference)webItem).getFile();
         }
         else if (webItem instanceof URLReference)
         {
            ret = ((URLReference)webItem).getURL();
         }
         else
         {
            WebItem item = webItem.getWebItem();
            if (item != null)
            {
               ret = item;
            }
         }
      }
      else if (browserItem != null)
      {
         ret = browserItem.getBrowserItem();
      }
      else if (projectHandle != null)
      {
         ret = projectHandle.getWebProject();
      }
      return ret;
   }
   
   /**
    *  Method that enables data sources to enable and disable file aliasing.  Alias
    *  files are normally given specific extensions that are recognized by browsers
    *  to enable them to render using the appropriate encoding.  For example, a .php 
    *  file might be copied locally as a .html file.  Many sources do not support this.
    *
    *  @param  enable if true alias files are expected
    *
    *  @return true if the source supports file aliasing and setting takes effect.
    */
   public boolean setFileAliasing(boolean enable)
   {
      // Returns false unless the reference resolves to a web item, which then decides whether
      // aliasing is supported.
      boolean ret = false;
      if (webItem != null)
      {
         WebItem item = webItem.getWebItem();
         if (item != null)
         {
            ret = item.setFileAliasing(enable);
         }
      }
      return ret;
   }
   
   /**
    *  Creates a control that allows the user to view and/or modify the information
    *  contained by this object.
    *
    *  @return a Control that enables the user to modify the object.
    */
   public Component createControl()
   {
      return new WebtoolInputControl(this);
   }
   
   public String toString()
   {
     // Uses the stored flag; toString(boolean) lets a caller choose otherwise without changing the
     // field.
     return toString(persistAsRelativePath);
   }
   
   /**
    * The parameter shadows the field of the same name, so only the argument decides relative
    * output here.
    */
   public String toString(boolean persistAsRelativePath) {
      String ret = null;
      switch (use)
      {
         case USE_BROWSERITEM:
            ret = browserItem.toString();
            break;
         case USE_EMPTY:
            ret = "";
            break;
         case USE_WEBITEMREFERENCE:
            if (webItem != null)
            {
               // Default text for reference kinds not handled by the branches below.
               ret = webItem.toString();
               if (webItem instanceof FileReference)
               {
                  FileReference fr = (FileReference)webItem;
                  // An empty file prints as ""; otherwise the relative path wins only when it
                  // exists and relative output is asked for, e.g. a reference with relative path
                  // "a/b.html" prints "a/b.html" when the flag is true and its absolute path when
                  // false.
                  if (fr.isEmptyFile())
                  {
                     ret = "";
                  }
                  else if ((fr.getRelativePath() != null) && persistAsRelativePath) {
                     ret = fr.getRelativePath();
                  }
                  else
                  {
                     ret = fr.getAbsolutePath();
                  }
               }
               else if (webItem instanceof WebRoot ||
                  (webItem instanceof WebItemHandle && webItem.getWebItem() instanceof WebRoot))
               {
                  WebRoot root = null;
                  if (webItem instanceof WebRoot)
                  {
                     root = (WebRoot)webItem;
                  }
                  else
                  {
                     root = (WebRoot)webItem.getWebItem();
                  }
                  ret = root.getSite().getName();
               }
            }
            break;
         // Project mode without a handle leaves the result null.
         case USE_WEBPROJECT:
            if (projectHandle != null)
            {
               ret = projectHandle.toString();
            }
            break;
      }
      return ret;
   }

   public static WebtoolInputAdaptor readFrom(SerializationInput in, Branch parent)
               throws IOException, ClassNotFoundException
   {
       // Mirrors writeOn: class start, class name, the fields, then class end.
       in.startClass();
       String className = in.readClassName();
       try
       {
           // Instantiates by the stored class name so a subclass comes back as its own type, which
           // requires an accessible no-argument constructor; instantiation and access failures are
           // rethrown wrapped as IOException.
           WebtoolInputAdaptor adaptor = 
                (WebtoolInputAdaptor) Class.forName(className).newInstance();
           // Sets the parent before readExternal, which passes this adaptor to each handle it
           // reads.
           adaptor.setParentBranch(parent);
           adaptor.readExternal(in);
           in.endClass();
           return adaptor;        
       }
       catch (InstantiationException e)
       {
           throw new WrappedIOException(e);
       }
       catch (IllegalAccessException e)
       {
           throw new WrappedIOException(e);
       }
   }

   protected void readExternal(SerializationInput in)
           throws IOException, ClassNotFoundException
   {
       // Versions 1 and 2 hold only a web item reference and do not read use, while version 3
       // reads use but accepts only reference and browser-item modes.
       int ver = in.readByteVersion();
       switch (ver)
       {
         case 1:
            // Version 1 stores either a file adaptor, wrapped here as a file reference, or a web
            // item handle.
            boolean useFile = in.readBoolean("useFile");
            if (useFile)
            {
               FileAdaptor fa = FileAdaptor.readFrom(in, this);
               webItem = new FileReference(fa);
               DeserializationUtil.createdObject(in, this);
            }
            else
            {
               webItem = WebItemHandle.readFrom(in, null, this);
            }
            break;
         case 2:
            webItem = WebItemHandle.readFrom(in, null, this);
            DeserializationUtil.createdObject(in, this);
            break;
         case 3:
            use = in.readInt("use");
            switch (use)
            {
               case USE_WEBITEMREFERENCE:
                  webItem = WebItemHandle.readFrom(in, null, this);
                  browserItem = null;
                  projectHandle = null;
                  break;
               case USE_BROWSERITEM:
                  browserItem = BrowserItemHandle.readFrom(in, this);
                  webItem = null;
                  projectHandle = null;
                  break;
               default:
                  throw new IOException(WebtoolConstants.get("unexpected.webtoolinputadaptor.type.compound", Integer.toString(use)));
            }            
            DeserializationUtil.createdObject(in, this);
            break;
       // No breaks between 7 and 4: each newer version reads its extra field and drops into the
       // older case, so version 7 reads noPaths, persistAsRelativePath, recursivelyProcess, then
       // use and its payload, the order writeExternal writes; version 5, for example, starts at
       // recursivelyProcess.
       case 7:
         noPaths = in.readBoolean("noPaths");
       case 6:
         persistAsRelativePath = in.readBoolean("persistAsRelativePath", true);
       case 5:
         recursivelyProcess = in.readBoolean("recursivelyProcess");
       case 4:
         use = in.readInt("use");
            switch (use)
            {
               case USE_WEBITEMREFERENCE:
                  webItem = WebItemHandle.readFrom(in, null, this);
                  browserItem = null;
                  projectHandle = null;
                  break;
               case USE_BROWSERITEM:
                  browserItem = BrowserItemHandle.readFrom(in, this);
                  webItem = null;
                  projectHandle = null;
                  break;
               case USE_WEBPROJECT:
                  projectHandle = WebProjectHandle.readFrom(in, this);
                  webItem = null;
                  browserItem = null;
                  break;
               // Empty mode has no payload, matching writeExternal.
               case USE_EMPTY:
                  break;
               default:
                  throw new IOException(WebtoolConstants.get("unexpected.webtoolinputadaptor.type.compound", Integer.toString(use)));
            }
            DeserializationUtil.createdObject(in, this);
            break;
         default:
            throw new UnsupportedVersion(ver);            
       }
       // Re-parents a relocatable reference to this adaptor whichever version was read.
       if (webItem instanceof RelocatableBranch)
       {
          ((RelocatableBranch)webItem).setParentBranch(this);
       }
   }

   /**
    * Writes this object on the serialization output, starting with its class name.
    *
    * @param    out The SerializationOutput object being used to assemble the object stream
    */
   public void writeOn(SerializationOutput out)
      throws IOException
   {
      // Class start and class name come first, so readFrom can create the right class before
      // reading the fields.
      out.startClass(this);
      out.writeClassName();
      writeExternal(out);
      out.endClass();
   }
   
   protected void writeExternal(SerializationOutput out)
           throws IOException
   {
      // Field order here must match the version 7 path through readExternal.
      out.writeByteVersion(version);
      out.writeBoolean(noPaths, "noPaths");
      out.writeBoolean(persistAsRelativePath, "persistAsRelativePath", true);
      out.writeBoolean(recursivelyProcess, "recursivelyProcess");
      out.writeInt(use, "use");
      switch (use)
      {
         case USE_WEBITEMREFERENCE:
            //Need to indicate whether was relative path.
            if (webItem instanceof FileReference) {
              ((FileReference)webItem).setPersistAsRelativePath(persistAsRelativePath);
            }
            webItem.writeHandle(out, null);
            break;
         case USE_BROWSERITEM:
            browserItem.writeOn(out);
            break;
         case USE_WEBPROJECT:
            projectHandle.writeOn(out);
            break;
         case USE_EMPTY:
            //No data
            break;
         // Reached only if use holds a value outside the four constants.
         default:
            throw new UnreachableCodeException();
      }
   }
   
   public boolean equals(Object o)
   {
      if (!(o instanceof WebtoolInputAdaptor))
      {
         return false;
      }
      WebtoolInputAdaptor adaptor = (WebtoolInputAdaptor)o;
      // Compares the three slots only; use, noPaths, recursivelyProcess and persistAsRelativePath
      // are ignored, and web item references are compared with matches rather than equals.
      boolean is_equal = true;
      if (webItem == null)
      {
         is_equal = is_equal && (adaptor.webItem == null);
      }
      else
      {
         is_equal = is_equal && webItem.matches(adaptor.webItem);
      }
      if (browserItem == null)
      {
         is_equal = is_equal && (adaptor.browserItem == null);
      }
      else
      {
         is_equal = is_equal && browserItem.equals(adaptor.browserItem);
      }
      if (projectHandle == null)
      {
         is_equal = is_equal && (adaptor.projectHandle == null);
      }
      else
      {
         is_equal = is_equal && projectHandle.equals(adaptor.projectHandle);
      }
      return is_equal;
   }
   
   public int hashCode()
   {
      // Hashes only the web item reference, so adaptors without one all hash to 0.
      return webItem != null ? webItem.hashCode() : 0;
   }
   
   public BatchUsable getBatchUsable()
   {
     BatchUsable ret = null;
     switch (use)
     {
       case USE_BROWSERITEM:
         ret = getBrowserItem();
         break;
       case USE_EMPTY:
         //leave as null.
         break;
       case USE_WEBITEMREFERENCE:
         Object item = webItem;
         // A handle is replaced by its resolved item and a file reference naming a directory by a
         // FileAdaptor under the reference's parent branch; other references are tried as they
         // are.
         if (webItem instanceof WebItemHandle)
         {
           item = ((WebItemHandle)webItem).getWebItem();
         }
         else if (webItem instanceof FileReference && ((FileReference)webItem).getFile().isDirectory())
         {
           FileReference ref = (FileReference)webItem;
           item = new FileAdaptor(ref.getFile(), ref.getParentBranch());
         }
         //done and can leave item as itself
         if (item instanceof BatchUsable)
         {
           ret = (BatchUsable)item;
         }
         break;
       case USE_WEBPROJECT:
         ret = projectHandle.getWebProject(); 
         break;
       default:
         throw new UnreachableCodeException();
     }
     return ret;
   }
    
   /**
    * @return the noPaths flag given at construction.
    */
   public boolean noPaths() {
     return noPaths;
   }
   
   /**
    * @return the web item reference, browser item or web project that the user has
    * selected, depending on the value of use.
    */
   public Object getSelectedInput() {
     // Empty mode, and any other use value, returns null.
     Object ret = null;
     switch (getUse()) {
       case USE_WEBITEMREFERENCE:
         ret = getWebItemReference();
         break;
       case USE_BROWSERITEM:
         ret = getBrowserItem();
         break;
       case USE_WEBPROJECT:
         ret = getWebProject();
         break;
     }
     return ret;
   }
   
   /**
    * @return true if getSelectedInput() would return a file that exists, or some other item.
    */
   public boolean isSelectedInputAvailable() {
     boolean ret = false;
     switch (getUse()) {
       case USE_WEBITEMREFERENCE:
         WebItemReference ref = getWebItemReference();
         // A file reference counts only when the file exists and is not a directory; other
         // references count when they resolve to a web item.
         if (ref instanceof FileReference) {
           File f = ((FileReference)ref).getFile();
           if (f != null && f.exists() && !f.isDirectory()) {
             ret = true;
           }
         } else {
           ret = ref.getWebItem() != null;
         }
         break;
       case USE_BROWSERITEM:
         ret = getBrowserItem() != null;
         break;
       case USE_WEBPROJECT:
         ret = getWebProject() != null;
         break;
     }
     return ret;
   }
   
   public void setRecursivelyProcess(boolean bool)
   {
      recursivelyProcess = bool;
   }
   
   public boolean getRecursivelyProcess()
   { 
      return recursivelyProcess;
   }
   
   /**
    * The adaptor is its own provider; getBatchUsable picks the object actually used in batches.
    */
   public ToolUsable getBatchUsableProvider()
   {
      return this;
   }  
      
   public boolean isReady()
   {
      // Reference mode is ready unless the reference reports otherwise, while empty mode is never
      // ready.
      switch (use)
      {
         case USE_WEBITEMREFERENCE:
            if (webItem instanceof ReadyProvider)
            {
               return ((ReadyProvider)webItem).isReady();
            }
            else
            {
               return true;
            }
         case USE_BROWSERITEM:
            return browserItem.isReady();
         case USE_WEBPROJECT:
            return projectHandle.isReady();
         case USE_EMPTY:
            return false;
         default:
            throw new UnreachableCodeException();
      }
   }
   

   
  /** Return True if File/Folder input should be encoded as relative location */
  public boolean persistAsRelativePath() {
    return persistAsRelativePath;
  }
  
  public void setPersistAsRelativePath(boolean rel) {
    persistAsRelativePath = rel;
    // Keeps a file reference's flag in step now; writeExternal also sets it again just before
    // writing.
    if (webItem instanceof FileReference) {
      ((FileReference)webItem).setPersistAsRelativePath(rel);
    }
  }
  
  public void dataSourceNameChanged(String oldSourceName, String newSourceName)
  {
     // Renames reach only a resolved web item that is a data source user, or the browser item;
     // project and empty modes ignore them.
     switch (use)
     {
        case USE_WEBITEMREFERENCE:
           WebItem wi = webItem.getWebItem();
           if (wi instanceof DataSourceUser)
           {
              ((DataSourceUser)wi).dataSourceNameChanged(oldSourceName, newSourceName);
           }
           break;
        case USE_BROWSERITEM:
           BrowserItem item = getBrowserItem();
           if (item != null)
           {
              item.dataSourceNameChanged(oldSourceName, newSourceName);
           }
           break;
        case USE_WEBPROJECT:
           break;
        case USE_EMPTY:
           break;
        default:
           throw new UnreachableCodeException();
     }
  }
  
  public void addDataSources(TopBatchContext context)
  {
     // Collects data sources along the same routes as dataSourceNameChanged.
     switch (use)
     {
        case USE_WEBITEMREFERENCE:
           WebItem wi = webItem.getWebItem();
           if (wi instanceof DataSourceUser)
           {
              ((DataSourceUser)wi).addDataSources(context);
           }
           break;
        case USE_BROWSERITEM:
           BrowserItem item = getBrowserItem();
           if (item != null)
           {
              item.addDataSources(context);
           }
           break;
        case USE_WEBPROJECT:
           break;
        case USE_EMPTY:
           break;
        default:
           throw new UnreachableCodeException();
     }
  }
  
  public boolean directlyUsesDataSource(String name)
  {
     // The adaptor names no data source of its own; only the objects it forwards to do.
     return false;
  }

  public void acceptVisitor(DataSourceUserVisitor visitor)
  {
     // The adaptor is visited first, then the visitor is passed on to the resolved web item or the
     // browser item.
     visitor.visit(this);
     switch (use)
     {
        case USE_WEBITEMREFERENCE:
           WebItem wi = webItem.getWebItem();
           if (wi instanceof DataSourceUser)
           {
              ((DataSourceUser)wi).acceptVisitor(visitor);
           }
           break;
        case USE_BROWSERITEM:
           BrowserItem item = getBrowserItem();
           if (item != null)
           {
              item.acceptVisitor(visitor);
           }
           break;
        case USE_WEBPROJECT:
           break;
        case USE_EMPTY:
           break;
        default:
           throw new UnreachableCodeException();
     }
  }

  /**
   * Adds nothing, since the adaptor references no column names itself.
   */
  public void addReferencedColumnNames(Set columnNames)
  {
  }
  
  /**
   *  Returns the MIME type indicated by this object.  May return a wild card type
   *  such as image/* to indicate that rules should match more than one type with
   *  that initial string.
   *
   *  @return the mime type indicated by this object, or MIMEType.CONTENT_UNKNOWN if
   *          no particular mime type can be asserted.
   */
   public MIMEType getMIMEType()
   {
     MIMEType type = MIMEType.CONTENT_UNKNOWN;
     if (webItem != null)
     {
       // File, URL and environment references report their own type without resolving; other
       // references are resolved first, and an unresolved one leaves CONTENT_UNKNOWN.
       if (webItem instanceof FileReference || webItem instanceof URLReference || webItem instanceof EnvironmentURIReference)
       {
         type = webItem.getMIMEType();
       }
       else
       {
         WebItem item = webItem.getWebItem();
         if (item != null)
         {
           type = item.getMIMEType();
         }
       }
     }
     return type;
   }

   /**
    *  Sets the MIME type indicated by this object.  Does nothing here.
    *
    *  @param  mimeType the mime type indicated by this object, or MIMEType.CONTENT_UNKNOWN if
    *          no particular mime type can be asserted.
    */
   public void setMIMEType(MIMEType mimeType)
   {
   }
  
}
