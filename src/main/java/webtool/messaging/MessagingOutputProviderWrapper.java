package webtool.messaging;

import com.ellelia.tool.AbstractSerializableOutputObject;
import com.ellelia.tool.AggregateOutputProvider;
import com.ellelia.tool.AuxiliaryOutputProvider;
import com.ellelia.tool.AuxiliaryOutputProviderProvider;
import com.ellelia.tool.NamedOutputProvider;
import com.ellelia.tool.NamedOutputProviderProvider;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.SerializableNamedOutputProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolReference;
import com.ellelia.tool.ToolReferenceOutputProviderProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Wrapper for MessagingOutputProvider.
 *
 */
public class MessagingOutputProviderWrapper extends AbstractSerializableOutputObject implements AggregateOutputProvider, AuxiliaryOutputProviderProvider, OutputProviderProvider {

    // serialization version number
    private static final int VERSION = 1;

    /**
     * This stays null after the no-argument constructor until readExternal restores it.
     */
    private MessagingOutputProvider _provider;
    private AuxiliaryOutputProvider _auxiliaryOutputProvider;

    // This output provider contains only the outputs that were
    // produced directly by the tool.
    private SerializableNamedOutputProvider _namedOutputProvider;

    /**
     * Initialize the output provider serialization only constructor
     */
    public MessagingOutputProviderWrapper() {
    }

    /**
     * Initialize the output provider to contain the direct outputs of the tool.
     * @param provider MessagingOutputProvider
     * @param toolReference the tool that produced these results
     * @param namedOutputProvider the direct outputs of the tool
     */
    public MessagingOutputProviderWrapper(MessagingOutputProvider provider, ToolReference toolReference, SerializableNamedOutputProvider namedOutputProvider) {
        // The superclass keeps the reference as _toolReference, which getTool and readExternal use
        // later.
        super(toolReference);
        _provider = provider;
        _namedOutputProvider = namedOutputProvider;
    }

    /**
     * Restore the MessagingOutputProvider from the stream.
     * @param in the source of the serialized information.
     * @throws IOException if there is an I/O exception
     * @throws ClassNotFoundException if there is a missing class
     */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        byte version = in.readByteVersion();
        // Only versions 1 through VERSION are accepted; a new format means raising VERSION and
        // adding a case below.
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        // Reads must follow writeExternal's order: superclass state, direct outputs, auxiliary
        // flag and auxiliary provider, then the messaging provider.
        super.readExternal(in);
        switch (version) {
            case 1:
                _namedOutputProvider = (SerializableNamedOutputProvider) readFrom(in, _toolReference);
                // The "haveAuxOutput" key and its false default must match writeExternal, or the
                // optional auxiliary block is misread.
                if (in.readBoolean("haveAuxOutput", false)) {
                    _auxiliaryOutputProvider = AuxiliaryOutputProvider.readFrom(in, this);
                }
                _provider = MessagingOutputProvider.readFrom(in, this);
                break;
            default:
                throw new UnsupportedVersion(version);
        }
    }

    /**
     * Serialize the MessagingOutputProviderWrapper to the stream.
     * @param out the target of the serialized information.
     * @throws IOException if there is an I/O exception
     */
    @Override
    protected void writeExternal(SerializationOutput out) throws IOException {
        // The direct outputs and the messaging provider are written unconditionally, so both must
        // be set before serializing.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        _namedOutputProvider.writeOn(out);
        out.writeBoolean(_auxiliaryOutputProvider != null, "haveAuxOutput", false);
        if (_auxiliaryOutputProvider != null) {
            _auxiliaryOutputProvider.writeOn(out);
        }
        _provider.writeOn(out);
    }

    /**
     * @see com.ellelia.tool.OutputProviderProvider#getOutputProviders()
     */
    public Iterator<OutputProvider> getOutputProviders() {
        // Attachment-aware tools also get the attachment count, so their attachment outputs can be
        // listed.
        final Iterator<OutputProvider> it = (handlesAttachment() ? _provider.getOutputProviders(getNamedOutputProvider(), getAttachmentsSize())
                : _provider.getOutputProviders(getNamedOutputProvider()));
        ToolReferenceOutputProviderProvider trop = new ToolReferenceOutputProviderProvider(_toolReference);
        final Iterator<OutputProvider> it2 = trop.getOutputProviders();
        // Chains the messaging provider's outputs first, then those of the tool reference.
        return new Iterator<OutputProvider>() {
            public boolean hasNext() {
                if (!it.hasNext() && !it2.hasNext()) {
                    return false;
                }
                return true;
            }

            // Returns null instead of throwing once both iterators are exhausted.
            public OutputProvider next() {
                if (it.hasNext()) {
                    return it.next();
                }
                if (it2.hasNext()) {
                    return it2.next();
                }
                return null;
            }

            // remove does nothing, so callers cannot drop providers through this iterator.
            public void remove() {
                // not implemented
            }
        };
    }

    private boolean handlesAttachment() {
        return getTool() instanceof NamedOutputProviderWithAttachments;
    }

    private NamedOutputProvider getNamedOutputProvider() {
        return _namedOutputProvider;
    }

    private Tool getTool() {
        Tool tool = null;
        if (_toolReference != null) {
            tool = _toolReference.getTool();
        } else {
            // With no tool reference, getTool returns null, attachment handling is off and the
            // attachment count is 0.
            Logger.getLogger().warn("ToolReference should not be null!!!!");
        }
        return tool;
    }

    private int getAttachmentsSize() {
        // Stays 0 when the tool is missing or does not handle attachments.
        int ret = 0;
        Tool tool = getTool();
        if (tool instanceof NamedOutputProviderWithAttachments) {
            ret = ((NamedOutputProviderWithAttachments) tool).getAttachmentsSize();
        }
        return ret;
    }

    public List<NamedOutputProviderProvider> getNamedOutputProviderProviders() {
        // Always passes the attachment count; it is 0 when the tool has no attachments.
        return _provider.getNamedOutputProviderProviders(_namedOutputProvider, getAttachmentsSize());
    }

    /**
     * Return the auxiliary output provider
     */
    public AuxiliaryOutputProvider getAuxiliaryOutputProvider() {
        return _auxiliaryOutputProvider;
    }

    /**
     * Set the auxiliary output provider.
     */
    public void setAuxiliaryOutputProvider(AuxiliaryOutputProvider provider) {
        _auxiliaryOutputProvider = provider;
    }

    /**
     * Get the specific output according to the index.
     *
     * @param index Index specific output
     * @return Iterator list of output
     */
    public Iterator<?> getOutputs(int index) {
        Iterator<?> ret = null;
        // Indexes 5, 6 and 2 are answered here; any other index goes to the messaging provider.
        // Indexes 2 and 6 require an auxiliary provider to be set.
        if (index == MessagingToolContext.XML_RESPONSE) {
            ret = _namedOutputProvider.getOutputs();
        } else if (index == MessagingToolContext.MIME_RESPONSE) {
            OutputProvider op = _auxiliaryOutputProvider.getResponseOutputProvider();
            // With no response provider, index 6 yields null.
            if (op != null) {
                ret = op.getOutputs();
            }
        } else if (index == MessagingToolContext.MIME_REQUEST) {
            ret = _auxiliaryOutputProvider.getRequestOutputs();
        } else {
            ret = _provider.getOutputs(index);
        }
        return ret;
    }
}
