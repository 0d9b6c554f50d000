package webtool.xml;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.StringUtil;
import com.ellelia.xml.xpath.IXPathProvider;
import com.ellelia.xml.xpath.XPathUtil;

import java.util.List;
import java.util.Vector;

/**
 * This is a base class for configuration elements which provide XPath
 * expressions.
 */
public abstract class AbstractXPathConfiguration 
    implements ApplyableConfiguration, ParasoftExternalizable,
               IXPathProvider  {
    /** The XPath for this configuration. */
    protected String xPath;
        
    /** Package-private constructor */
    AbstractXPathConfiguration(String xPath) {
        this.xPath = xPath;
    }

    /** Gets the xpath for this configuration element. */
    public String getXPath() {
        return xPath;
    }

    /** Sets the xpath for this configuration element. */
    public void setXPath(String xpath) {
        this.xPath = xpath;
    }

    /** Gets the short xpath for this configuration element. */
    public String getShortXPath() {
        // Derived from xPath on each call, so it follows any setXPath change.
        return XPathUtil.getShortXPath(xPath); 
    }

    /** Compares this class to another object. */
    public boolean equals(Object obj) {
        // Equality rests only on the XPath string, so instances of different subclasses with the
        // same XPath compare equal.
        boolean ret = false;
        if (obj instanceof AbstractXPathConfiguration) {
            AbstractXPathConfiguration other = (AbstractXPathConfiguration)obj;
            ret = StringUtil.equals(xPath, other.xPath);
        }
        return ret;
    }

    /**
     * Each call builds a new list whose only entry is this configuration.
     */
    public List<ParasoftExternalizable> getExternalizables() {
        List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
        list.add(this);
        return list;
    }
}
