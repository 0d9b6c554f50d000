/*
 * Encodes a NegTokenInit that carries one mechanism and a 300-byte token, then parses the bytes
 * back with Bouncy Castle's ASN.1 reader. It checks the outer application-tagged framing and its
 * length, the object identifier that leads the content, and the context-tagged fields of the inner
 * sequence.
 */
package webtool.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.junit.Test;

/**
 * The SPNEGO token sent in a Negotiate header: GSS-API framing around a NegTokenInit.
 */
public class NegTokenInitTest {

  private static final String KRB5 = "1.2.840.113554.1.2.2";

  @Test
  public void testEncodesMechanismAndToken() throws Exception {
    // 300 bytes is more than 255, so the outer length needs the two-byte long form checked below;
    // filling with (byte)i gives a pattern that wraps at 256 and exposes any truncation or shift.
    byte[] mechToken = new byte[300];
    for (int i = 0; i < mechToken.length; i++) {
      mechToken[i] = (byte)i;
    }
    byte[] encoded = new NegTokenInit(new String[] {KRB5}, 0, mechToken, null).toByteArray();

    // [APPLICATION 0], constructed, with a long-form length.
    assertEquals(0x60, encoded[0] & 0xff);
    assertEquals(0x82, encoded[1] & 0xff);
    // The header is the tag byte, the long-form marker and two length bytes, four bytes in all;
    // the big-endian length must cover exactly the rest of the array.
    assertEquals(encoded.length - 4, ((encoded[2] & 0xff) << 8) | (encoded[3] & 0xff));

    // Reading starts after those four bytes, so the stream yields the framed contents one object
    // at a time.
    ASN1InputStream in = new ASN1InputStream(new ByteArrayInputStream(encoded, 4, encoded.length - 4));
    assertEquals("1.3.6.1.5.5.2", ((DERObjectIdentifier)in.readObject()).getId());
    ASN1TaggedObject negotiationToken = (ASN1TaggedObject)in.readObject();
    assertEquals(0, negotiationToken.getTagNo());
    ASN1Sequence fields = (ASN1Sequence)negotiationToken.getObject();
    // No flags and no MIC: the mechanism list and the token only.
    assertEquals(2, fields.size());
    ASN1TaggedObject mechTypes = (ASN1TaggedObject)fields.getObjectAt(0);
    assertEquals(0, mechTypes.getTagNo());
    assertEquals(KRB5, ((DERObjectIdentifier)((ASN1Sequence)mechTypes.getObject()).getObjectAt(0)).getId());
    ASN1TaggedObject token = (ASN1TaggedObject)fields.getObjectAt(1);
    // The token sits under context tag 2; tag 1 is absent because the flags argument was 0.
    assertEquals(2, token.getTagNo());
    assertArrayEquals(mechToken, ((DEROctetString)token.getObject()).getOctets());
  }
}
