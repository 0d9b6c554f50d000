/*
 * Holds one login for an HTTP realm: realm name, user, password, NTLM and skip flags, and a path
 * taken from the domain of the URL it was made for. writeOn and readFrom store it through the
 * versioned serialization streams with text fields encrypted, and readFrom rebuilds an instance by
 * reading fields in the order writeExternal writes them. appliesTo decides whether an entry
 * answers a challenge by realm, NTLM flag and URL prefix. A temporary password stays in memory
 * only: its flag is transient and the password is saved as null.
 */
package webtool.site;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Base64;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;

import java.io.IOException;
import java.net.URL;

import webtool.app.WebtoolConstants;
import webtool.security.LoginCredentials;

public final class RealmPassword implements LoginCredentials {

	/**
	 * Format number written first by writeExternal; readExternal accepts 1 through 4, so raising
	 * it needs a matching new case there.
	 */
	protected static final byte version = 4;

	String realm;
	String user;
	String password;
	String path;
	boolean ntlm;
	boolean skip;
	transient boolean passwordIsTemporary;

	RealmPassword(){
		this(null,null,false);
	}
	
	public RealmPassword(String realm, URL url,boolean ntlm) {
		this(realm, null, null, url, false,ntlm);
	}

	public RealmPassword(
			String realm,
			String user,
			String password,
			URL url,
			boolean temporary,
			boolean ntlm) {
		this.realm = realm;
		this.user = user;
		this.password = password;
		this.path = getPath( url );
		this.ntlm = ntlm;
		this.passwordIsTemporary = temporary;
		this.skip = false;
	}
	
	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(version);
		out.writeEncryptedString(path, "path");
		out.writeBoolean(ntlm, "ntlm");
		out.writeBoolean(skip, "skip");
		out.writeEncryptedString( realm, "realm");
		out.writeEncryptedString( user , "user");
		// After a round trip a temporary entry keeps its user but has a null password, so isOK is
		// false until a password is set again.
		if( passwordIsTemporary )
			out.writeEncryptedString( null, "password" );
		else
			out.writeEncryptedString( password, "password");
	}

	public final void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		writeExternal(out);
		out.endClass();
	}

	
	 protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {

		int version = in.readByteVersion();
		// Versions 1 to 3 carry no path, and version 1 no skip flag either, so such entries keep
		// path null and ntlm false, and appliesTo never matches an entry whose path is null.
		this.path = null;

		switch (version) {

		case 1:
			this.realm = FileUtil.readUTF(in, "realm");
			this.user = FileUtil.readUTF(in, "user");
			this.password = FileUtil.readUTF(in, "password");
			break;
			
		case 2:
			skip = in.readBoolean("skip");
			this.realm = FileUtil.readUTF(in, "realm");
			this.user = FileUtil.readUTF(in, "user");
			this.password = FileUtil.readUTF(in, "password");
			break; 

		case 3:
			skip = in.readBoolean("skip");
			this.realm = in.readEncryptedString( "realm");
			this.user = in.readEncryptedString( "user");
			this.password = in.readEncryptedString( "password");
			break; 
	
		case 4:
			this.path = in.readEncryptedString( "path");
			this.ntlm = in.readBoolean( "ntlm");
			skip = in.readBoolean("skip");
			this.realm = in.readEncryptedString( "realm");
			this.user = in.readEncryptedString( "user");
			this.password = in.readEncryptedString( "password");
			break;

		default:
			throw new IOException(WebtoolConstants.get("unsupported.version.compound", Integer.toString(version)));
		}

	}

	public static RealmPassword readFrom(SerializationInput in) throws IOException, ClassNotFoundException {

		RealmPassword passwd = new RealmPassword();

		in.startClass();

		passwd.readExternal(in);

		in.endClass();

		return passwd;
	}

	public void setPath( String path ) {
		this.path = path;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public void setPassword(String password,boolean temporary) {
		this.password = password;
		this.passwordIsTemporary = temporary;
	}

	public void setSkip(boolean skip) {
		this.skip = skip;
	}

	public boolean getSkip() {
		return skip;
	}

	/**
	 * For user "ann" and password "pw" this encodes the text "ann:pw", the form a Basic
	 * Authorization header carries.
	 */
	public String getEncodedPassword() {
		String credentials = user + ":" + password;
		return Base64.encode(credentials);
	}

	public boolean isOK() {
		if (skip || user == null || password == null)
			return false;
		
		return true;
	}

	public void setUser(String user) {

		// Surrounding whitespace is dropped and a blank name becomes null, so isOK treats a blank
		// user as missing.
		if (user != null) {
			user = user.trim();
			if (user.length() == 0)
				user = null;
		}

		this.user = user;
	}

	public String getUser() {

		if (user == null)
			return "";

		return user;
	}

	public String getPassword() {

		if (password == null)
			return "";

		return password;
	}

	public String getRealm() {

		return realm;
	}

	public String getPath() {

		return path;
	}

	public boolean isNTLM() {
		return ntlm;
	}

	public boolean isTemporary() {
		return passwordIsTemporary;
	}

	public boolean appliesTo(String realm, URL url, boolean ntlm, boolean caseSensitive) {
		String thisRealm = convertEmptyStringToNull( this.realm );
		String thatRealm = convertEmptyStringToNull( realm );
		
		// Java binds && tighter than ||, so an entry matches either when realm and NTLM flag both
		// agree, or when the request has no realm and is not NTLM, whatever this entry's realm is;
		// blank realms on either side count as null. In both cases the URL text must also start
		// with the stored path.
		if (StringUtil.equals(thisRealm, thatRealm) 
				&& this.ntlm == ntlm
				|| (thatRealm==null && !ntlm) ) {
			String urlPath = "";
			if( url != null )
				urlPath = url.toString();

			if (path != null
					&& WebSite.startsWith( urlPath, path, caseSensitive))
				return true;
		}

		return false;
	}

	private String convertEmptyStringToNull(String realm) {
		if( realm != null && realm.trim().length() == 0)
			realm = null;
		return realm;
	}

	/**
	 * Copying through the getters turns a null user or password into "", so the copy can pass isOK
	 * where the original did not.
	 */
	public static RealmPassword copy( RealmPassword realmPassword ) {
		RealmPassword ret = new RealmPassword();
		ret.realm = realmPassword.getRealm();
		ret.user  = realmPassword.getUser();
		ret.password = realmPassword.getPassword();
		ret.path = realmPassword.getPath();
		ret.ntlm = realmPassword.isNTLM();
		ret.skip = realmPassword.getSkip();
		ret.passwordIsTemporary = realmPassword.isTemporary();
		return ret;
	}

	private String getPath(URL url) {
		if( url != null )
		return SiteUtil.getURLDomain( url.toString() );
		else return "";
	}
	
}
