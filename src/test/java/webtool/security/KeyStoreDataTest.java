/*
 * Fills a JKS key store definition with a path to an empty temporary file, an alias and both
 * passwords, asking for only the store password to be saved, then copies it with CopyUtil. The
 * copy must keep the name, the type, the absolute path, the alias and the store password, return
 * an empty private key password, and still report itself SSL-ready.
 */
package webtool.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelia.file.BaseFile;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.RelativeLocation;

import java.io.File;

import org.junit.Test;

/**
 * A client key store definition saved and read back: store type, path, alias, and the password
 * only where saving it was asked for.
 */
public class KeyStoreDataTest {

  @Test
  public void testSavedAndReadBack() throws Exception {
    File file = File.createTempFile("store", ".jks");
    file.deleteOnExit();
    KeyStoreData ksd = new KeyStoreData("Client Certificate");
    ksd.setCertificateStoreType(KeyStoreData.NL_JKS);
    ksd.setCertificateStorePath(new RelativeLocation(new BaseFile(file), ksd, false));
    ksd.setCertificateAlias("client");
    ksd.setCertificateStorePassword("store secret");
    ksd.setSaveCertificateStorePassword(true);
    ksd.setPrivateKeyPassword("key secret");

    KeyStoreData copy = (KeyStoreData)CopyUtil.copy(ksd);
    assertEquals("Client Certificate", copy.getName());
    assertEquals(KeyStoreData.NL_JKS, copy.getCertificateStoreType());
    // The path is compared through the BaseFile inside the relative location, as absolute paths,
    // so a relative form in the copy still matches.
    assertEquals(file.getAbsolutePath(), ((BaseFile)copy.getCertificateStorePath().getFile()).getFile().getAbsolutePath());
    assertEquals("client", copy.getCertificateAlias());
    assertEquals("store secret", copy.getCertificateStorePassword());
    // Only the store password was marked for saving, so the key password does not come back with
    // the copy and reads as an empty string.
    assertEquals("", copy.getPrivateKeyPassword());
    assertTrue(copy.isSSLReady(null));
  }
}
