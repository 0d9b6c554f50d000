/*
 * Wraps another WebItemReference and ties it to an insert point: an InsertInfo plus the line where
 * it occurs. Most queries pass straight to the wrapped reference. Display text appends an "at line
 * of" phrase built from the line and the insert name. The popup menu starts from the wrapped
 * item's own menu. For an include-file insert, it adds an entry that opens the included file at
 * the insert line. writeHandle and readExternal must keep the same field order.
 */
package webtool.site;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheReader;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.html.IncludeFileInfo;
import com.ellelia.html.InsertInfo;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.URLUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.Communicator;
import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.project.WebProject;
import webtool.tool.WebTool;

public class InsertReference implements WebItemReference{
  private static final int VERSION=1;
  /**
   * The wrapped reference; every delegating method assumes it is non-null.
   */
  private WebItemReference item;
  private InsertInfo info;
  private int insertLine;
  public InsertReference(){}
  public InsertReference(WebItemReference item,InsertInfo info,int insertLine){
    this.item=item;
    this.info=info;
    this.insertLine=insertLine;
  }
  public WebItemReference getSourceReference(){return item;}
  public WebItem getCachedItem(){
    return item.getCachedItem();
  }
  public int depth(){
    return item.depth();
  }
  public WebItem getWebItem(){
    return item.getWebItem();
  }
  public WebItem getWebItem(WebProject project){
    return item.getWebItem(project);
  }
  public boolean isDirectory(){
    return item.isDirectory();
  }
  public String displayString(){
    return displayString(false);
  }
  public String displayString(boolean fullURL){
    return displayString(item.displayString(fullURL));
  }
  public String getName(){
    String name=item.getName();
    if(name==null)
      name="";
    return displayString(name);
  }
  /**
   * Writes an outer byte version of 3 and a buffered type byte of 6 first, then this class's own
   * VERSION and payload. readExternal starts reading at that VERSION byte, so the item, info and
   * line must stay in this order on both sides.
   */
  public void writeHandle(SerializationOutput out,StrCacheWriter scw)throws IOException{
    out.startClass(this);
    out.writeByteVersion(3);
    out.startBufferingWrites();
    out.writeByte(6,"type");
    out.stopBufferingWrites();
    out.writeByteVersion(VERSION);
    item.writeHandle(out,scw);
    info.writeOn(out);
    out.writeInt(insertLine,"insertLine");
    out.endClass();
  }
  /**
   * Only VERSION 1 is accepted; any other byte throws UnsupportedVersion before any field is
   * changed.
   */
  void readExternal(SerializationInput in,StrCacheReader scr)throws IOException,ClassNotFoundException{
    int version=in.readByteVersion();
    switch(version){
      case VERSION:
        item=WebItemHandle.readFrom(in,scr);
        info=InsertInfo.readFrom(in);
        insertLine=in.readInt("insertLine");
        break;
      default:
        throw new UnsupportedVersion(version);
    }
  }
  public WebItemReference getReferenceParent(){return item.getReferenceParent();}
  public boolean isReferenceParentOf(WebItemReference r){
    return item.isReferenceParentOf(r);
  }
  public boolean isReferenceAncestorOf(WebItemReference r){
    return item.isReferenceAncestorOf(r);
  }
  /**
   * Equal only to another InsertReference whose wrapped item matches and whose info and line are
   * both equal; any other reference type gives false.
   */
  public boolean matches(WebItemReference r){
    if(r instanceof InsertReference){
      InsertReference ref=(InsertReference)r;
      if(item.matches(ref.item)&&info.equals(ref.info)&&insertLine==ref.insertLine){
        return true;
      }
      return false;
    }
    return false;
  }
  public String getSiteName(){
    return item.getSiteName();
  }
  public MIMEType getMIMEType(){
    return item.getMIMEType();
  }
  public boolean needsStandardPopup(){
    // True when the wrapped item is a file or URL reference, or resolves to a WebItem;
    // needsSuppressMenu uses the same test.
    if(item instanceof FileReference||item instanceof URLReference||item.getWebItem()!=null){
      return true;
    }
    return false;
  }
  public boolean needsSuppressMenu(){
    if(item instanceof FileReference||item instanceof URLReference||item.getWebItem()!=null){
      return true;
    }
    return false;
  }
  /**
   * A null menu is replaced by a new one, and the base URL for the include entry comes from
   * whichever branch below applies.
   */
  public JPopupMenu standardPopup(JPopupMenu menu,ToolUsable usable){
    if(menu==null)
      menu=new JPopupMenu();
    try{
      URL url=null;
      if(item instanceof FileReference){
        menu=((FileReference)item).standardPopup(menu,usable);
        File file=((FileReference)item).getFile();
        url=FileUtil.toURL(file);
      }
      else if(item instanceof URLReference){
        URLReference urlRef=(URLReference)item;
        menu=urlRef.standardPopup(menu,usable);
        url=urlRef.getURL();
      }
      else{
        WebItem wi=item.getWebItem();
        if(wi!=null){
          menu=wi.standardPopup(menu,usable);
          url=new URL(wi.getURL());
        }
      }
      if(info instanceof IncludeFileInfo&&url!=null){
        Object[] obj={info.getInsertName()};
        JMenuItem item=new JMenuItem(WebtoolConstants.get("edit.compound2",obj));
        String relPath=((IncludeFileInfo)info).getRelativePath();
        url=new URL(url,relPath);
        final URL u=url;
        item.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
            // Reports this reference's insert line as the line number, so the editor opens at the
            // insert point rather than the top.
            URLUsable uu=new URLUsable(u){
              public String getLineNumber(){
                return String.valueOf(InsertReference.this.insertLine);
              }
            };
            WebTool.editLater(uu);
            Communicator.edit(uu);
          }
        });
        if(App.isAppLocked()){
          item.setEnabled(false);
        }
        menu.add(item);
      }
    }catch(MalformedURLException e){AppLogger.logException(e);}
    return menu;
  }
  /**
   * Returns a File, a URL, or the WebItem, which may be null, depending on the wrapped reference's
   * kind.
   */
  public Object getSpecific(){
    if(item instanceof FileReference)
      return((FileReference)item).getFile();
    else if(item instanceof URLReference)
      return((URLReference)item).getURL();
    return item.getWebItem();
  }
  public String displayString(String display){
    return display+" - "+getInsertString();
  }
  public String getInsertString(){
    return WebtoolConstants.get("at.line.of.compound",Integer.toString(insertLine),info.getInsertName());
  }
  public int getInsertLine(){return insertLine;}
  public String toString(){
    return displayString();
  }
  /**
   * Orders by insert name first, then by ascending line. A null argument compares as equal.
   */
  public int compareTo(InsertReference ref){
    if(ref!=null){
      int diff=WebSite.compare(info.getInsertName(),ref.info.getInsertName());
      if(diff!=0)
        return diff;
      return insertLine-ref.insertLine;
    }
    return 0;
  }
}
