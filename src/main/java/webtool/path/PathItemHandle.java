/*
 * Holds a storable reference to a PathItem. It keeps the static item's reference data from
 * WebItemHandle, a handle to the owning browser item, and the script id. writeExternal and the
 * static writeAsExternal write the same layout: version byte, base data, browser handle, then the
 * id either as a string or through the string cache. readExternal reads that layout back for
 * versions 1 and 2. getWebItem and matches use the three parts to find or compare live path items.
 */
package webtool.path;

import com.ellelia.file.StrCacheReader;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.project.WebProject;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;
import webtool.site.WebSite;

public class PathItemHandle extends WebItemHandle {
	
	private static final String WRITE_ID  = "<Write>"; 
	private static final String POST_ID = "Post"; 
	private static final int VERSION = 2;
	
	/**
	 * Script id of the path item; null when the item has none.
	 */
	private String id;
	private BrowserItemHandle browserHandle;
	
	public PathItemHandle(){}
	
	public PathItemHandle( PathItem anItem ){
		super( anItem.getItem() );
		id = anItem.getScriptID();
		browserHandle = new BrowserItemHandle( anItem.getBrowserItem() );
	}
	
	protected void readExternal( SerializationInput in,StrCacheReader scr,int useVersion )
	throws IOException,ClassNotFoundException{
		int ver = in.readByteVersion();
		// Versions newer than VERSION are rejected before any base data is read.
		if(ver > VERSION)throw new UnsupportedVersion(ver);
		super.readExternal( in,scr,0 );
		switch( ver ){
			case 1:
				browserHandle = BrowserItemHandle.readFrom(in,this);
				if( scr == null ){
					id = in.readUTF( "id" );
				}else{
					id = scr.read( in );
				}
				// Version 1 wrote an empty id to mean none, so it becomes null; version 2 keeps
				// the id as read.
				if( id != null && id.length() == 0 ){
					id = null;
				}
				break;
			case 2:
				browserHandle = BrowserItemHandle.readFrom(in,this);
				if( scr == null ){
					id = in.readString("id");
				}else{
					id = scr.read( in );
				}
				break;
			default:
				throw new UnsupportedVersion(ver);
		}
	}
	
	public static void writeAsExternal( 
		WebItem wi,SerializationOutput out,StrCacheWriter scw
	)throws IOException{
		// Only PathItems can be written; anything else raises an IOException.
		if( !( wi instanceof PathItem ) ) throw new IOException(
			WebtoolConstants.get("unexpected.item.compound",wi)
		);
		PathItem item = (PathItem)wi;
		// Same layout as writeExternal, so readExternal can read data from either writer.
		out.writeByteVersion( VERSION );
		WebItemHandle.writeAsExternal(item,out,scw);
		BrowserItem browserItem = item.getBrowserItem();
		BrowserItemHandle browserHandle = new BrowserItemHandle(browserItem);
		browserHandle.writeOn(out);
		if( scw == null ){
			out.writeString(item.getScriptID(),"id");
		}else{
			scw.write(out,item.getScriptID());
		}
	}
	
	protected void writeExternal( SerializationOutput out,StrCacheWriter scw )
	throws IOException{
		out.writeByteVersion( VERSION );
		super.writeExternal( out,scw );
		browserHandle.writeOn(out);
		if( scw == null ){
			out.writeString(id,"id");
		}else{
			scw.write( out,id );
		}
	}
	
	/**
	 * Returns null when the browser item can't be resolved or no path item matches. A candidate
	 * must have an equal id and the same site. After that, either its static item matches or its
	 * cache representation equals the stored item array entry by entry.
	 */
	public WebItem getWebItem(){
		BrowserItem browser = browserHandle.getBrowserItem();
		if( browser == null ) return null;
		PathItem[] paths = browser.getPathItems();
		if( paths != null ){
			for( int i = 0;i < paths.length;i++ ){
				if( Util.equals(id,paths[i].getScriptID()) && getSite() == paths[i].getSite() ){
					if( staticMatches(paths[i].getItem()) ){
						return paths[i];
					}else{
						String[] pathItem = getCacheRepresentation(paths[i]);
						if( item.length == pathItem.length ){
							// Compares from the last entry back. For three equal entries, j goes
							// 2, 1, 0, -1, and j < 0 means all of them matched.
							int j = item.length - 1;
							while( j >= 0 && item[j].equals( pathItem[j] ) ) j--;
							if( j < 0 ) return paths[i];
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Uses the project found above this handle, falling back to the application's project. The
	 * site is looked up by siteID first and by site second.
	 */
	private WebSite getSite(){
		WebProject project = (WebProject)BranchUtil.getBranch(this,WebProject.class);
		if(project == null){
			WebtoolApp app = WebtoolApp.getWebtoolApp();
			project = app != null ? app.getProject() : null;
		}
		if(project == null) return null;
		WebSite aSite = project.lookup(siteID);
		if(aSite == null) aSite = project.lookup(site);
		return aSite;
	}
	
	/**
	 * Without a cached item, the two handles' stored parts are compared: browser handle, item
	 * array length, id and each entry. With one, the live item's id, static item and browser item
	 * are compared.
	 */
	public boolean matches(WebItemReference ref){
		WebItem w = ref.getCachedItem();
		if(w == null){
			if(!( ref instanceof PathItemHandle ) ) return false;
			PathItemHandle handle = (PathItemHandle)ref;
			if( !browserHandle.equals( handle.browserHandle ) ) return false;
			if( item.length != handle.item.length ) return false;
			if( !Util.equals(handle.id,id) ) return false;
			for( int i = item.length - 1;i >= 0;i-- ){
				if( !item[i].equals( handle.item[i] ) ) return false;
			}
			return true;
		}
		if( !(w instanceof PathItem) ) return false;
		PathItem d = (PathItem)w;
		if( !Util.equals(d.getScriptID(),id) ) return false;
		if( !staticMatches(d.getItem()) ) return false;
		return ((Object)d.getBrowserItem()).equals( browserHandle.getBrowserItem() );
	}
	
	/** Display */
	
	public String displayString( boolean fullURL ){
		// The write id is shown as it is and a null id shows only the base string. The post id
		// wraps the base string in a localized pattern, and any other id is appended to the base
		// string.
		if(StringUtil.equals(id,WRITE_ID))return id;
		if(id == null) return super.displayString(fullURL);
		if(id.equals(POST_ID)){
			return WebtoolConstants.get("post.compound",super.displayString(fullURL));
		}
		return super.displayString(fullURL)+id;
	}
	
	public int getType(){
		return 5;
	}
}
