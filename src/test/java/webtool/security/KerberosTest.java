/*
 * Integration test that obtains a real Kerberos ticket by running Kinit in a child JVM, asks
 * GSS-API for an initial context token to HTTP/localhost, and walks that token's DER layers with
 * BouncyCastle, asserting each field. Each decoding block reads the data of the unknown tag left
 * by the previous block, so the blocks must run in order. A reachable KDC for the fixed realm and
 * a kerberos.config file under the install root are required.
 */
package webtool.security;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ProcessUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERConstructedSequence;
import org.bouncycastle.asn1.DERGeneralString;
import org.bouncycastle.asn1.DERInputStream;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUnknownTag;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class KerberosTest extends TestCase {

  public KerberosTest(String name) {
    super(name);
  }

  public void testSpnegoToken() throws Exception {
    // These properties mirror KerberosUtil.initializeKerberos but use fixed KDC and realm values,
    // which the realm assertion below expects.
    System.setProperty("java.security.krb5.kdc", "kdc.corp.example");
    System.setProperty("java.security.krb5.realm", "CORP.EXAMPLE");
    System.setProperty("java.security.auth.login.config", App.getInstallRoot() + "kerberos.config");
    System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");
    String server = "HTTP/localhost";
    // Kinit must finish first so that a ticket is in the cache; with useSubjectCredsOnly false,
    // GSS can pick it up without a JAAS Subject.
    startKinit();
    GSSManager manager = GSSManager.getInstance();
    GSSName serverName = manager.createName(server, null);
    Oid oid = new Oid("1.2.840.113554.1.2.2");
    GSSContext context = manager.createContext(serverName, oid, null, GSSContext.DEFAULT_LIFETIME);
    // An empty input token starts the handshake; the output is the first token to send to the
    // server.
    byte[] initSecToken = context.initSecContext(new byte[0], 0, 0);
    NegTokenInit token = new NegTokenInit(new String[]{"1.2.840.113554.1.2.2"}, 0, initSecToken, null);
    // assertEquals on byte arrays compares references, so this checks that NegTokenInit hands back
    // the same array it was given.
    assertEquals(token.getMechanismToken(), initSecToken);
    initSecToken = token.getMechanismToken();
    DERInputStream in = null;
    DERUnknownTag tag = null;
    try {
      in = new DERInputStream(new ByteArrayInputStream(initSecToken));
      // The outer GSS wrapper has an application tag, which this decoder returns as a
      // DERUnknownTag whose data holds the inner contents.
      DERObject obj = in.readObject();
      assertTrue(obj instanceof DERUnknownTag);
      tag = (DERUnknownTag)obj;
    }
    finally {
      if (in != null)
        in.close();
    }
    try {
      in = new DERInputStream(new ByteArrayInputStream(tag.getData()));
      DERObject obj = in.readObject();
      assertTrue(obj instanceof DERObjectIdentifier);
      DERObjectIdentifier derOID = (DERObjectIdentifier)obj;
      assertEquals(derOID.getId(), "1.2.840.113554.1.2.2");
      // Two raw bytes sit between the mechanism OID and the inner Kerberos message, so they are
      // read with read() rather than readObject.
      byte byte1 = (byte)in.read();
      byte byte2 = (byte)in.read();
      assertEquals(byte1, (byte)1);
      assertEquals(byte2, (byte)0);
      obj = in.readObject();
      assertTrue(obj instanceof DERUnknownTag);
      tag = (DERUnknownTag)obj;
    }
    finally {
      if (in != null)
        in.close();
    }
    try {
      in = new DERInputStream(new ByteArrayInputStream(tag.getData()));
      DERObject obj = in.readObject();
      assertTrue(obj instanceof DERConstructedSequence);
      DERConstructedSequence seq = (DERConstructedSequence)obj;

      // Fields are read in order and cast without checks; a missing or reordered field surfaces as
      // a ClassCastException or NoSuchElementException rather than as an assertion failure.
      Enumeration elems = seq.getObjects();
      DERTaggedObject taggedObj = (DERTaggedObject)elems.nextElement();
      assertEquals(0, taggedObj.getTagNo());
  
      obj = taggedObj.getObject();
      assertTrue(obj instanceof DERInteger);
      DERInteger integer = (DERInteger)obj;
      assertEquals(5, integer.getValue().intValue());
  
      taggedObj = (DERTaggedObject)elems.nextElement();
      assertEquals(1, taggedObj.getTagNo());

      obj = taggedObj.getObject();
      assertTrue(obj instanceof DERInteger);
      integer = (DERInteger)obj;
      assertEquals(14, integer.getValue().intValue());

      taggedObj = (DERTaggedObject)elems.nextElement();
      assertEquals(2, taggedObj.getTagNo());

      obj = taggedObj.getObject();
      assertTrue(obj instanceof DERBitString);
      DERBitString bitString = (DERBitString)obj;
      assertEquals(0, bitString.getPadBits());
      assertEquals(32, bitString.intValue());

      taggedObj = (DERTaggedObject)elems.nextElement();
      assertEquals(3, taggedObj.getTagNo());

      obj = taggedObj.getObject();
      // Tag 3 wraps the ticket, another application-tagged unknown tag that the next block
      // decodes.
      assertTrue(obj instanceof DERUnknownTag);
      tag = (DERUnknownTag)obj;
    }
    finally {
      if (in != null)
        in.close();
    }
    try {
      in = new DERInputStream(new ByteArrayInputStream(tag.getData()));
      DERObject obj = in.readObject();
      assertTrue(obj instanceof DERConstructedSequence);
      DERConstructedSequence seq = (DERConstructedSequence)obj;

      Enumeration elems = seq.getObjects();
      DERTaggedObject taggedObj = (DERTaggedObject)elems.nextElement();
      assertEquals(0, taggedObj.getTagNo());

      obj = taggedObj.getObject();
      assertTrue(obj instanceof DERInteger);
      DERInteger integer = (DERInteger)obj;
      assertEquals(5, integer.getValue().intValue());

      taggedObj = (DERTaggedObject)elems.nextElement(); // realm
      assertEquals(1, taggedObj.getTagNo());

      obj = taggedObj.getObject();
      assertTrue(obj instanceof DERGeneralString);
      DERGeneralString derString = (DERGeneralString)obj;
      // The ticket realm must equal the realm set in the system properties above.
      assertEquals("CORP.EXAMPLE", derString.getString());

      taggedObj = (DERTaggedObject)elems.nextElement(); // server name
      assertEquals(2, taggedObj.getTagNo());

      DERConstructedSequence principal = (DERConstructedSequence)taggedObj.getObject();
      taggedObj = (DERTaggedObject)principal.getObjectAt(0); // name-type
      assertEquals(0, taggedObj.getTagNo());

      obj = taggedObj.getObject();
      assertTrue(obj instanceof DERInteger);
      integer = (DERInteger)obj;
      assertEquals(0, integer.getValue().intValue());

      taggedObj = (DERTaggedObject)principal.getObjectAt(1); // name-strings
      assertEquals(1, taggedObj.getTagNo());

      DERConstructedSequence names = (DERConstructedSequence)taggedObj.getObject();
      derString = (DERGeneralString)names.getObjectAt(0);
      assertEquals("HTTP", derString.getString());
      derString = (DERGeneralString)names.getObjectAt(1);
      assertEquals("localhost", derString.getString());

      taggedObj = (DERTaggedObject)elems.nextElement();
      assertEquals(3, taggedObj.getTagNo());

      // Tag 3 is the ticket's encrypted part: two tagged integers with fixed expected values, then
      // an octet string.
      DERConstructedSequence ticket = (DERConstructedSequence)taggedObj.getObject();
      taggedObj = (DERTaggedObject)ticket.getObjectAt(0);
      assertEquals(0, taggedObj.getTagNo());

      obj = taggedObj.getObject();
      assertTrue(obj instanceof DERInteger);
      integer = (DERInteger)obj;
      assertEquals(16, integer.getValue().intValue());

      taggedObj = (DERTaggedObject)ticket.getObjectAt(1);
      assertEquals(1, taggedObj.getTagNo());

      obj = taggedObj.getObject();
      integer = (DERInteger)obj;
      assertEquals(3, integer.getValue().intValue());

      taggedObj = (DERTaggedObject)ticket.getObjectAt(2);
      assertEquals(2, taggedObj.getTagNo());

      obj = taggedObj.getObject();
      assertTrue(obj instanceof DEROctetString);
    }
    finally {
      if (in != null)
        in.close();
    }
  }

  public static void startKinit() throws Exception {
    final String installRoot = App.getInstallRoot();
    // One command line for Runtime.exec, which splits it on whitespace. It repeats the test's
    // Kerberos properties so the child JVM uses the same KDC, realm and login configuration, and
    // it runs the JDK's internal Kinit tool for a fixed test principal.
    final String arg = "java -mx512m " +
                 "-Dinstall.root=" + installRoot + " " +
                 "-Djava.security.krb5.kdc=kdc.corp.example -Djava.security.auth.login.config=" + installRoot + "kerberos.config " +
                 "-Djava.security.krb5.realm=CORP.EXAMPLE -Djavax.security.auth.useSubjectCredsOnly=false " +
                 "sun.security.krb5.internal.tools.Kinit testuser PASSWORD_PLACEHOLDER";
    final Process p = Runtime.getRuntime().exec(arg);

    // A one-element array lets the anonymous thread hand its result back, since locals captured by
    // inner classes cannot be reassigned.
    final String[] errorMsg = new String[1];
    // Stderr is drained on its own thread so the child cannot block on a full pipe; any text at
    // all is treated as a failure.
    Thread t = new Thread() {
      public void run() {
        InputStream in = null;
        try {
          StringBuffer sb = new StringBuffer();
          int c;
          in = p.getErrorStream();
          while ((c = in.read()) != -1)
            sb.append((char)c);
          if (sb.length() > 0) {
            errorMsg[0] = sb.toString();
          }
        } catch (IOException e) {
            AppLogger.logException(e);
        } finally {
            try {
              if (in != null) {
                in.close();
              }
            } catch (IOException ie) {
              AppLogger.logException(ie);
            }
        }
      }
    };
    t.start();

    int exitCode = -1;
    String exceptionString = null;
    try {
      // Waits up to 20 seconds for the reader thread, which ends when the child closes stderr,
      // normally at exit.
      t.join(20000);
      if (errorMsg[0] != null) {
        // When fail throws here, exitCode is still -1, so the finally block replaces the assertion
        // error with its own exception carrying the stderr text.
        fail(errorMsg[0]);
      }
      // exitValue throws IllegalThreadStateException if the child is still running; that path
      // destroys the process and rethrows the message.
      exitCode = p.exitValue();
    } catch (IllegalThreadStateException e) {
      exceptionString = e.getMessage();
    } finally {
      ProcessUtil.closeStreams(p);
      if (exceptionString != null) {
        p.destroy();
        throw new Exception(exceptionString);
      }
      if (exitCode != 0) {
        throw new Exception("Kinit exited with exit code " + exitCode + '\n' + errorMsg[0]);
      }
    }
  }

  /**
   * Builds a suite from every public test method of this class.
   */
  public static Test suite() {
    return new TestSuite(KerberosTest.class);
  }

  public static void main(String[] args) {
    com.ellelia.test.TestCase.start(KerberosTest.class, args);
  }
}
