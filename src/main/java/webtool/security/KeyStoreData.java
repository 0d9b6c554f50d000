package webtool.security;

import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceOwner;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.ReferenceableObject;
import com.ellelia.preferences.KeyStoreDataPreferenceProvider;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.NamedObject;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.xml.XMLUtil;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.data.MultiValue;
import webtool.data.PasswordMultiValue;
import webtool.data.PasswordTestValue;
import webtool.data.RelativeLocationMultiValue;

/**
 * Container for all key store data.
 */
public class KeyStoreData
    implements KeyStoreDataPreferenceProvider,
               NamedObject,
               ReadyProvider,
               ReferenceableObject,
               RelocatableBranch,
               ToolUsable,
               ControlFactory,
               DataSourceUser
{
    /**
     * A Key Store entry.
     */
    private static final String STR_KEY_STORE2 = WebtoolConstants.get("key.store2");

    /**
     * Generic error message for invalid key store file paths.
     */
    public static final String STR_KEYSTORE_INVALID = WebtoolConstants.get("key.store.file.path.invalid");

    public static final String NL_JKS    = "JKS";
    public static final String NL_JCEKS  = "JCEKS";
    public static final String NL_PKCS12 = "PKCS12";
    public static final String NL_BKS    = "BKS";
    public static final String NL_UBER   = "UBER";

    private static final String NL_KEY_STORE2 = "</KeyStore>";
    private static final String NL_USE_SAME_KEY_STORE = "useSameKeyStore";
    private static final String NL_NAME = "name";
    private static final String NL_KEY_STORE_FILE = "file";
    private static final String NL_KEY_STORE_TYPE = "type";
    private static final String NL_ALIAS = "alias";
    private static final String NL_PRIVATE_KEY = "<PrivateKey";

    /**
     * PKCS12 comes first, matching the default of every store type field. NL_JCEKS is not in this
     * list.
     */
    public static final String[] NL_KEY_STORE_TYPES = {
        NL_PKCS12,
        NL_JKS,
        NL_BKS,
        NL_UBER
    };

    private static final String NL_NEW_CLASS_NAME =
        "webtool.security.KeyStoreData";

    /**
     * Raising this needs a new case at the top of the readExternal switch that falls through to
     * the current newest case.
     */
    private static final int VERSION = 9;

    private String name;
    /**
     * Transient, and neither this field nor isReferenced is written by writeExternal, so both
     * start at their defaults after reading.
     */
    private transient Branch parentBranch;
    private transient boolean isReferenced = false;
    /**
     * All fourteen values are created non-null and registered with this object. isUsingDataSource
     * dereferences each of them.
     */
    protected MultiValue privateStoreType = new MultiValue(NL_PKCS12, this);
    protected MultiValue publicStoreType = new MultiValue(NL_PKCS12, this);
    protected MultiValue certificateStoreType = new MultiValue(NL_PKCS12, this);
    protected RelativeLocationMultiValue privateStorePath = new RelativeLocationMultiValue(this);
    protected RelativeLocationMultiValue publicStorePath = new RelativeLocationMultiValue(this);
    protected RelativeLocationMultiValue certificateStorePath = new RelativeLocationMultiValue(this);
    protected PasswordMultiValue privateStorePassword = new PasswordMultiValue(new PasswordTestValue(), this);
    protected PasswordMultiValue publicStorePassword = new PasswordMultiValue(new PasswordTestValue(), this);
    protected PasswordMultiValue certificateStorePassword = new PasswordMultiValue(new PasswordTestValue(), this);
    protected MultiValue privateKeyAlias = new MultiValue(this);
    protected PasswordMultiValue privateKeyPassword = new PasswordMultiValue(new PasswordTestValue(), this);
    protected MultiValue publicKeyAlias = new MultiValue(this);
    protected PasswordMultiValue publicKeyPassword = new PasswordMultiValue(new PasswordTestValue(), this);
    protected MultiValue certificateAlias = new MultiValue(this);
    private boolean keyStoreContainsKeys = true;
    private Vector<String> dataSourceNames = new Vector<String>();

    /**
     * Constructor.
     */
    public KeyStoreData()
    {
        // Do nothing.
    }

    /**
     * Constructor.
     *
     * @param   name    The name of the object.
     */
    public KeyStoreData(final String name) 
    {
        setName(name);
    }

    /**
     * Gets the private store type, in multivalue form.
     *
     * @return  The private store type.
     */
    public MultiValue getPrivateStoreTypeObj()
    {
        return this.privateStoreType;
    }

    /**
     * Gets the private store type.
     *
     * @param   bc  The batch context.
     *
     * @return  The private store type.
     */
    public String getPrivateStoreType(final BatchContext bc)
    {
        // When the certificate store also holds the keys, the private store getters read from the
        // certificate store. The private fields are kept but not consulted.
        if (this.keyStoreContainsKeys) {
            return getCertificateStoreType(bc);
        }
        return this.privateStoreType.getValue(bc);
    }

    /**
     * Gets the private store type.
     *
     * @return  The private store type.
     */
    public String getPrivateStoreType()
    {
        // Same redirection as above, but this getter returns the fixed value without a batch
        // context.
        if (this.keyStoreContainsKeys) {
            return this.certificateStoreType.getFixedValue();
        }
        return this.privateStoreType.getFixedValue();
    }

    /**
     * Sets the private store type.
     *
     * @param   type    The private store type.
     */
    public void setPrivateStoreType(final String type)
    {
        this.privateStoreType.setFixedValue(type);
    }

    /**
     * Gets the public store type, in multivalue form.
     *
     * @return  The public store type.
     */
    public MultiValue getPublicStoreTypeObj()
    {
        return this.publicStoreType;
    }

    /**
     * Gets the public store type.
     *
     * @param   bc  The batch context.
     *
     * @return  The public store type.
     */
    public String getPublicStoreType(final BatchContext bc)
    {
        // Public store getters follow the same redirection as the private ones.
        if (this.keyStoreContainsKeys) {
            return getCertificateStoreType(bc);
        }
        return this.publicStoreType.getValue(bc);
    }

    /**
     * Gets the public store type.
     *
     * @return  The public store type.
     */
    public String getPublicStoreType()
    {
        if (this.keyStoreContainsKeys) {
            return getCertificateStoreType();
        }
        return this.publicStoreType.getFixedValue();
    }

    /**
     * Sets the public store type.
     *
     * @param   type    The public store type.
     */
    public void setPublicStoreType(final String type)
    {
        this.publicStoreType.setFixedValue(type);
    }

    /**
     * Gets the certificate store type, in multi value form.
     *   
     * @return  the certificate store type, in multi value form.
     */
    public MultiValue getCertificateStoreTypeObj() 
    {
        return this.certificateStoreType;
    }

    /**
     * Gets the certificate store type.
     *   
     * @param   batchContext The batchContext.
     * @return  the certificate store type.
     */    
    public String getCertificateStoreType(final BatchContext batchContext)
    {
          return this.certificateStoreType.getValue(batchContext);
    }
        
    /**
     * Gets the certificate store type.
     *   
     * @return  the certificate store type.
     */
    @Override
    public String getCertificateStoreType()
    {
        
        return this.certificateStoreType.getFixedValue();
    }

    /**
     * Sets the certificate store type.
     *      
     * @param type the certificate store type.
     */
    public void setCertificateStoreType(final String type)
    {
        this.certificateStoreType.setFixedValue(type);
    }
        
    /**
     * Gets the private store path, in multivalue form.
     *
     * @return  The private store path.
     */
    public RelativeLocationMultiValue getPrivateStorePathObj()
    {
        return this.privateStorePath;
    }

    /**
     * Gets the private store path.
     *
     * @param   bc  The batch context.
     *
     * @return  The private store path.
     */
    public RelativeLocation getPrivateStorePath(final BatchContext bc)
    {
        // With a shared key store the certificate path is resolved, and privateStorePath is
        // ignored.
        if (this.keyStoreContainsKeys) {
            return getCertificateStorePath(bc);
        }
        final RelativeLocation path =
            this.privateStorePath.createRelativeLocation(bc);

        return path;
    }

    /**
     * Gets the private store path.
     *
     * @return  The private store path.
     */
    public RelativeLocation getPrivateStorePath()
    {
        if (this.keyStoreContainsKeys) {
            return getCertificateStorePath();
        }
        final RelativeLocation path =
            this.privateStorePath.getRelativeLocation();

        return path;
    }

    /**
     * Sets the private store path.
     *
     * @param   path    The private store path.
     */
    public void setPrivateStorePath(final RelativeLocation path)
    {
        this.privateStorePath.setRelativeLocation(path);
    }

    /**
     * Gets the public store path, in multivalue form.
     *
     * @return  The public store path.
     */
    public RelativeLocationMultiValue getPublicStorePathObj()
    {
        return this.publicStorePath;
    }

    /**
     * Gets the public store path.
     *
     * @param   bc  The batch context.
     *
     * @return  The public store path.
     */
    public RelativeLocation getPublicStorePath(final BatchContext bc)
    {
        if (this.keyStoreContainsKeys) {
            return getCertificateStorePath(bc);
        }
        final RelativeLocation path =
            this.publicStorePath.createRelativeLocation(bc);

        return path;
    }

    /**
     * Gets the public store path.
     *
     * @return  The public store path.
     */
    public RelativeLocation getPublicStorePath()
    {
        if (this.keyStoreContainsKeys) {
            return getCertificateStorePath();
        }
        final RelativeLocation path =
            this.publicStorePath.getRelativeLocation();

        return path;
    }

    /**
     * Sets the public store path.
     *
     * @param   path    The public store path.
     */
    public void setPublicStorePath(final RelativeLocation path)
    {
        this.publicStorePath.setRelativeLocation(path);
    }

    /**
     * Gets the certificate store path, in multivalue form.
     *
     * @return  The certificate store path.
     */
    public RelativeLocationMultiValue getCertificateStorePathObj()
    {
        return this.certificateStorePath;
    }

    /**
     * Gets the certificate store path.
     *
     * @param   bc  The batch context.
     *
     * @return  The certificate store path.
     */
    public RelativeLocation getCertificateStorePath(final BatchContext bc)
    {
        final RelativeLocation path =
            this.certificateStorePath.createRelativeLocation(bc);

        return path;
    }

    /**
     * Gets the certificate store path.
     *
     * @return  The certificate store path.
     */
    @Override
    public RelativeLocation getCertificateStorePath()
    {
        final RelativeLocation path =
            this.certificateStorePath.getRelativeLocation();

        return path;
    }

    /**
     * Sets the certificate store path.
     *
     * @param   path    The certificate store path.
     */
    public void setCertificateStorePath(final RelativeLocation path)
    {
         this.certificateStorePath.setRelativeLocation(path);
    }

    /**
     * Gets the public store password, in multivalue form.
     *
     * @return  The public store password.
     */
    public MultiValue getPublicStorePasswordObj()
    {
        return this.publicStorePassword;
    }

    /**
     * Gets the public store password.
     *
     * @param   bc  The batch context.
     *
     * @return  The public store password.
     */
    public String getPublicStorePassword(final BatchContext bc)
    {
        // Store passwords follow keyStoreContainsKeys like types and paths do. Key passwords and
        // aliases never redirect.
        if (this.keyStoreContainsKeys) {
            return getCertificateStorePassword(bc);
        }
        return this.publicStorePassword.getValue(bc);
    }

    /**
     * Gets the public store password.
     *
     * @return  The public store password.
     */
    public String getPublicStorePassword()
    {
        if (this.keyStoreContainsKeys) {
            return getCertificateStorePassword();
        }
        return this.publicStorePassword.getFixedValue();
    }

    /**
     * Sets the public store password.
     *
     * @param   password    The public store password.
     */
    public void setPublicStorePassword(final String password)
    {
        this.publicStorePassword.setFixedValue(password);
    }

  /**
     * Gets the private store password, in multivalue form.
     *
     * @return  The private store password.
     */
    public MultiValue getPrivateStorePasswordObj()
    {
        return this.privateStorePassword;
    }

    /**
     * Gets the private store password.
     *
     * @param   bc  The batch context.
     *
     * @return  The private store password.
     */
    public String getPrivateStorePassword(final BatchContext bc)
    {
        if (this.keyStoreContainsKeys) {
            return getCertificateStorePassword(bc);
        }
        return this.privateStorePassword.getValue(bc);
    }

    /**
     * Gets the private store password.
     *
     * @return  The private store password.
     */
    public String getPrivateStorePassword()
    {
        if (this.keyStoreContainsKeys) {
            return getCertificateStorePassword();
        }
        return this.privateStorePassword.getFixedValue();
    }

    /**
     * Sets the private store password.
     *
     * @param   password    The private store password.
     */
    public void setPrivateStorePassword(final String password)
    {
        this.privateStorePassword.setFixedValue(password);
    }

    /**
     * Gets the certificate store password, in multivalue form.
     *
     * @return  The certificate store password.
     */
    public MultiValue getCertificateStorePasswordObj()
    {
        return this.certificateStorePassword;
    }

    /**
     * Gets the certificate store password.
     *
     * @param   bc  The batch context.
     *
     * @return  The certificate store password.
     */
    public String getCertificateStorePassword(final BatchContext bc)
    {
        return this.certificateStorePassword.getValue(bc);
    }

    /**
     * Gets the certificate store password.
     *
     * @return  The certificate store password.
     */
    @Override
    public String getCertificateStorePassword()
    {
        return this.certificateStorePassword.getFixedValue();
    }

    /**
     * Sets the certificate store password.
     *
     * @param   password    The certificate store password.
     */
    public void setCertificateStorePassword(final String password)
    {
        this.certificateStorePassword.setFixedValue(password);
    }


    /**
     * Gets the private key alias, in multivalue form.
     *
     * @return  The private key alias.
     */
    public MultiValue getPrivateKeyAliasObj()
    {
        return this.privateKeyAlias;
    }

    /**
     * Gets the private key alias.
     *
     * @param   bc  The batch context.
     *
     * @return  The private key alias.
     */
    public String getPrivateKeyAlias(final BatchContext bc)
    {
        return this.privateKeyAlias.getValue(bc);
    }

    /**
     * Gets the private key alias.
     *
     * @return  The private key alias.
     */
    public String getPrivateKeyAlias()
    {
        return this.privateKeyAlias.getFixedValue();
    }

    /**
     * Sets the private key alias.
     *
     * @param   alias   The private key alias.
     */
    public void setPrivateKeyAlias(final String alias)
    {
        this.privateKeyAlias.setFixedValue(alias);
    }

    /**
     * Gets the private key password, in multivalue form.
     *
     * @return  The private key password.
     */
    public MultiValue getPrivateKeyPasswordObj()
    {
        return this.privateKeyPassword;
    }

    /**
     * Gets the private key password.
     *
     * @param   bc  The batch context.
     *
     * @return  The private key password.
     */
    public String getPrivateKeyPassword(final BatchContext bc)
    {
        return this.privateKeyPassword.getValue(bc);
    }

    /**
     * Gets the private key password.
     *
     * @return  The private key password.
     */
    public String getPrivateKeyPassword()
    {
        return this.privateKeyPassword.getFixedValue();
    }

    /**
     * Sets the private key password.
     *
     * @param   password    The private key password.
     */
    public void setPrivateKeyPassword(final String password)
    {
        this.privateKeyPassword.setFixedValue(password);
    }

    /**
     * Gets the public key alias, in multivalue form.
     *
     * @return  The public key alias.
     */
    public MultiValue getPublicKeyAliasObj()
    {
        return this.publicKeyAlias;
    }

    /**
     * Gets the public key alias.
     *
     * @param   bc  The batch context.
     *
     * @return  The public key alias.
     */
    public String getPublicKeyAlias(final BatchContext bc)
    {
        return this.publicKeyAlias.getValue(bc);
    }

    /**
     * Gets the public key alias.
     *
     * @return  The public key alias.
     */
    public String getPublicKeyAlias()
    {
        return this.publicKeyAlias.getFixedValue();
    }

    /**
     * Sets the public key alias.
     *
     * @param   alias   The public key alias.
     */
    public void setPublicKeyAlias(final String alias)
    {
        this.publicKeyAlias.setFixedValue(alias);
    }

    /**
     * Gets the public key password, in multivalue form.
     *
     * @return  The public key password.
     */
    public MultiValue getPublicKeyPasswordObj()
    {
        return this.publicKeyPassword;
    }

    /**
     * Gets the public key password.
     *
     * @param   bc  The batch context.
     *
     * @return  The public key password.
     */
    public String getPublicKeyPassword(final BatchContext bc)
    {
        return this.publicKeyPassword.getValue(bc);
    }

    /**
     * Gets the public key password.
     *
     * @return  The public key password.
     */
    public String getPublicKeyPassword()
    {
        return this.publicKeyPassword.getFixedValue();
    }

    /**
     * Sets the public key password.
     *
     * @param   password    The public key password.
     */
    public void setPublicKeyPassword(final String password)
    {
        this.publicKeyPassword.setFixedValue(password);
    }

    /**
     * Gets the certificate alias, in multivalue form.
     *
     * @return  The certificate alias.
     */
    public MultiValue getCertificateAliasObj()
    {
        return this.certificateAlias;
    }

    /**
     * Gets the certificate alias.
     *
     * @param   bc  The batch context.
     *
     * @return  The certificate alias.
     */
    public String getCertificateAlias(final BatchContext bc)
    {
        return this.certificateAlias.getValue(bc);
    }

    /**
     * Gets the certificate alias.
     *
     * @return  The certificate alias.
     */
    @Override
    public String getCertificateAlias()
    {
        // Yields null rather than failing if the alias value is absent.
        String alias = null;
        if (this.certificateAlias != null) {
            alias = this.certificateAlias.getFixedValue();
        }
        return alias;
    }

    /**
     * Sets the certificate alias.
     *
     * @param   alias   The certificate alias.
     */
    public void setCertificateAlias(final String alias)
    {
        this.certificateAlias.setFixedValue(alias);
    }

    /**
     * Determines whether the private store password should be saved in plain
     * text in properties.
     *
     * @return  True if the private store password should be saved in plain
     *          text; false if the password should be hidden.
     */
    public boolean getSavePrivateStorePassword()
    {
        // While the store is shared, the certificate store's save flag is reported.
        if (this.keyStoreContainsKeys) {
            return this.certificateStorePassword
                       .getSavePassword();
        }
        return this.privateStorePassword
                   .getSavePassword();
    }

    /**
     * Specifies whether the private store password should be saved as
     * plain text.
     *
     * @param   save    Specifies whether the password should be saved as
     *                  plain text. True if the private store password should
     *                  be saved in plain text; false if the password should
     *                  be hidden.
     */
    public void setSavePrivateStorePassword(final boolean save)
    {
        this.privateStorePassword
            .setSavePassword(save);
    }


    /**
     * Determines whether the public store password should be saved in plain
     * text in properties.
     *
     * @return  True if the public store password should be saved in plain
     *          text; false if the password should be hidden.
     */
    public boolean getSavePublicStorePassword()
    {
        // Same rule as the private store password flag.
        if (this.keyStoreContainsKeys) {
            return this.certificateStorePassword
                       .getSavePassword();
        }
        return this.publicStorePassword
                   .getSavePassword();
    }

    /**
     * Specifies whether the public store password should be saved as
     * plain text.
     *
     * @param   save    Specifies whether the password should be saved as
     *                  plain text. True if the public store password should
     *                  be saved in plain text; false if the password should
     *                  be hidden.
     */
    public void setSavePublicStorePassword(final boolean save)
    {
        this.publicStorePassword
            .setSavePassword(save);
    }

    /**
     * Determines whether the certificate store password should be saved in plain
     * text in properties.
     *
     * @return  True if the certificate store password should be saved in plain
     *          text; false if the password should be hidden.
     */
    public boolean getSaveCertificateStorePassword()
    {
        return this.certificateStorePassword
                   .getSavePassword();
    }

    /**
     * Specifies whether the certificate store password should be saved as
     * plain text.
     *
     * @param   save    Specifies whether the password should be saved as
     *                  plain text. True if the certificate store password should
     *                  be saved in plain text; false if the password should
     *                  be hidden.
     */
    public void setSaveCertificateStorePassword(final boolean save)
    {
        this.certificateStorePassword
            .setSavePassword(save);
    }

    /**
     * Determines whether the private key password should be saved in plain
     * text in properties.
     *
     * @return  True if the private key password should be saved in plain
     *          text; false if the password should be hidden.
     */
    public boolean getSavePrivateKeyPassword()
    {
        return this.privateKeyPassword
            .getSavePassword();
    }

    /**
     * Specifies whether the private key password should be saved as
     * plain text.
     *
     * @param   save    Specifies whether the password should be saved as
     *                  plain text. True if the private key password should
     *                  be saved in plain text; false if the password should
     *                  be hidden.
     */
    public void setSavePrivateKeyPassword(final boolean save)
    {
        this.privateKeyPassword
            .setSavePassword(save);
    }


    /**
     * Determines whether the public key password should be saved in plain
     * text in properties.
     *
     * @return  True if the public key password should be saved in plain
     *          text; false if the password should be hidden.
     */
    public boolean getSavePublicKeyPassword()
    {
        return this.publicKeyPassword
            .getSavePassword();
    }

    /**
     * Specifies whether the public key password should be saved as
     * plain text.
     *
     * @param   save    Specifies whether the password should be saved as
     *                  plain text. True if the public key password should
     *                  be saved in plain text; false if the password should
     *                  be hidden.
     */
    public void setSavePublicKeyPassword(final boolean save)
    {
        this.publicKeyPassword
            .setSavePassword(save);
    }

    /**
     * Returns true if the certificate and private key are both stored in the same 
     * keyStore. 
     * @return true if they are the same, false otherwise.
     */
    public boolean getKeyStoreContainsKeys()
    {
        return this.keyStoreContainsKeys;
    }

    /**
     * Specifies if the certificate and private key are both stored in the same keyStore.
     * @param keyStoreContainsKeys, boolean specifying if both are stored in the same keyStore. 
     */
    public void setKeyStoreContainsKeys(final boolean keyStoreContainsKeys)
    {
        this.keyStoreContainsKeys = keyStoreContainsKeys;
    }

    /* (non-Javadoc)
     * @see com.ellelia.gui.ControlFactory#createControl()
     */
    @Override
    public Component createControl()
    {
        return new KeyStorePanel(this);
    }

    /**
     * Gets the name of the key store data.
     *
     * @see com.ellelia.util.NamedObject#getName()
     *
     * @return  The name.
     */
    @Override
    public String getName()
    {
        return this.name;
    }

    /**
     * Sets the name of the key store data.
     *
     * @see com.ellelia.util.NamedObject#setName(java.lang.String)
     *
     * @param name  The name.
     */
    @Override
    public void setName(final String name)
    {
        // A null name is stored as an empty string, so getName and toString never see null from
        // here.
        if (name != null) {
            this.name = name;
        } else {
            this.name = "";
        }
    }

    /**
     * Returns true if configured with sufficient information to establish
     * ssl. 
     * @see com.ellelia.util.ReadyProvider#isReady()
     */
    @Override
    public boolean isReady()
    {
        // Ready if either the certificate store or the private store is usable. Both are checked
        // without a batch context.
        if (!isCertificateReady() &&
            !isPrivateStoreReady()) {
            return false;
        }
        return true;
    }

    private boolean isCertificateReady()
    {
        return isCertificateReady(null);
    }

    private boolean isCertificateReady(final BatchContext bc)
    {
        // A store counts as usable when its type has content and its path either exists or
        // resolves to a variable path reference. For example, a PKCS12 type with a missing file
        // but a variable reference still passes.
        if (this.certificateStoreType != null
                && StringUtil.hasContent(getCertificateStoreType(bc))
                && this.certificateStorePath != null
                && (this.certificateStorePath.exists()
                        || (this.certificateStorePath.getVariablePathReference(bc) != null))) {
            return true;
        }
        return false;
    }

    private boolean isPrivateStoreReady()
    {
        return isPrivateStoreReady(null);
    }

    private boolean isPrivateStoreReady(final BatchContext bc)
    {
        // The type check follows keyStoreContainsKeys through getPrivateStoreType, but the path
        // checked is always privateStorePath.
        if (this.privateStoreType != null
                && StringUtil.hasContent(getPrivateStoreType(bc))
                && this.privateStorePath != null
                && (this.privateStorePath.exists()
                        || (this.privateStorePath.getVariablePathReference(bc) != null))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if this object contains a properly set up certificate store
     * password and certificate store type for use with secure communication.
     *   
     * @param context The context, may be null.
     * @return true if the object can be used for secure communication.
     */
    @Override
    public boolean isSSLReady(final Object context)
    {
        BatchContext bc = null;
        // Any context that is not a BatchContext is treated as no context.
        if (context instanceof BatchContext) {
            bc = (BatchContext) context;
        }
        final boolean certificateReady = isCertificateReady(bc);
        // Only the presence of the password object is required, not a non-empty password.
        final boolean hasCertificateStorePassword =
            this.certificateStorePassword != null;
        if (certificateReady
                && hasCertificateStorePassword) {
            return true;
        }
        return false;
    }

    /**
     * @see com.ellelia.util.RelocatableBranch#setParentBranch(com.ellelia.util.Branch)
     */
    @Override
    public void setParentBranch(final Branch parent)
    {
        this.parentBranch = parent;
    }

    /**
     * @see com.ellelia.util.RelocatableBranch#getParentBranch()
     */
    @Override
    public Branch getParentBranch()
    {
        return this.parentBranch;
    }

    /**
     * @return Returns the isReferenced.
     */
    @Override
    public boolean getIsReferenced()
    {
        return this.isReferenced;
    }

    /**
     * @param isReferenced The isReferenced to set.
     */
    @Override
    public void setIsReferenced(final boolean isReferenced)
    {
        this.isReferenced = isReferenced;
    }

    /**
     * @see com.ellelia.tool.ToolUsable#getKeyValue(char)
     */
    @Override
    public String getKeyValue(final char key)
    {
        return null;
    }

    /**
     * @see com.ellelia.tool.ToolUsable#getSpecific()
     */
    @Override
    public Object getSpecific()
    {
        return null;
    }

    /**
     * @see com.ellelia.tool.ToolUsable#setFileAliasing(boolean)
     */
    @Override
    public boolean setFileAliasing(final boolean active)
    {
        return false;
    }

    /**
     * Compares this object with the supplied one to see if they point to the
     * exact same certificate store (type, location, password, and certificate
     * alias).
     * 
     * @param other The object to compare to
     * @return true if the certificate store definitions are the same in the two
     *         objects, false otherwise.
     */
    public boolean referencesSameCertificateAs(final KeyStoreData other)
    {
        if (other == null) {
            return false;
        }
        // Compares the value objects with Util.equals, so the result depends on their equality.
        // Neither keyStoreContainsKeys nor any private or public store field takes part.
        if (Util.equals(this.certificateStoreType, other.certificateStoreType)
                && Util.equals(this.certificateStorePath, other.certificateStorePath)
                && Util.equals(this.certificateStorePassword,
                        other.certificateStorePassword)
                && Util.equals(this.certificateAlias, other.certificateAlias)) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return STR_KEY_STORE2 + " " + getName();
    }
        
    /**
     * Method used for reading objects of this type from serialization input.
     *
     * @param   in  Stream from which object will be read.
     * @param   parentBranch    The parent branch containing this object.
     *
     * @return the newly created object
     *
     * @exception IOException in case of I/O error
     * @exception ClassNotFoundException in case of improper data
     */
    static public KeyStoreData readFrom(final SerializationInput in,
                                        final Branch parentBranch)
        throws IOException, ClassNotFoundException
    {
        in.startClass();
        final int classVersion = in.readByteVersion();

        if ((classVersion != 1) &&
            (classVersion != 2)) {
            throw new UnsupportedVersion(classVersion);
        }

        String className = in.readClassName();
        // Version 1 wrappers still carry a class name, but it is read and discarded, and the
        // current class is instantiated instead.
        if (classVersion == 1) {
            className = KeyStoreData.NL_NEW_CLASS_NAME;
        }

        final Class<?> current = Class.forName(className);
        // Only key store data classes may be instantiated from the stream.
        if (!KeyStoreData.class.isAssignableFrom(current)) {
            throw new IOException("Unexpected class: " + className);
        }
        KeyStoreData data = null;

        try {
            // Subclasses need an accessible no-argument constructor. Instantiation failures
            // surface as IOException carrying only the message.
            data = (KeyStoreData)current.newInstance();
        } catch (InstantiationException e) {
            AppLogger.logException(e);
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            AppLogger.logException(e);
            throw new IOException(e.getMessage());
        }

        // The parent is attached before the fields are read, so getParentBranch already returns it
        // while readExternal runs.
        data.setParentBranch(parentBranch);
        data.readExternal(in);
        in.endClass();

        return data;
    }

    /**
     * Writes this <code>KeyStoreData</code> to the given stream.
     * Classes should not override this method and instead override
     * {@link #writeExternal(SerializationOutput)}.
     * 
     * @param out   is a stream where object properties should be written
     * @throws IOException if something went wrong during the writing
     */
    public final void writeOn(final SerializationOutput out) throws IOException
    {
        out.startClass(this);
        // readFrom accepts wrapper versions 1 and 2, and the only difference it makes is the class
        // name handling.
        out.writeByteVersion(2);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    /**
     * Constructs this <code>KeyStoreData</code> object from the given
     * stream. Classes should not override this method and instead override
     * {@link #readExternal(SerializationInput)}.
     *
     * @param in    is a stream where object properties should be read from
     * @throws ClassNotFoundException if a class of a serialized object
     *         cannot be found.
     * @throws IOException if something went wrong during the reading
     */
    protected void readExternal(final SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        int version = in.readIntVersion();
        // The int version here is the field layout version; the byte version written by writeOn
        // only wraps it.
        if ((version < 1) || (version > VERSION)) {
            throw new UnsupportedVersion(version);
        }
        boolean savePrivateStorePassword = false;
        boolean savePublicStorePassword = false;
        boolean saveCertificateStorePassword = false;
        boolean savePrivateKeyPassword = false;
        boolean savePublicKeyPassword = false;
        //Certificate and Private Key can be in same keyStore
        this.keyStoreContainsKeys = false;
        // Cases run newest first and fall through, so a stream of version N reads the section
        // added at N and then every older section down to case 2. Version 1 has its own layout and
        // stops at its break. The version checks inside later cases skip sections that a newer
        // stream already supplied in a newer form higher up.
        switch (version) {
          // Every version the range check admits has a case, so this is reached only if VERSION is
          // raised without adding one.
          default:
            throw new UnsupportedVersion(version);
          case 1:
            savePrivateStorePassword = in.readBoolean("savePrivateStorePassword");
            // Version 1 has a single save flag for store passwords, which is applied to all three
            // stores.
            savePublicStorePassword = savePrivateStorePassword;
            saveCertificateStorePassword = savePrivateStorePassword;
            savePrivateKeyPassword = in.readBoolean("savePrivateKeyPassword");
            savePublicKeyPassword = in.readBoolean("savePublicKeyPassword");
            if (in.readBoolean("writeLastDirectory")) {
                // The last directory is read and discarded.
                in.readUTF("lastDirectory");
            }

            if (in.readBoolean("writePrivateStoreType")) {
                final String storeType = in.readUTF("privateStoreType");
                this.privateStoreType.setFixedValue(storeType);
                // From here the three store types are one shared MultiValue object, so a later
                // change to any of them changes all three. Paths and store passwords below are
                // shared the same way.
                this.publicStoreType = this.privateStoreType;
                this.certificateStoreType = this.privateStoreType;
            }

            if (in.readBoolean("writePrivateStorePath")) {
                final String path = in.readUTF("privateStorePath");
                BaseFile bf = new BaseFile(new File(path));
                RelativeLocation loc = new RelativeLocation( bf, this);
                this.privateStorePath.setRelativeLocation(loc);
                this.publicStorePath = this.privateStorePath;
                this.certificateStorePath = this.privateStorePath;
            }

            if (in.readBoolean("writePrivateStorePassword")
                    && savePrivateStorePassword) {
                final String password = in
                        .readEncryptedString("privateStorePassword");
                this.privateStorePassword.setFixedValue(password);
                this.privateStorePassword
                    .setSavePassword(savePrivateStorePassword);
                this.publicStorePassword = this.privateStorePassword;
                this.certificateStorePassword = this.privateStorePassword;
            }
            
            // Aliases and key passwords were always separate values, even in version 1.
            if (in.readBoolean("writePrivateKeyAlias")) {
                final String alias = in.readUTF("privateKeyAlias");
                this.privateKeyAlias.setFixedValue(alias);
            }

            if (in.readBoolean("writePrivateKeyPassword")
                    && savePrivateKeyPassword) {
                final String password = in.readEncryptedString(
                        "privateKeyPassword");
                this.privateKeyPassword.setFixedValue(password);
                this.privateKeyPassword
                    .setSavePassword(savePrivateKeyPassword);
            }

            if (in.readBoolean("writePublicKeyAlias")) {
                final String alias = in.readUTF("publicKeyAlias");
                this.publicKeyAlias.setFixedValue(alias);
            }

            if (in.readBoolean("writePublicKeyPassword")
                    && savePublicKeyPassword) {
                final String password = in.readEncryptedString(
                        "publicKeyPassword");
                this.publicKeyPassword.setFixedValue(password);
                this.publicKeyPassword
                .setSavePassword(savePublicKeyPassword);
            }
            
            if (in.readBoolean("writeCertificateAlias")) {
                final String alias = in.readUTF("certificateAlias");
                this.certificateAlias.setFixedValue(alias);
            }
            break;
          // No break here, so a version 9 stream goes on to read the version 8 password section
          // below.
          case 9:
            this.dataSourceNames = new Vector<String>();
            FileUtil.readUTF(in, "dataSourceName", this.dataSourceNames);
          case 8: 
            //added passwordMultiValue attributes
            if (in.readBoolean("privateKeyPassword")) {
                this.privateKeyPassword = (PasswordMultiValue)
                    PasswordMultiValue.readFrom(in, this);
            }
            if (in.readBoolean("publicKeyPassword")) {
                this.publicKeyPassword = (PasswordMultiValue)
                    PasswordMultiValue.readFrom(in, this);
            }
            if (in.readBoolean("privateStorePassword")) {
                this.privateStorePassword = (PasswordMultiValue)
                    PasswordMultiValue.readFrom(in, this);
            }
            if (in.readBoolean("publicStorePassword")) {
                this.publicStorePassword = (PasswordMultiValue)
                    PasswordMultiValue.readFrom(in, this);
            }
            if (in.readBoolean("certificateStorePassword")) {
                this.certificateStorePassword = (PasswordMultiValue)
                    PasswordMultiValue.readFrom(in, this);
            }
            /* break intentionally omitted. */
          case 7:
            // Version 9 already read the names in list form in case 9, so only versions 7 and 8
            // read the count and the names here.
            if (version < 9) {
                // Older versions store the data source names with an explicit count.
                final int dsSize = in.readInt("dataSourceNamesSize");
                this.dataSourceNames = new Vector<String>();
                for (int i = 0; i < dsSize ; i++) {
                    final String dataSourceName =
                            FileUtil.readUTF(in, "dataSourceName");
                    this.dataSourceNames.add(dataSourceName);
                }
            }
            // From version 8 the key passwords arrive whole as PasswordMultiValue in case 8.
            // Version 7 wrote five separate save flags followed by plain MultiValue key passwords,
            // which are converted here and given their flag.
            if (version < 8) {
                savePrivateStorePassword = 
                    in.readBoolean("savePrivateStorePassword");
                savePublicStorePassword = 
                    in.readBoolean("savePublicStorePassword");
                saveCertificateStorePassword =
                    in.readBoolean("saveCertificateStorePassword");
                savePrivateKeyPassword = 
                    in.readBoolean("savePrivateKeyPassword");
                savePublicKeyPassword = 
                    in.readBoolean("savePublicKeyPassword");
                
                if (in.readBoolean("privateKeyPassword")) {
                    this.privateKeyPassword =
                        PasswordMultiValue.createFromMultiValue(
                                MultiValue.readFrom(in, this));
                    this.privateKeyPassword.setSavePassword(
                            savePrivateKeyPassword);
                }
                if (in.readBoolean("publicKeyPassword")) {
                    this.publicKeyPassword =
                        PasswordMultiValue.createFromMultiValue(
                                MultiValue.readFrom(in, this));
                    this.publicKeyPassword.setSavePassword(
                            savePublicKeyPassword);
                }
            }
            if (in.readBoolean("privateKeyAlias")) {
                this.privateKeyAlias = MultiValue.readFrom(in, this);
            }
            if (in.readBoolean("publicKeyAlias")) {
                this.publicKeyAlias = MultiValue.readFrom(in, this);
            }
            if (in.readBoolean("certificateAlias")) {
                this.certificateAlias = MultiValue.readFrom(in, this);
            }
            // In a version 7 stream the store passwords follow the aliases, not the key passwords.
            // That is why this block sits apart from the one above.
            if (version < 8) {
                if (in.readBoolean("privateStorePassword")) {
                    this.privateStorePassword =
                        PasswordMultiValue.createFromMultiValue(
                                MultiValue.readFrom(in, this));
                    this.privateStorePassword.setSavePassword(
                            savePrivateStorePassword);
                }
                if (in.readBoolean("publicStorePassword")) {
                    this.publicStorePassword =
                        PasswordMultiValue.createFromMultiValue(
                                MultiValue.readFrom(in, this));
                    this.publicStorePassword.setSavePassword(
                            savePublicStorePassword);
                }
                if (in.readBoolean("certificateStorePassword")) {
                    this.certificateStorePassword =
                        PasswordMultiValue.createFromMultiValue(
                                MultiValue.readFrom(in, this));
                    this.certificateStorePassword.setSavePassword(
                            saveCertificateStorePassword);
                }
            }
            if (in.readBoolean("privateStoreType")) {
                this.privateStoreType = MultiValue.readFrom(in, this);
            }
            if (in.readBoolean("publicStoreType")) {
                this.publicStoreType = MultiValue.readFrom(in, this);
            }
            if (in.readBoolean("certificateStoreType")) {
                this.certificateStoreType = MultiValue.readFrom(in, this);
            }
            if (in.readBoolean("privateStorePath")) {
                this.privateStorePath = (RelativeLocationMultiValue)
                    RelativeLocationMultiValue.readFrom(in, this);
            }
            if (in.readBoolean("publicStorePath")) {
                this.publicStorePath = (RelativeLocationMultiValue)
                    RelativeLocationMultiValue.readFrom(in, this);
            }
            if (in.readBoolean("certificateStorePath")) {
                this.certificateStorePath = (RelativeLocationMultiValue)
                    RelativeLocationMultiValue.readFrom(in, this);
            }
            /* break intentionally omitted. */
          case 6: 
            //added loc to relative loc.  
            if (version < 7) {
                if (in.readBoolean("privateStorePath")) {
                    RelativeLocation loc = RelativeLocation.readFrom(in, this);
                    this.privateStorePath.setRelativeLocation(loc);
                }
                if (in.readBoolean("publicStorePath")) {
                    RelativeLocation loc = RelativeLocation.readFrom(in, this);
                    this.publicStorePath.setRelativeLocation(loc);
                }
                if (in.readBoolean("certificateStorePath")) {
                    RelativeLocation loc = RelativeLocation.readFrom(in, this);
                    this.certificateStorePath.setRelativeLocation(loc);
                }
            }
            /* break intentionally omitted. */
          case 5:
            //added keyStoreContainsKeys
            this.keyStoreContainsKeys = in.readBoolean("keyStoreContainsKeys", true);
            /* break intentionally omitted. */
          case 4: 
            // changed to relative file.
            if (version < 6) {
                if (in.readBoolean("privateStorePath")) {
                    RelativeLocation loc = FileUtil.readFileAdaptor(in, this);
                    this.privateStorePath.setRelativeLocation(loc);
                }
                if (in.readBoolean("publicStorePath")) {
                    RelativeLocation loc = FileUtil.readFileAdaptor(in, this);
                    this.publicStorePath.setRelativeLocation(loc);
                }
                if (in.readBoolean("certificateStorePath")) {
                    RelativeLocation loc = FileUtil.readFileAdaptor(in, this);
                    this.certificateStorePath.setRelativeLocation(loc);
                }
            }
            /* break intentionally omitted. */
          case 3: 
            // The name exists only from version 3; version 2 streams keep the default from the
            // constructor.
            this.name = in.readUTF("name");
            /* break intentionally omitted. */
          case 2: 
            // Versions 2 to 6 keep the save flags here. Version 7 read them in its own section,
            // and for version 8 and later the local flags stay false.
            if (version < 7) {
                savePrivateStorePassword = 
                    in.readBoolean("savePrivateStorePassword");
                savePublicStorePassword = 
                    in.readBoolean("savePublicStorePassword");
                saveCertificateStorePassword =
                    in.readBoolean("saveCertificateStorePassword");
                savePrivateKeyPassword = 
                    in.readBoolean("savePrivateKeyPassword");
                savePublicKeyPassword = 
                    in.readBoolean("savePublicKeyPassword");
            } 
            
            // Each legacy value is read only when its write flag is set. The flags themselves are
            // always consumed, because readBoolean runs before the save flag is tested.
            if (in.readBoolean("writeLastDirectory")) {
                // The last directory is read and discarded.
                in.readUTF("lastDirectory");
            }
            
            if (in.readBoolean("writePrivateStoreType")) {
                final String storeType = in.readUTF("privateStoreType");
                this.privateStoreType.setFixedValue(storeType);
            }

            if (in.readBoolean("writePublicStoreType")) {
                final String storeType = in.readUTF("publicStoreType");
                this.publicStoreType.setFixedValue(storeType);
            }

            if (in.readBoolean("writeCertificateStoreType")) {
                final String storeType = in.readUTF("certificateStoreType");
                this.certificateStoreType.setFixedValue(storeType);
            }
            
            if (in.readBoolean("writePrivateStorePath")) {
                final String path = in.readUTF("privateStorePath");
                BaseFile bf = new BaseFile(new File(path));
                RelativeLocation loc = new RelativeLocation(bf, this);
                this.privateStorePath.setRelativeLocation(loc);
            }

            if (in.readBoolean("writePublicStorePath")) {
                final String path = in.readUTF("publicStorePath");
                BaseFile bf = new BaseFile(new File(path));
                RelativeLocation loc = new RelativeLocation(bf, this);
                this.publicStorePath.setRelativeLocation(loc);
            }
            if (in.readBoolean("writeCertificateStorePath")) {
                final String path = in.readUTF("certificateStorePath");
                BaseFile bf = new BaseFile(new File(path));
                RelativeLocation loc = new RelativeLocation(bf, this);
                this.certificateStorePath.setRelativeLocation(loc);
            }
            
            // A password is restored, and its save flag kept, only when the stream both wrote it
            // and marked it to be saved.
            if (in.readBoolean("writePrivateStorePassword")
                    && savePrivateStorePassword) {
                final String password = in.readEncryptedString(
                        "privateStorePassword");
                this.privateStorePassword.setFixedValue(password);
                this.privateStorePassword
                        .setSavePassword(savePrivateStorePassword);
            } 

            if (in.readBoolean("writePublicStorePassword")
                    && savePublicStorePassword) {
                final String password = in.readEncryptedString(
                        "publicStorePassword");
                this.publicStorePassword.setFixedValue(password);
                this.publicStorePassword
                .setSavePassword(savePublicStorePassword);
            }

            if (in.readBoolean("writeCertificateStorePassword")
                    && saveCertificateStorePassword) {
                final String password = in.readEncryptedString(
                        "certificateStorePassword");
                this.certificateStorePassword.setFixedValue(password);
                this.certificateStorePassword
                    .setSavePassword(saveCertificateStorePassword);
            }
            if (in.readBoolean("writePrivateKeyAlias")) {
                final String alias = in.readUTF("privateKeyAlias");
                this.privateKeyAlias.setFixedValue(alias);
            }

            if (in.readBoolean("writePrivateKeyPassword")
                    && savePrivateKeyPassword) {
                final String password = in.readEncryptedString(
                        "privateKeyPassword");
                this.privateKeyPassword.setFixedValue(password);
                this.privateKeyPassword
                    .setSavePassword(savePrivateKeyPassword);
            }

            if (in.readBoolean("writePublicKeyAlias")) {
                final String alias = in.readUTF("publicKeyAlias");
                this.publicKeyAlias.setFixedValue(alias);
            }

            if (in.readBoolean("writePublicKeyPassword")
                    && savePublicKeyPassword) {
                final String password = in.readEncryptedString(
                        "publicKeyPassword");
                this.publicKeyPassword.setFixedValue(password);
                this.publicKeyPassword
                    .setSavePassword(savePublicKeyPassword);
            }
            
            if (in.readBoolean("writeCertificateAlias")) {
                final String alias = in.readUTF("certificateAlias");
                if (this.certificateAlias == null) {
                    this.certificateAlias = new MultiValue();
                }
                this.certificateAlias.setFixedValue(alias);
            }
        }
    }

    /**
     * Saves this <code>KeyStoreData</code> object to the given stream.
     *
     * @param out   specifies the stream that this object should be saved
     * to.
     * @throws IOException if this object cannot be written to the given
     *         stream.
     */
    protected void writeExternal(final SerializationOutput out)
        throws IOException
    {
        // Field order must mirror readExternal for version 9. Data source names come first (case
        // 9), then the five password values (case 8), then aliases, types and paths (case 7).
        // After those come keyStoreContainsKeys (case 5), name (case 3) and the legacy flag block
        // (case 2). Cases 6 and 4 read nothing for this version.
        out.writeIntVersion(VERSION);
        // Written as a list, which case 9 reads back with FileUtil.readUTF into the vector.
        // Versions 7 and 8 used an explicit count instead.
        FileUtil.writeUTF(out, this.dataSourceNames, "dataSourceName");
        if (this.privateKeyPassword == null) {
            out.writeBoolean(false, "privateKeyPassword");
        } else {
            out.writeBoolean(true, "privateKeyPassword");
            this.privateKeyPassword.writeOn(out);
        }
        if (this.publicKeyPassword == null) {
            out.writeBoolean(false, "publicKeyPassword");
        } else {
            out.writeBoolean(true, "publicKeyPassword");
            this.publicKeyPassword.writeOn(out);
        }
        if (this.privateStorePassword == null) {
            out.writeBoolean(false, "privateStorePassword");
        } else {
            out.writeBoolean(true, "privateStorePassword");
            this.privateStorePassword.writeOn(out);
        }
        if (this.publicStorePassword == null) {
            out.writeBoolean(false, "publicStorePassword");
        } else {
            out.writeBoolean(true, "publicStorePassword");
            this.publicStorePassword.writeOn(out);
        }
        if (this.certificateStorePassword == null) {
            out.writeBoolean(false, "certificateStorePassword");
        } else {
            out.writeBoolean(true, "certificateStorePassword");
            this.certificateStorePassword.writeOn(out);
        }
        if (this.privateKeyAlias == null) {
            out.writeBoolean(false, "privateKeyAlias");
        } else {
            out.writeBoolean(true, "privateKeyAlias");
            this.privateKeyAlias.writeOn(out);
        }
        if (this.publicKeyAlias == null) {
            out.writeBoolean(false, "publicKeyAlias");
        } else {
            out.writeBoolean(true, "publicKeyAlias");
            this.publicKeyAlias.writeOn(out);
        }
        if (this.certificateAlias == null) {
            out.writeBoolean(false, "certificateAlias");
        } else {
            out.writeBoolean(true, "certificateAlias");
            this.certificateAlias.writeOn(out);
        }
        if (this.privateStoreType == null) {
            out.writeBoolean(false, "privateStoreType");
        } else {
            out.writeBoolean(true, "privateStoreType");
            this.privateStoreType.writeOn(out);
        }
        if (this.publicStoreType == null) {
            out.writeBoolean(false, "publicStoreType");
        } else {
            out.writeBoolean(true, "publicStoreType");
            this.publicStoreType.writeOn(out);
        }
        if (this.certificateStoreType == null) {
            out.writeBoolean(false, "certificateStoreType");
        } else {
            out.writeBoolean(true, "certificateStoreType");
            this.certificateStoreType.writeOn(out);
        }
        if (this.privateStorePath == null) {
            out.writeBoolean(false, "privateStorePath");
        } else {
            out.writeBoolean(true, "privateStorePath");
            this.privateStorePath.writeOn(out);
        }
        if (this.publicStorePath == null) {
            out.writeBoolean(false, "publicStorePath");
        } else {
            out.writeBoolean(true, "publicStorePath");
            this.publicStorePath.writeOn(out);
        }
        if (this.certificateStorePath == null) {
            out.writeBoolean(false, "certificateStorePath");
        } else {
            out.writeBoolean(true, "certificateStorePath");
            this.certificateStorePath.writeOn(out);
        }
        // Case 5 reads this flag with the same extra argument, so both sides must change together.
        out.writeBoolean(this.keyStoreContainsKeys, "keyStoreContainsKeys", true);
        out.writeUTF(this.name, "name");
        // These fifteen false flags match, one for one, the fifteen readBoolean calls of the
        // version 2 block. A current stream therefore passes through that block reading flags
        // only. Adding or removing a flag here without changing that block misaligns everything
        // after it.
        out.writeBoolean(false, "writeLastDirectory");
        out.writeBoolean(false, "writePrivateStoreType");
        out.writeBoolean(false, "writePublicStoreType");
        out.writeBoolean(false, "writeCertificateStoreType");
        out.writeBoolean(false, "writePrivateStorePath");
        out.writeBoolean(false, "writePublicStorePath");
        out.writeBoolean(false, "writeCertificateStorePath");
        out.writeBoolean(false, "writePrivateStorePassword");
        out.writeBoolean(false, "writePublicStorePassword");
        out.writeBoolean(false, "writeCertificateStorePassword");
        out.writeBoolean(false, "writePrivateKeyAlias");
        out.writeBoolean(false, "writePrivateKeyPassword");
        out.writeBoolean(false, "writePublicKeyAlias");
        out.writeBoolean(false, "writePublicKeyPassword");
        out.writeBoolean(false, "writeCertificateAlias");
    }

    /**
     * Writes this key store to XML.
     *
     * @param out   The output stream.
     * @param wc    The write context.
     *
     * @throws IOException  If an I/O error occurs.
     */
    public void writeXML(final Writer out, final WriteContext wc)
        throws IOException
    {
        // Output has the form KeyStore name, then a Certificate element with file, type and alias,
        // then a PrivateKey element with useSameKeyStore and alias, then the closing tag. Only
        // fixed values are written, never values resolved from a batch context.
        out.write("<KeyStore");
        out.write(XMLUtil.getAttribute(NL_NAME, getName()));
        out.write(">");

        // write the Certificate tag first.
        out.write("<Certificate");
        String storePath = "";
        // Without a certificate path the file attribute is written empty.
        if (this.certificateStorePath != null) {
          storePath = this.certificateStorePath.getRelativeLocation().getFile().getIdentifier();
        }
        out.write(XMLUtil.getAttribute(NL_KEY_STORE_FILE, storePath));
        out.write(XMLUtil.getAttribute(NL_KEY_STORE_TYPE, this
                .certificateStoreType.getFixedValue()));
        out.write(XMLUtil.getAttribute(NL_ALIAS, this
                .certificateAlias.getFixedValue()));
        out.write("/>");
        
        // write PrivateKey information, with keyStore info now appearing
        // inside it.
        out.write(NL_PRIVATE_KEY);
        out.write(XMLUtil.getAttribute(NL_USE_SAME_KEY_STORE,
                                       this.keyStoreContainsKeys));
        
        // With a shared store the PrivateKey element carries no file or type of its own; readers
        // take them from the Certificate element.
        if (!this.keyStoreContainsKeys) {
            storePath = "";
            if (this.privateStorePath != null) {
              storePath = this.privateStorePath.getRelativeLocation().getFile().getIdentifier();
            }
            out.write(XMLUtil.getAttribute(NL_KEY_STORE_FILE, storePath));
            out.write(XMLUtil.getAttribute(NL_KEY_STORE_TYPE,
                                           this.privateStoreType.getFixedValue()));
        }
        out.write(XMLUtil.getAttribute(NL_ALIAS, this.privateKeyAlias
                .getFixedValue()));
        out.write("/>");

        out.write(NL_KEY_STORE2);
    }

    /**
     * Returns all data source names associated with this object.
     *
     * @return the data source names. It should not be modified by
     * the invoking code.
     */
    public final Vector<String> getDataSourceNames()
    {
        return this.dataSourceNames;
    }

    /**
     * Replaces the current data source names associated with this object a
     * new array of names.
     *
     * @param names an array of data source names that will replace the
     * current list of names. This code does a deep copy of the contents of this
     * parameter (clone is not used) thus it may be freely modified after this
     * call.
     */
    public final void setDataSourceNames(final Vector<String> names) {
        // Cleared before copying, so passing the vector returned by getDataSourceNames leaves it
        // empty. Null or empty names in the input are dropped.
        this.dataSourceNames.clear();
        if (names != null) {
          for (final String name : names) {
              addDataSourceName(name);
          }
        }
    }

    /**
     * Removes current data source names associated with this object and sets
     * new data source.
     *
     * @param dataSourceName the name of the data source that
     *                   associates with this object.
     */
    public final void setDataSourceName(final String dataSourceName)
    {
        // A null or empty name leaves the list empty.
        this.dataSourceNames.clear();
        addDataSourceName(dataSourceName);
    }

    private void addDataSourceName(final String dataSourceName)
    {
        // Only names with content are stored; duplicates are kept.
        if (StringUtil.hasContent(dataSourceName)) {
            this.dataSourceNames.add(dataSourceName);
        }
    }

    /**
     * Returns true if this object contains data source references and
     * data sources is available for use.
     *
     * @return true this object uses data source(s) and it has access to them.
     */
    public final boolean isDataSourceAvailable()
    {
        // This reflects the names the owning branch makes available, not the names stored on this
        // object. It is false when there is no owner.
        final SortedSet<String> sourceNames = getDataSources();
        if ((sourceNames == null) || sourceNames.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Returns all data sources that are available to this object.
     *
     * @return sorted set of data source names that are available to this
     *          object, or null if there is no data source owner.
     */
    public final SortedSet<String> getDataSources()
    {
        SortedSet<String> result = null;
        // The owner is found through BranchUtil.getBranch starting from this object.
        final DataSourceOwner owner = (DataSourceOwner)
            BranchUtil.getBranch(this, DataSourceOwner.class);
        if (owner != null) {
            result = owner.getDataSourceNames(this);
        }

        return result;
    }

    /**
     * Returns a data source data with a specified name or null if a data
     * source with that name cannot be found.
     *
     * @param sourceName the name of the data source. This cannot be null.
     * @return a data source with the specified name or null if a data source
     * with that name cannot be found.
     */
    public final DataSource getDataSource(final String sourceName)
    {
        final DataSourceOwner owner = (DataSourceOwner)
            BranchUtil.getBranch(this, DataSourceOwner.class);
        if (owner != null) {
            return owner.resolveDataSource(sourceName);
        }

        return null;
    }

    /**
     * Returns true if this object can use a data source.
     *
     * @return true because this object can use a data source.
     */
    public boolean canAcceptDataSource()
    {
        return true;
    }

    /**
     * Retrieves the name of the first <code>DataSource</code> name
     * associated with this object.
     *
     * @return if there is a <code>DataSource</code> associated with this
     * object then name of that data source is returned; otherwise
     * <code>null</code> is returned.
     */
    public final String getDataSourceName() {
        String dataSourceName = null;
        // Only the first stored name counts as the data source; any others are ignored here.
        if (this.dataSourceNames.size() > 0) {
            dataSourceName = this.dataSourceNames.elementAt(0);
        }
        return dataSourceName;
    }

    /**
     * Copies the references to the data source associated with this object
     * to the top batch context.
     *
     * @param tbc top batch context.
     */
    @Override
    public final void addDataSources(final TopBatchContext tbc)
    {
        // Only the first data source is added, and only when at least one value refers to one of
        // its columns.
        if (StringUtil.hasContent(getDataSourceName()) &&
            isUsingDataSource()) {
            final String dsName = getDataSourceName();
            final DataSource source = getDataSource(dsName);
            if (source != null) {
                tbc.addDataSource(source);
            }
        }
    }

    /**
     * Indicates whether test is directly using a particular data source.
     *
     * This method does not check that a data source is actually being used by
     * this object, it only checks whether it is associated with it.
     *
     * @param name the data source name to test.
     * @return true if test directly using the specified data source.
     */
    public boolean directlyUsesDataSource(final String name)
    {
        boolean uses = false;

        // Compares against the first stored name only.
        final String dataSourceName = getDataSourceName();
        if (dataSourceName != null) {
            uses = dataSourceName.equals(name);
        }

        return uses;
    }

    /**
     * Accepts visitor to this class.
     *
     * @param visitor the visitor to accept.
     */
    @Override
    public void acceptVisitor(final DataSourceUserVisitor visitor)
    {
    }

    /**
     * Adds names of the columns of all data sources referenced used by this test.
     *
     * @param columnNames the set of column names where the names
     * will be added to.
     */
    public void addReferencedColumnNames(final Set<String> columnNames)
    {
    }

    /**
     * Replaces each associated data source name equal to the old name with
     * the new name, as long as no data source with the old name can still
     * be resolved.
     */
    @Override
    public void dataSourceNameChanged(final String oldName, final String newName)
    {
        // A stored name is renamed only while no data source with the old name can still be
        // resolved.
        for (int i = 0; i < this.dataSourceNames.size(); i++) {
            final String dataSourceName = this.dataSourceNames.elementAt(i);
            if (StringUtil.equals(oldName, dataSourceName) &&
                (getDataSource(oldName) == null)) {
                this.dataSourceNames.setElementAt(newName, i);
            }
        }
    }

    /**
     * Returns the names of the columns of all data sources used by this test.
     * @return the names of the columns of all data sources used by this test.
     */
    public Set<String> getDataSourceColumnsSet()
    {
        // The column set is sorted and drops null names. It is null when the source cannot be
        // resolved or has no column list, and may be empty.
        final DataSource ds = getDataSource(getDataSourceName());
        Set<String> columnsSet = null;

        if (ds != null && ds != null) {
            final Collection<String> columns = ds.getColumnNames();
            if (columns != null) {
                columnsSet = new TreeSet<String>();
                for (final String name : columns) {
                    if (name != null) {
                        columnsSet.add(name);
                    }
                }
                return columnsSet;
            }
        }
        return columnsSet;
    }
    
    /**
     * Returns true if it uses a data source.
     * @return true if it uses a data source.
     */
    public boolean isUsingDataSource()
    {
        // False whenever the first data source cannot be resolved.
        final Set<String> columnsSet = getDataSourceColumnsSet();
        return isUsingDataSource(columnsSet);
    }

    /**
     * Returns true if it uses a data source.
     *
     * @param columns the set of columns that are in the data source
     * that is being used. If this is null, then this returns false
     * because no column information was found.
     * @return true if it uses a data source.
     */
    public boolean isUsingDataSource(final Set<String> columns)
    {
        // A null column set means no column information, so nothing can be in use. An empty set is
        // still passed on to every value.
        if (columns == null) {
            return false;
        }

        // True as soon as any one of the fourteen values refers to a column in the set.
        if (!this.privateStoreType.isUsingDataSource(columns) &&
            !this.publicStoreType.isUsingDataSource(columns) &&
            !this.certificateStoreType.isUsingDataSource(columns) &&
            !this.privateStorePath.isUsingDataSource(columns) &&
            !this.publicStorePath.isUsingDataSource(columns) &&
            !this.certificateStorePath.isUsingDataSource(columns) &&
            !this.privateStorePassword.isUsingDataSource(columns) &&
            !this.publicStorePassword.isUsingDataSource(columns) &&
            !this.certificateStorePassword.isUsingDataSource(columns) &&
            !this.privateKeyAlias.isUsingDataSource(columns) &&
            !this.publicKeyAlias.isUsingDataSource(columns) &&
            !this.certificateAlias.isUsingDataSource(columns) &&
            !this.publicKeyPassword.isUsingDataSource(columns) &&
            !this.privateKeyPassword.isUsingDataSource(columns)) {
            return false;
        }

        return true;
    }
}
