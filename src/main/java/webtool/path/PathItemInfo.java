/*
 * Stores the URL without its query, the query argument, the post data and the MIME type name of a
 * path item as auxiliary data. The four strings are serialized after a version byte, which is left
 * out in cache mode. matches compares a live PathItem against the stored values using
 * DynamicItem's argument rules.
 */
package webtool.path;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.site.AuxData;
import webtool.site.DynamicItem;
import webtool.site.StaticItem;

public class PathItemInfo implements AuxData {
	
	private static final int VERSION = 2;
	
	String arg,url,post,mime;
		
	public PathItemInfo(){}
	
	public PathItemInfo(PathItem item){
		this.url = getURL(item);
		this.arg = item.getArg();
		this.post = item.getPostData();
		this.mime = item.getMIMEType().getName();
	}
	
	public void writeExternal( SerializationOutput out,boolean cache )
	throws IOException{
		// In cache mode no version byte is written, so readExternal must be called with the same
		// flag and then assumes VERSION.
		if( !cache ) out.writeByteVersion( VERSION );
		out.writeString( arg,"arg" );
		out.writeString( url,"url" );
		out.writeString( post,"post" );
		out.writeString( mime,"mime" );
	}
	
	public int readExternal( SerializationInput in,boolean cache )
	throws IOException,ClassNotFoundException{
		int version;
		if(cache){
			version = VERSION;
		}else{
			version = in.readByteVersion();
		}
		switch( version ){
			case 1:
				break;
			case 2:
				arg = in.readString("arg");
				break;
			default:
				throw new UnsupportedVersion(version);
		}
		url = in.readString("url");
		// Version 1 kept the query inside url. It is split at the first '?', so "/p?x=1" becomes
		// url "/p" and arg "?x=1".
		if( version < 2 ){
			int q = url.indexOf('?');
			if( q >= 0 ){
				arg = url.substring(q);
				url = url.substring(0,q);
			}
		}
		post = in.readString("post");
		mime = in.readString("mime");
		return version;
	}
	
	/**
	 * Always returns null.
	 */
	public AuxData load( SerializationInput in,boolean cache )
	throws IOException,ClassNotFoundException{
		return null;
	}
	
	public String getURL(){ return url; }
	public String getArg(){ return arg; }
	public String getPost(){ return post; }
	
	public MIMEType getMIMEType(){
		return WebtoolApp.getWebtoolApp().getMIME().createMIMEType(mime);
	}
	
	public boolean isTransient(){ return false; }
	
	/**
	 * Plain URL plus any argument without post data; otherwise a localized post pattern with the
	 * URL, and with the argument when there is one.
	 */
	public String toString(){
		if(post == null){
			if(arg == null) return url;
			return url + arg;
		}else if(arg == null){
			return WebtoolConstants.get("post.compound",url);
		}else{
			return WebtoolConstants.get("post.compound2",url,arg);
		}
	}
	
	public boolean matches(PathItem item){
		StaticItem si = item.getItem();
		if(!getURL(item).equals(url)) return false;
		if(!DynamicItem.sameImportantArgs(si,item.getArg(),arg)) return false;
		if(!DynamicItem.samePostArgs(si,item.getPostData(),post)) return false;
		return true;
	}
	
	/**
	 * Removes the query and turns backslashes into slashes, so "a\b?x" becomes "a/b".
	 */
	static String getURL(PathItem item){
		String url = item.getURL();
		final int q = url.indexOf('?');
		if(q >= 0) url = url.substring(0,q);
		return url.replace('\\','/');
	}
}
