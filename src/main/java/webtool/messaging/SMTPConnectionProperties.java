/*
 * Holds the settings for sending mail over SMTP: sender, recipient, subject, host, port, user and
 * password, each as a NameValuePair, plus a NameValueProperties of extra headers. The class
 * answers whether any of these use given data sources and whether the required ones are ready. It
 * saves and restores all of them in a versioned binary format, and writes an XML Configuration
 * element that includes only the sender, recipient, subject and headers. Binary reads must follow
 * the same field order as writeExternal.
 */
package webtool.messaging;

import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Set;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.data.NameValueProperties;
import webtool.security.Authentication;

/**
 * Encapsulates necessary information for connecting to a SMTP server.
 */
public class SMTPConnectionProperties extends ProtocolProperties implements ReadyProvider {
    
    /**
     * Version of serialized format.
     */
    private static final int VERSION = 3;

    /**
     * These localized display names serve both as the pair names and, for from, to and subject, as
     * the initial values, so a new object shows the label text as its value until one is set.
     */
    private static final String NL_FROM_EMAIL = WebtoolConstants.get("from.email");

    private static final String NL_TO_EMAIL = WebtoolConstants.get("to.email");

    private static final String NL_SUBJECT = WebtoolConstants.get("subject2");
    
    /**
     * These are fixed XML attribute names used by writeXML. Unlike the display names, they are not
     * localized.
     */
    private static final String NL_FROM_ATTR = "from";

    private static final String NL_TO_ATTR = "to";

    private static final String NL_SUBJECT_ATTR = "subject";

    private static final String NL_SMTP_HOST = WebtoolConstants.get("smtp.host");

    private static final String NL_SMTP_PORT = WebtoolConstants.get("port");

    private static final String NL_SMTP_USER = WebtoolConstants.get("username");

    private static final String NL_SMTP_PASS = WebtoolConstants.get("password");

    private NameValuePair fromEmail = new NameValuePair(NL_FROM_EMAIL, NL_FROM_EMAIL);

    private NameValuePair toEmail = new NameValuePair(NL_TO_EMAIL, NL_TO_EMAIL);

    private NameValuePair subject = new NameValuePair(NL_SUBJECT, NL_SUBJECT);

    /**
     * The default host is read from application preferences each time an instance is created. The
     * port defaults to the string "25".
     */
    private NameValuePair _host = new NameValuePair(NL_SMTP_HOST, AppPreferenceProvider.getSMTPHost());

    private NameValuePair _port = new NameValuePair(NL_SMTP_PORT, "25");

    private NameValuePair _user = new NameValuePair(NL_SMTP_USER, ""); //$NON-NLS-1$

    private NameValuePair _pass = new NameValuePair(NL_SMTP_PASS, ""); //$NON-NLS-1$
    
    /**
     * Holds the extra headers. It starts empty, and writeXML emits a Headers block only when it
     * contains entries.
     */
    private NameValueProperties nvp = new NameValueProperties();
    

    /**
     * The no-argument constructor leaves every pair at its field default and sets no parent
     * branch.
     */
    public SMTPConnectionProperties() {
    }

    public SMTPConnectionProperties(Branch parentBranch) {
        // Every value is passed as null, so each pair receives setValue(null). Whether the
        // defaults survive depends on how NameValuePair.setValue handles null.
        this(parentBranch, null, null, null, null, null, null, null, null);
    }

    /**
     * Constructor for the SMTPConnectionProperties object
     * @param parentBranch   Parent branch
     * @param auth           Authentication instance
     * @param fromEmail      From email
     * @param toEmail        To email
     * @param host           Host
     * @param port           Port
     * @param user           Username
     * @param pass           Password
     * @param subject        Subject line
     */
    public SMTPConnectionProperties(Branch parentBranch, Authentication auth, String fromEmail, String toEmail,
                                    String host, String port, String user, String pass, String subject) {
        // The string arguments replace the values inside the pairs created by the field
        // initializers. The pair names stay the localized labels.
        super(parentBranch);
        this.fromEmail.setValue(fromEmail);
        this.toEmail.setValue(toEmail);
        this.subject.setValue(subject);
        this._host.setValue(host);
        this._port.setValue(port);
        this._user.setValue(user);
        this._pass.setValue(pass);
    }

    /**
     * Returns the from email
     */
    public NameValuePair getFromEmail() {
        return fromEmail;
    }

    /**
     * Sets the from email
     */
    public void setFromEmail(NameValuePair fromEmail) {
        // A null argument is ignored and the current pair is kept. This applies to every pair
        // setter and to setNVP, so none of them can clear a field.
        if (fromEmail != null) {
            this.fromEmail = fromEmail;
        }
    }

    /**
     * Returns the to email
     */
    public NameValuePair getToEmail() {
        return toEmail;
    }

    /**
     * Sets the to email
     */
    public void setToEmail(NameValuePair toEmail) {
        if (toEmail != null) {
            this.toEmail = toEmail;
        }
    }

    /**
     * Get the Subject line
     */
    public NameValuePair getSubject() {
        return this.subject;
    }

    /**
     * Set the Subject line
     */
    public void setSubject(NameValuePair subject) {
        if (subject != null) {
            this.subject = subject;
        }
    }
    
    /**
     * Returns the host
     */
    public NameValuePair getHost() {
        return this._host;
    }

    /**
     * Sets the host
     *
     * @param host  The new host
     */
    public void setHost(NameValuePair host) {
        if (host != null) {
            this._host = host;
        }
    }

    /**
     * Returns the port
     */
    public NameValuePair getPort() {
        return _port;
    }

    /**
     * Sets the port
     *
     * @param   port  The new port
     */
    public void setPort(NameValuePair port) {
        if (port != null) {
            _port = port;
        }
    }

    /**
     * Returns the user
     */
    public NameValuePair getUser() {
        return _user;
    }

    /**
     * Sets the user
     *
     * @param   user  The new user
     */
    public void setUser(NameValuePair user) {
        if (user != null) {
            _user = user;
        }
    }

    /**
     * Returns the password
     */
    public NameValuePair getPass() {
        return _pass;
    }

    /**
     * Sets the password
     *
     * @param   pass  The new password
     */
    public void setPass(NameValuePair pass) {
        if (pass != null) {
            _pass = pass;
        }
    }
    
    /**
     * Returns additional headers
     */
    public NameValueProperties getNVP() {
        return this.nvp;
    }
    
    /**
     * Sets headers
     */
    public void setNVP(final NameValueProperties nvp) {
        if (nvp != null) {
            this.nvp = nvp;
        }
    }
    
    /* (non-Javadoc)
     * @see com.ellelia.data.DataSourceUser#isUsingDataSource(java.util.Set)
     */
    public boolean isUsingDataSource(Set<String> dataSourcesToCheck) {
        // Returns true as soon as any of the seven pairs or the header set references one of the
        // given data sources.
        if (fromEmail.isUsingDataSource(dataSourcesToCheck)
            || toEmail.isUsingDataSource(dataSourcesToCheck)
            || subject.isUsingDataSource(dataSourcesToCheck)
            || _host.isUsingDataSource(dataSourcesToCheck)
            || _port.isUsingDataSource(dataSourcesToCheck)
            || _user.isUsingDataSource(dataSourcesToCheck)
            || _pass.isUsingDataSource(dataSourcesToCheck)
            || nvp.isUsingDataSource(dataSourcesToCheck)) {
            return true;
        }
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.ellelia.util.ReadyProvider#isReady()
     */
    public boolean isReady() {
        // Only sender, recipient, subject, host and port must be ready. User, password and headers
        // are not checked, so a configuration without credentials can be ready.
        if ((fromEmail.isReady() && toEmail.isReady()
             && subject.isReady() && _host.isReady()
             && _port.isReady())) {
            return true;
        }
        return false;
    }
    
    protected void readExternal(SerializationInput in)
                               throws IOException, ClassNotFoundException {
        // Only versions 1 to 3 are accepted. Any other number fails before anything else is read.
        int version = in.readByteVersion();
        if ((version > VERSION) || (version < 1)) {
            throw new UnsupportedVersion(version);
        }
        // There is no break after case 3, so a version 3 stream reads the port and then continues
        // into the host, user and password reads. A version 2 stream starts at the host, so the
        // port keeps whatever pair the object held before reading. A version 1 stream reads none
        // of these four fields.
        switch (version) {
        case 3:
            _port = NameValuePair.readFrom(in, null);
        case 2:
            _host = NameValuePair.readFrom(in, null);
            _user = NameValuePair.readFrom(in, null);
            _pass = NameValuePair.readFrom(in, null);
            break;
        case 1:
            break;
        }
        // These fields are present in every version, after the version-specific ones, so their
        // order must match what writeExternal emits after the password.
        nvp = NameValueProperties.readFrom(in, null);
        fromEmail = NameValuePair.readFrom(in, null);
        toEmail = NameValuePair.readFrom(in, null);
        subject = NameValuePair.readFrom(in, null);
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // Output is always in the version 3 layout. Adding a field means raising VERSION and
        // adding a new case above case 3, so that older streams still fall through correctly.
        out.writeByteVersion(VERSION);
        _port.writeOn(out);
        _host.writeOn(out);
        _user.writeOn(out);
        _pass.writeOn(out);
        nvp.writeOn(out);
        fromEmail.writeOn(out);
        toEmail.writeOn(out);
        subject.writeOn(out);
    }
    
    /* (non-Javadoc)
     * @see webtool.messaging.ProtocolProperties#writeXML(java.io.Writer)
     */
    @Override
    public void writeXML(Writer out) throws IOException {
        // The sender, recipient and subject are written as stubbed values in attributes. Host,
        // port, user and password are not written. With two headers, the result is a Configuration
        // element containing Headers with two Header children, each carrying a name attribute and
        // the value as text.
        out.write("<Configuration");
        out.write(XMLUtil.getAttribute(NL_FROM_ATTR, fromEmail.getStubbedValue()));
        out.write(XMLUtil.getAttribute(NL_TO_ATTR, toEmail.getStubbedValue()));
        out.write(XMLUtil.getAttribute(NL_SUBJECT_ATTR, subject.getStubbedValue()));
        // The iterator is taken once. Its first hasNext check decides between a self-closing
        // element and an element with a body and a closing tag.
        Iterator<NameValuePair> it = nvp.iterator();
        if (it.hasNext()) {
            out.write(">");
            out.write("<Headers>");
            while(it.hasNext()) {
                NameValuePair pair = it.next();
                out.write("<Header");
                out.write(XMLUtil.getAttribute("name", pair.getName()));
                out.write(">");
                out.write(XMLUtil.toXML(pair.getStubbedValue(), true));
                out.write("</Header>");
            }
            out.write("</Headers>");
            out.write("</Configuration>");
        } else {
            out.write("/>");
        }
    }

    /* (non-Javadoc)
     * @see webtool.messaging.ProtocolProperties#getProtocol()
     */
    @Override
    public Protocol getProtocol() {
        // This class always reports SMTP as its protocol.
        return Protocol.SMTP;
    }
}
