/*
 * Bean-style accessor pairs for one key store's settings: type, file path, last browsed directory,
 * key store and private key passwords, private key and certificate aliases, and one flag per
 * password saying whether it should be saved.
 */
package webtool.security;

public interface KeyStoreAdaptor
{
  public String getKeyStoreType();
  public void setKeyStoreType(String keyStoreType);
  public String getKeyStorePath();
  public void setKeyStorePath(String keyStorePath);
  public String getLastDirectory();
  public void setLastDirectory(String lastDirectory);
  public String getKeyStorePassword();
  public void setKeyStorePassword(String keyStorePassword);
  public String getPrivateKeyAlias();
  public void setPrivateKeyAlias(String privateKeyAlias);
  public String getPrivateKeyPassword();
  public void setPrivateKeyPassword(String privateKeyPassword);
  public String getCertificateAlias();
  public void setCertificateAlias(String certificateAlias);
  public boolean getSaveKeyStorePassword();
  public void setSaveKeyStorePassword(boolean saveKeyStorePassword);
  public boolean getSavePrivateKeyPassword();
  public void setSavePrivateKeyPassword(boolean savePrivateKeyPassword);
}
