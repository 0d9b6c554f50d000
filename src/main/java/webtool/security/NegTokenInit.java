package webtool.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * The SPNEGO NegTokenInit (RFC 4178) that carries the first token of a mechanism in the Negotiate scheme.
 */
public class NegTokenInit
{
    /** The SPNEGO mechanism OID that heads the initial context token. */
    private static final String NL_SPNEGO_OID = "1.3.6.1.5.5.2";

    private String[] mechTypes;
    private int reqFlags;
    private byte[] mechToken;
    private byte[] mechListMIC;

    /**
     * @param mechTypes   the mechanism OIDs offered, preferred first.
     * @param reqFlags    the context flags, left out when 0.
     * @param mechToken   the first token of the preferred mechanism, or null.
     * @param mechListMIC the checksum of the mechanism list, or null.
     */
    public NegTokenInit(String[] mechTypes, int reqFlags, byte[] mechToken, byte[] mechListMIC)
    {
        this.mechTypes = mechTypes;
        this.reqFlags = reqFlags;
        this.mechToken = mechToken;
        this.mechListMIC = mechListMIC;
    }

    public byte[] getMechanismToken()
    {
        return mechToken;
    }

    /**
     * Encodes the token as a GSS-API initial context token: [APPLICATION 0] { SPNEGO OID, [0] NegTokenInit }.
     */
    public byte[] toByteArray()
    {
        try {
            return encode();
        } catch (IOException e) {
            // only in-memory streams are written
            throw new IllegalStateException(e);
        }
    }

    private byte[] encode() throws IOException
    {
        ASN1EncodableVector types = new ASN1EncodableVector();
        for (int i = 0; i < mechTypes.length; i++) {
            types.add(new DERObjectIdentifier(mechTypes[i]));
        }
        ASN1EncodableVector fields = new ASN1EncodableVector();
        fields.add(new DERTaggedObject(true, 0, new DERSequence(types)));
        if (reqFlags != 0) {
            fields.add(new DERTaggedObject(true, 1, new DERBitString(new byte[] {(byte)reqFlags}, 0)));
        }
        if (mechToken != null) {
            fields.add(new DERTaggedObject(true, 2, new DEROctetString(mechToken)));
        }
        if (mechListMIC != null) {
            fields.add(new DERTaggedObject(true, 3, new DEROctetString(mechListMIC)));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new DERObjectIdentifier(NL_SPNEGO_OID).getDEREncoded());
        body.write(new DERTaggedObject(true, 0, new DERSequence(fields)).getDEREncoded());
        byte[] content = body.toByteArray();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Constructed application tag 0.
        out.write(0x60);
        writeLength(out, content.length);
        out.write(content);
        return out.toByteArray();
    }

    private static void writeLength(ByteArrayOutputStream out, int length)
    {
        if (length < 0x80) {
            out.write(length);
            return;
        }
        int bytes = 0;
        for (int l = length; l > 0; l >>>= 8) {
            bytes++;
        }
        out.write(0x80 | bytes);
        for (int i = bytes - 1; i >= 0; i--) {
            out.write(length >>> (8 * i));
        }
    }
}
