/*
 * Collects the output providers that a messaging test sends its request and response data to:
 * request and response transport headers, XML request, raw traffic stream and a traffic object
 * viewer. It also holds an optional auxiliary provider for attachments, taken from a parent that
 * offers one. Callers get either flat iterators or three named groups (response, request, both).
 * The grouping calls rebuild the requestOPP, responseOPP and bothOPP fields, so getOutputs and
 * removeAllOutputs reflect the most recent grouping. At run time applyRequestToTools lets XML
 * request tools replace the outgoing body; invokeOutputs then decodes the captured response, fills
 * the traffic record, feeds each provider in turn and returns the context's success verdict.
 */
package webtool.messaging;

import com.ellelia.api.Context;
import com.ellelia.file.EncodingUtil;
import com.ellelia.net.ByteStringWrapper;
import com.ellelia.net.HttpUtil;
import com.ellelia.net.TimedOutputStream;
import com.ellelia.net.URLUtil;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.tool.AuxiliaryOutputProvider;
import com.ellelia.tool.AuxiliaryOutputProviderProvider;
import com.ellelia.tool.NamedOutputProvider;
import com.ellelia.tool.NamedOutputProviderProvider;
import com.ellelia.tool.NamedOutputProviderProviderImpl;
import com.ellelia.tool.NamedToolOutputProvider;
import com.ellelia.tool.ObjectOutputReceiver;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderUtil;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.xml.XMLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.ecmascript.json.JSONUtil;
import webtool.errview.MiscError;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.tool.HTTPNamedToolOutputProvider;
import webtool.tool.ObjectUsable;
import webtool.traffic.NamedObjectUsable;
import webtool.traffic.TrafficViewer;
import webtool.util.WebtoolCommonUtil;
import webtool.xml.NamedXMLToolOutputProvider;

/**
	This class holds information about outputs that various objects can use.
	It also contains methods to invoke these outputs with the proper data.
*/
public class MessagingOutputProvider implements Branch {
	private static final byte VERSION = 2;
        /**
         * Labels and names are looked up by key from WebtoolConstants once, at class load. The
         * request and response transport header keys are each read twice, under two constant
         * names.
         */
        private static final String STR_HEADER_RESPONSE = WebtoolConstants.get("response.transport.header");
        private static final String STR_HEADER_REQUEST = WebtoolConstants.get("request.transport.header");
        private static final String STR_HEADER = WebtoolConstants.get("transport.header");
        private static final String STR_HTTP_REQUEST = WebtoolConstants.get("http.request");
        private static final String STR_TRAFFIC_OBJECT = WebtoolConstants.get("traffic.object");
        private static final String STR_TRAFFIC_STREAM = WebtoolConstants.get("traffic.stream");
        private static final String STR_REQUEST = WebtoolConstants.get("request");
        private static final String STR_RESPONSE = WebtoolConstants.get("response");
        private static final String STR_BOTH = WebtoolConstants.get("both");
        private static final String STR_REQUEST_TRANSPORT = WebtoolConstants.get("request.transport.header");
        private static final String STR_RESPONSE_TRANSPORT = WebtoolConstants.get("response.transport.header");
        private static final String STR_XML_REQUEST = WebtoolConstants.get("xml.request");
        private static final String STR_RECEIVED_HTML_CONTENT = WebtoolConstants.get("received.html.content");
        /**
         * Headers are decoded as ISO-8859-1, which maps every byte to one char, so header text
         * decodes whatever bytes the stream holds.
         */
        private static final String NL_HEADER_DEFAULT_CHAR_ENCODING = "ISO-8859-1";
        private static final String NL_OUTPUT = " Output";
        /**
         * getIsChunked searches for this prefix ignoring case; the value after it, up to the next
         * CRLF and trimmed, must match "chunked".
         */
        private static final String NL_TRANSFER_ENCODING = "Transfer-Encoding: ";
        private static final String NL_CHUNKED = "chunked";
        private static final String NL_UNABLE_TO_REMOVE_CHUNKED_VALUES = "Unable to remove Chunked Values!";
        private static final String NL_UNABLE_TO_REMOVE_CHUNKED_VALUE = "Unable to remove Chunked Value: ";
        /**
         * trimContentType strips this header name from the front of a content type string before
         * the value is handed to the config.
         */
        private static final String NL_CONTENT_TYPE = "Content-Type:";
        
        /**
                The output provider for the request header.
        */
        protected HTTPNamedToolOutputProvider requestHeader;

        /**
                The output provider for the response header.
        */
        protected HTTPNamedToolOutputProvider responseHeader;
        /**
                The output provider for the XML request.
        */
        protected NamedXMLToolOutputProvider xmlRequestOutput;

        /**
                The HTTPOutputProvider for the HTTP request.
        */
        protected HTTPOutputProvider trafficOutput;

        /**
                The ObjectOutputProvider for both request and response.
        */
        protected ObjectOutputProvider objectOutput;
	/**
	 * The owning branch is passed to every child provider built here and checked for an auxiliary
	 * provider; it is not compared by equals.
	 */
	protected Branch parent;
        /**
         * These three groups are set only by the setup methods behind the grouping calls, so they
         * stay null until one of those runs; getOutputs and removeAllOutputs check for that null.
         */
        private NamedOutputProviderProviderImpl requestOPP;
        private NamedOutputProviderProviderImpl responseOPP;
        private NamedOutputProviderProviderImpl bothOPP;
        /**
         * Not written by writeExternal; it is restored from the parent through
         * checkAuxiliaryOutputProvider or read from a version 1 stream.
         */
        private transient AuxiliaryOutputProvider auxiliaryOutputProvider;

	/**
	 * Leaves every provider null; readFrom uses it through reflection and then fills the fields
	 * from the stream, so a subclass read that way needs an accessible no-argument constructor
	 * too.
	 */
	public MessagingOutputProvider() {
	}

	/**
	 * Every child provider is built against the parent before the auxiliary lookup runs, because
	 * that lookup reads the parent field.
	 */
	public MessagingOutputProvider(Branch prnt, String output1Name, String output2Name) {
		parent = prnt;
                requestHeader = new HTTPNamedToolOutputProvider(STR_HEADER_REQUEST,STR_HEADER,parent);
                responseHeader = new HTTPNamedToolOutputProvider(STR_HEADER_RESPONSE,STR_HEADER,parent);
                // The two given names go to the XML request provider only; the other providers use
                // fixed labels.
                xmlRequestOutput = new NamedXMLToolOutputProvider(output1Name,output2Name);
                xmlRequestOutput.setParentBranch(parent);
                trafficOutput = new HTTPOutputProvider(STR_TRAFFIC_STREAM,parent);
                objectOutput = new ObjectOutputProvider(STR_TRAFFIC_OBJECT,parent);
            checkAuxiliaryOutputProvider();
	    // Attaching a TrafficViewer here is what lets findTrafficViewer and runTrafficViewer find
	    // one on a freshly built instance.
	    OutputProviderUtil.attach(objectOutput, new TrafficViewer());
	}

	/**
	 * Replaces whatever was taken from the parent; passing null turns off every auxiliary branch
	 * in the methods below.
	 */
	public void setAuxiliaryOutputProvider(AuxiliaryOutputProvider aop) {
            auxiliaryOutputProvider = aop;
        }

        /**
         * Overwrites the field only when the parent supplies auxiliary providers; with any other
         * parent the current value, possibly null, is kept.
         */
        private void checkAuxiliaryOutputProvider() {
            if (parent instanceof AuxiliaryOutputProviderProvider) {
                AuxiliaryOutputProviderProvider aopp = (AuxiliaryOutputProviderProvider) parent;
                auxiliaryOutputProvider = aopp.getAuxiliaryOutputProvider();
            }
        }

        /**
         * Two instances are equal when their five providers and auxiliary provider match; the
         * parent and the three grouping fields are ignored.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof MessagingOutputProvider)) {
                return false;
            }
            MessagingOutputProvider other = (MessagingOutputProvider) obj;
            if (requestHeader.equals(other.requestHeader) 
                    && responseHeader.equals(other.responseHeader) 
                    && xmlRequestOutput.equals(other.xmlRequestOutput) 
                    && trafficOutput.equals(other.trafficOutput) 
                    && objectOutput.equals(other.objectOutput) 
                    && Util.equals(auxiliaryOutputProvider, other.auxiliaryOutputProvider)) {
                return true;
            }
            return false;
        }
                
	/**
		Set the output provider for the request header.
	*/
	public void setRequestHeader(HTTPNamedToolOutputProvider output) {
		requestHeader = output;
	}

	/**
		Set the output provider for the response header.
	*/
	public void setResponseHeader(HTTPNamedToolOutputProvider output) {
		responseHeader = output;
	}

	/**
		Get the output provider for the response header.
	*/
	public NamedOutputProvider getResponseHeader() {
		return responseHeader;
	}


	/**
		Get the output provider for the XML request.
	*/
	public NamedXMLToolOutputProvider getXMLRequestOutput() {
		return xmlRequestOutput;
	}

	/**
		Set the output provider for the XML request.
	*/
	public void setXMLRequestOutput(NamedXMLToolOutputProvider output) {
		xmlRequestOutput = output;
	}

	/**
		Get the HTTPOutputProvider for the HTTP request.
	*/
	public HTTPOutputProvider getTrafficOutput() {
		return trafficOutput;
	}

	/**
		Set the HTTPOutputProvider for the HTTP request.
	*/
	public void setTrafficOutput(HTTPOutputProvider output) {
		trafficOutput = output;
	}

	/**
		Get the ObjectOutputProvider for both request and response.
	*/
	public ObjectOutputProvider getObjectOutput() {
		return objectOutput;
	}

	/**
		Set the ObjectOutputProvider for both request and response.
	*/
	public void setObjectOutput(ObjectOutputProvider output) {
		objectOutput = output;
	}

	/**
		Set the parent branch.
	*/
	public void setParentBranch(Branch branch) {
		parent = branch;
	}

	/**
		Get the parent branch.
	*/
	public Branch getParentBranch() {
		return parent;
	}

	/**
	 * Refreshes each tool directly under the object output that is an ObjectOutputReceiver; other
	 * tools are skipped, and nested providers are not searched.
	 */
	public void configureObjectOutputs() {
		Iterator<Tool> itr = getObjectOutput().getOutputs();
		while (itr.hasNext()) {
			Tool aTool = itr.next();
			if(aTool instanceof ObjectOutputReceiver) {
				ObjectOutputReceiver oor = (ObjectOutputReceiver)aTool;
				oor.refresh();
			}
		}
	}

	/**
	 * Returns the six base providers only, with no auxiliary entries.
	 */
	public Iterator<OutputProvider> getOutputProviders(NamedOutputProvider tool) {
		return addOutputs(tool).iterator();
	}
        
	/**
	 * Appends the auxiliary response provider when present, then the auxiliary request outputs
	 * exactly as they stand, without preparing them for any attachment count.
	 */
	public Iterator<OutputProvider> getHTTPOutputProviders(NamedOutputProvider tool) {
		Vector<OutputProvider> outputs = addOutputs(tool);
            if (auxiliaryOutputProvider != null) {
                if (auxiliaryOutputProvider.getResponseOutputProvider() != null) {
                    outputs.add(auxiliaryOutputProvider.getResponseOutputProvider());
                }
                Iterator<NamedToolOutputProvider> it = auxiliaryOutputProvider.getRequestOutputs();
                while (it.hasNext()) {
                    NamedToolOutputProvider obj = it.next();
                    outputs.add(obj);
                }
            }
		return outputs.iterator();
	}

        /**
         * Unlike getHTTPOutputProviders, this adds the auxiliary response provider without
         * checking it. Request outputs are prepared for attachmentsSize and added only when it is
         * above zero; for 0, the result is the six base entries plus the response provider.
         */
        public Iterator<OutputProvider> getOutputProviders(NamedOutputProvider tool, int attachmentsSize) {
		Vector<OutputProvider> outputs = addOutputs(tool);
            if (auxiliaryOutputProvider != null) {
                outputs.add(auxiliaryOutputProvider.getResponseOutputProvider());
                if (attachmentsSize > 0) {
                    auxiliaryOutputProvider.prepareRequestProviders(attachmentsSize);
                    Iterator<NamedToolOutputProvider> it = auxiliaryOutputProvider.getRequestOutputs();
                    while (it.hasNext()) {
                        NamedToolOutputProvider obj = it.next();
                        outputs.add(obj);
                    }
                }
            }
		return outputs.iterator();
	}

        /**
         * A new Vector is built on each call, in the order tool, XML request, traffic, object,
         * request header, response header, so callers can append to it without touching shared
         * state.
         */
        private Vector<OutputProvider> addOutputs(NamedOutputProvider tool) {
		Vector<OutputProvider> outputs = new Vector<>();
		outputs.add(tool);
		outputs.add(xmlRequestOutput);
		outputs.add(trafficOutput);
		outputs.add(objectOutput);
                outputs.add(requestHeader);
                outputs.add(responseHeader);
		return outputs;
	}

        /**
         * Builds fresh groups and then adds the auxiliary response provider and request outputs,
         * so the auxiliary entries follow the base ones in each group.
         */
        public List<NamedOutputProviderProvider> getNamedOutputProviderProvidersWithAux (NamedOutputProvider tool) {
                setupNamedOutputProviderProviders(tool);
                addAuxOutputs();
                return addNamedOutputProviderProviders();
        }
        
        /**
         * Same grouping as the auxiliary variant, but the auxiliary provider is left out even when
         * one is set.
         */
        public List<NamedOutputProviderProvider> getNamedOutputProviderProvidersNoAux (NamedOutputProvider tool) {
                setupNamedOutputProviderProviders(tool);
                return addNamedOutputProviderProviders();
        }
        
        /**
         * This grouping leaves out both transport header providers.
         */
        public List<NamedOutputProviderProvider> getWebMethodsNamedOutputProviderProviders(NamedOutputProvider tool) {
            setupWebMethodsNamedOutputProviderProviders(tool);
            return addNamedOutputProviderProviders();
        }
        
        /**
         * Must run after a setup call, since it adds to the groups that call just created; the
         * response provider is added only when it is not null.
         */
        private void addAuxOutputs() {
            if (auxiliaryOutputProvider != null) {
                if (auxiliaryOutputProvider.getResponseOutputProvider() != null) {
                    responseOPP.addOutputProvider(auxiliaryOutputProvider.getResponseOutputProvider());
                }
                Iterator<NamedToolOutputProvider> it = auxiliaryOutputProvider.getRequestOutputs();
                while (it.hasNext()) {
                    NamedToolOutputProvider obj = it.next();
                    requestOPP.addOutputProvider(obj);
                }
            }
        }
        
        /**
         * Grouping for messages with attachments: the base groups are built first, then auxiliary
         * providers are added according to attachmentSize.
         */
        public List<NamedOutputProviderProvider> getNamedOutputProviderProviders(NamedOutputProvider tool, int attachmentSize) {
            setupNamedOutputProviderProviders(tool);
            setupMIMEOutputProviderProvider(attachmentSize);
            return addNamedOutputProviderProviders();
        }
        
        /**
         * Always returns response, request and both, in that order. The list is new, but the
         * groups are the shared fields, so a later grouping call replaces the fields while earlier
         * callers keep the old groups.
         */
        private List<NamedOutputProviderProvider> addNamedOutputProviderProviders() {
            Vector<NamedOutputProviderProvider> vec = new Vector<>(3);
            vec.add ((NamedOutputProviderProvider)responseOPP);
            vec.add ((NamedOutputProviderProvider)requestOPP);
            vec.add ((NamedOutputProviderProvider)bothOPP);
            return vec;
        }

        /**
         * Creates new groups on every call and drops the earlier ones. Response holds the response
         * header, then the tool; request holds the request header, then the XML request; both
         * holds object, then traffic.
         */
        private void setupNamedOutputProviderProviders(NamedOutputProvider tool) {
            requestOPP = new NamedOutputProviderProviderImpl(STR_REQUEST);
            responseOPP = new NamedOutputProviderProviderImpl(STR_RESPONSE);
            bothOPP = new NamedOutputProviderProviderImpl(STR_BOTH);
            responseOPP.addOutputProvider(responseHeader);
            responseOPP.addOutputProvider(tool);
            requestOPP.addOutputProvider(requestHeader);
            requestOPP.addOutputProvider(xmlRequestOutput);
            bothOPP.addOutputProvider(objectOutput);
            bothOPP.addOutputProvider(trafficOutput);
        }
        
        /**
         * Same as the base setup, but without the request and response header providers.
         */
        private void setupWebMethodsNamedOutputProviderProviders(NamedOutputProvider tool) {
            requestOPP = new NamedOutputProviderProviderImpl(STR_REQUEST);
            responseOPP = new NamedOutputProviderProviderImpl(STR_RESPONSE);
            bothOPP = new NamedOutputProviderProviderImpl(STR_BOTH);
            responseOPP.addOutputProvider(tool);
            requestOPP.addOutputProvider(xmlRequestOutput);
            bothOPP.addOutputProvider(objectOutput);
            bothOPP.addOutputProvider(trafficOutput);
        }

        public AuxiliaryOutputProvider getAuxiliaryOutputProviders() {
            return auxiliaryOutputProvider;
        }

        /**
         * The response provider is added without a null check. Request outputs are prepared and
         * added only when attachmentsSize is above zero; for 0 the request group keeps just its
         * base entries.
         */
        private void setupMIMEOutputProviderProvider(int attachmentsSize) {
            if (auxiliaryOutputProvider != null) {
                responseOPP.addOutputProvider(auxiliaryOutputProvider.getResponseOutputProvider());
                if (attachmentsSize > 0) {
                    auxiliaryOutputProvider.prepareRequestProviders(attachmentsSize);
                    Iterator<NamedToolOutputProvider> it = auxiliaryOutputProvider.getRequestOutputs();
                    while (it.hasNext()) {
                        NamedToolOutputProvider obj = it.next();
                        requestOPP.addOutputProvider(obj);
                    }
                }
            }
        }
        
        public ByteStringWrapper applyRequestToTools(ByteStringWrapper contents, MessagingToolContext bc, Context context) throws InterruptedException {
            // Auxiliary request outputs are invoked first on every call, even when the XML request
            // provider has no tools and the contents come back unchanged.
            bc.invokeAuxiliaryRequestOutputs(context,auxiliaryOutputProvider);
            if (!xmlRequestOutput.isEmpty()) {
                ByteStringWrapper ret = contents;
                // A SOAP envelope held by the context takes precedence over the raw body; either
                // way the text is decoded with the body's character encoding.
                ByteArrayOutputStream baos = bc.getRequestSOAPEnvelope();
                String str = null;
                if (baos != null) {
                    str = EncodingUtil.getEncodedString(baos, contents.getCharacterEncoding());
                } else {
                    str = contents.getString();
                }
                TextUsable textUsable = bc.getTextUsable(str, MIMEType.TEXT_XML, contents.getCharacterEncoding(), STR_XML_REQUEST);
                // Clearing the local before invoking keeps a document left by an earlier run from
                // being taken as this run's transformation.
                bc.getTopBatchContext().putLocal("TransformedXML", null);
                bc.invokeOutputs(textUsable, context, xmlRequestOutput, MessagingToolContext.XML_REQUEST);
                // A tool that stores a document under this key replaces the outgoing body,
                // re-encoded with the original encoding; with no document the original contents
                // are returned.
                Object finalDocument = bc.getTopBatchContext().getLocal("TransformedXML");
                if (finalDocument != null) {
                    ret = WebtoolCommonUtil.createByteStringWrapper(finalDocument, contents.getCharacterEncoding());
                }
                return ret;
            }
            return contents;
            
        }
        
        public boolean invokeOutputs(ByteStringWrapper requestBody,
            MessagingToolContext bc,
            Context context,
            MessagingOutputProviderUser config,
            Throwable throwable,
            TimedOutputStream requestStream,
            TimedOutputStream responseStream
            ) throws InterruptedException {
            // High throughput mode skips content sniffing, building the traffic record and running
            // the traffic viewer.
            boolean isHighThroughputMode = bc.isHighThroughputMode();
            // These two times become the request and response timestamps in the traffic record.
            long lastRequestByteTime = requestStream.getLastByteTime();
            long firstResponseByteTime = responseStream.getFirstByteTime();
            // Headers kept by the context win; when they are null or blank, the head is cut from
            // the raw request stream decoded as ISO-8859-1.
            String requestHead = bc.getRequestHTTPHeaders();
            if (requestHead == null || requestHead.trim().length() == 0) {
                requestHead = HttpUtil.extractRequestHead(EncodingUtil.getEncodedString(requestStream, NL_HEADER_DEFAULT_CHAR_ENCODING));
            }
            String responseHead = bc.getResponseHTTPHeaders();
            String responseBody = null;
            String responseContentType = bc.getResponseContentType();
            // The encoding comes from the content type if it names one, otherwise from the
            // context, and finally from the preferences.
            String responseEncoding = URLUtil.getEncodingFromContentType(responseContentType);
            if (responseEncoding == null) {
                responseEncoding = bc.getResponseCharEncoding();
                if (responseEncoding == null) {
                    responseEncoding = PreferencesDependentUtil.getPreferencesEncoding();
                }
            }
            // A decoding failure is only logged and leaves responseBody null, which falls through
            // to the raw stream below.
            try {
                byte[] bytes = bc.getResponseSOAPEnvelope();
                if (bytes != null) {
                    responseBody = EncodingUtil.getEncodedString(bytes, responseEncoding);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }

            // This flag is true only when the body was cut from the raw response stream, and it is
            // passed on to transformResponse.
            boolean mayHaveAttachment = false;
            if (responseHead == null || responseBody == null) {
                // The raw stream is decoded once, with the preferences encoding, and reused for
                // both the head and the body.
                String responseString = EncodingUtil.getEncodedString(responseStream, PreferencesDependentUtil.getPreferencesEncoding(true));
                if (responseHead == null) {
                    responseHead = HttpUtil.extractResponseHead(responseString);
                }
                if (responseBody == null) {
                    responseBody = HttpUtil.extractBody(responseString);
                    mayHaveAttachment = true;
                }
            }
            // With no declared content type, the body is sniffed for XML and then JSON, except in
            // high throughput mode.
            if (!isHighThroughputMode && responseContentType == null) {
                responseContentType = getAlternateResponseContentType(responseBody);
            }

            // As a last resort the content type is taken from the response head.
            if (responseContentType == null) {
                responseContentType = AttachmentUtil.getContentType(responseHead);
            }
            // A leading "Content-Type:" is stripped before the config maps the value to a MIME
            // type.
            MIMEType outputType = config.getOutputType(trimContentType(responseContentType));
            // This number is compared with 2 further down to decide whether findErrors runs.
            int contentType = AttachmentUtil.getAttachmentContentType(responseContentType);
            // A String result is used as is. A byte[] is decoded with the preferences encoding,
            // which also becomes the response encoding, and the output type becomes
            // CONTENT_UNKNOWN. Any other object is rendered with newline separators. A null result
            // leaves transformedResponse null, so the config's tool gets nothing.
            Object transformedObject = config.transformResponse(responseBody, responseContentType, responseEncoding, mayHaveAttachment);
            String transformedResponse = null;
            if (transformedObject instanceof String) {
                transformedResponse = (String) transformedObject;
            } else if (transformedObject instanceof byte[]) {
                transformedResponse = EncodingUtil.getEncodedString((byte []) transformedObject, PreferencesDependentUtil.getPreferencesEncoding());
                responseEncoding = PreferencesDependentUtil.getPreferencesEncoding();
                outputType = MIMEType.CONTENT_UNKNOWN;
            } else if (transformedObject != null){
                transformedResponse = ObjectUsable.getContentAsString(transformedObject, "\n");
            }
            // A response already given as XML by the context replaces the transformed response.
            String responseAsXML = bc.getResponseAsXML();
            if (responseAsXML != null) {
                transformedResponse = responseAsXML;
            }

            // The traffic shows the raw response body, or the entire response
            // message when the context holds a different one.
            byte [] entireResponseMessageBytes;
            String responseTraffic = responseBody;
            // The assignment inside the condition runs only when the context reports a different
            // entire message; that message is decoded with the response encoding.
            if (bc.hasDifferentEntireResponseMessage() && (entireResponseMessageBytes=bc.getEntireResponseMessage()) != null) {
            	responseTraffic = EncodingUtil.getEncodedString(entireResponseMessageBytes, responseEncoding);
            }
            
            // The record is reused from the context or created and stored there, so
            // populateTrafficData and runTrafficViewer see the same object. Its XML Response entry
            // holds the raw traffic, not the transformed response.
            if(!isHighThroughputMode)
            {
            	NamedObjectUsable objectUsable = bc.getTraffic();
            	if(objectUsable == null)
            	{
            		objectUsable = new NamedObjectUsable();
            		bc.setTraffic(objectUsable);
            	}
            	configureNamedObjectUsable(config, firstResponseByteTime,
            			responseHead, responseTraffic,
            			lastRequestByteTime, requestHead,
            			requestBody.getString(), outputType,
            			objectUsable);
                                               
            }
            
            // The throwable goes to the config before the fatal check, so it is processed even
            // when the method returns early.
            if (throwable != null) {
                config.processException(throwable);
            }
            // On fatal errors no tool runs, and the viewer flag is cleared so runTrafficViewer can
            // still show the traffic later.
            if (bc.hasFatalErrors()) {
                bc.setRanTrafficViewer(false);
                return false;
            }
            
            if (requestHeader.hasEnabledOutputs()) {
                bc.invokeOutputs (bc.getTextUsable(requestHead, MIMEType.APPLICATION_MIME, NL_HEADER_DEFAULT_CHAR_ENCODING, STR_REQUEST_TRANSPORT),context,requestHeader,MessagingToolContext.HTTP_REQUEST);
            }            
            // Response header tools run for every config except one that is both one-way and using
            // JMS.
            if (!(config.isOneWay() && config.isUsingJMS())) {
                bc.invokeOutputs (bc.getTextUsable(responseHead, MIMEType.APPLICATION_MIME, NL_HEADER_DEFAULT_CHAR_ENCODING, STR_RESPONSE_TRANSPORT),context,responseHeader,MessagingToolContext.HTTP_RESPONSE);
            }            
            // invoke the tool associated with config
            boolean hasUnexpectedResponse=false;
            // HTML reaches the tool only when the config accepts it; otherwise a MiscError is
            // reported. For one-way configs, the tool gets the response only when it holds
            // non-blank text, which is flagged as unexpected.
            if (config.acceptsHTML() || !outputType.isHTML()) {
                if (transformedResponse != null) {
                    if (config.isOneWay()) {
                        hasUnexpectedResponse = transformedResponse.trim().length() > 0;
                    }                    
                    if (!config.isOneWay() || hasUnexpectedResponse) {
                        bc.invokeOutputs (new ObjectUsable (transformedResponse, outputType, responseEncoding, config.getName()+NL_OUTPUT), context, config.getTool(),MessagingToolContext.XML_RESPONSE);
                    }
                }
            } else if (!config.acceptsHTML() && outputType.isHTML()) {
                bc.report(new MiscError(null, STR_RECEIVED_HTML_CONTENT, null, null));
            }            
            // Every two-way config feeds the auxiliary response provider with the context's
            // auxiliary usable.
            if (!config.isOneWay() && auxiliaryOutputProvider != null) {
                    bc.invokeOutputs (bc.getAuxObjectUsable(), context, auxiliaryOutputProvider.getResponseOutputProvider(), MessagingToolContext.MIME_RESPONSE);
            }
            // Setting the flag stops runTrafficViewer from showing the same traffic again.
            if(!isHighThroughputMode) {
            	bc.invokeOutputs(bc.getTraffic(),context, objectOutput, MessagingToolContext.ALL);
            	bc.setRanTrafficViewer(true);
            }
            String ret = null;
            if (transformedResponse != null) {
                ret = transformedResponse.toString();
            }

            // For example, a two-way SOAP call with an unchunked response whose attachment content
            // type is 2 runs findErrors with hasUnexpectedResponse false; a one-way call with an
            // empty response skips the check.
            if (config.expectsSOAP() && (!config.isOneWay() || hasUnexpectedResponse) && !bc.getResponseIsChunked() && contentType == 2) {
                // we only want to check the response if it hasn't been chunked
                config.findErrors(ret, outputType, hasUnexpectedResponse);
            }
            // The context decides success after all tools have run, and the traffic is added to
            // the error summary only on success.
            boolean success = bc.determineSuccess();
            if (success) {
            	bc.addTrafficToErrorSummary();
            }
            return success;
        }
            
	/**
	 * Obtain the batch response content type based on the response content.
	 * Returns "text/xml" for well-formed XML, "text/json" for valid JSON, otherwise null.
	 * @param response    Response content.
	 * @return Response content type.
	 */
	private String getAlternateResponseContentType(String response) {
		String responseContentType = null;

		// XML is tried before JSON, so text that passes both checks is typed as text/xml.
		if (XMLUtil.isGoodXML(response, true)) {
			responseContentType = MIMEType.TEXT_XML.toString();
		} else if (JSONUtil.isValidJSON(response)) {
			responseContentType = MIMEType.TEXT_JSON.toString();
		}

		return responseContentType;
	}

	private static String trimContentType(String contentType)
	{
		// Whenever the string contains "Content-Type:" and is longer than it, the first 13
		// characters are dropped and the rest is trimmed; for example, "Content-Type: text/xml"
		// gives "text/xml". A null value, a shorter one, or one without that exact casing is
		// returned unchanged.
		String ret = contentType;
		if(contentType != null
				&& contentType.indexOf(NL_CONTENT_TYPE) != -1
				&& contentType.length() > NL_CONTENT_TYPE.length()) {
			ret = contentType.substring(NL_CONTENT_TYPE.length());
			if(ret != null) {
				ret = ret.trim();
			}
		}
		return ret;
	}

    private void configureNamedObjectUsable(
			MessagingOutputProviderUser config,
			long firstResponseByteTime,
			String responseHeaders,
			String responseXML,
			long lastRequestByteTime,
			String requestHeaders,
			String requestBody,
			MIMEType outputType,
			NamedObjectUsable objectUsable)
	{
		// Writes ten fixed keys and overwrites any earlier values; populateTrafficData writes
		// several of the same keys. Request MIME is always TEXT_XML, and the long times are
		// wrapped as Date.
		objectUsable.put("Test Name", config.getName());
		objectUsable.put("End Point", config.getRouter());
		objectUsable.put("Request HTTP Headers", requestHeaders);
		objectUsable.put("XML Request", requestBody);
		objectUsable.put("XML Request Time", new Date(lastRequestByteTime));
		objectUsable.put("Request MIME", MIMEType.TEXT_XML);
		objectUsable.put("Response HTTP Headers", responseHeaders);
		objectUsable.put("XML Response", responseXML);
		objectUsable.put("XML Response Time", new Date(firstResponseByteTime));
		objectUsable.put("Response MIME", outputType);
	}

    /**
     * The header length is the whole length minus the body length, so only a match inside the head
     * counts. For example, in "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello",
     * the text between the prefix and the next CRLF trims to "chunked". At least one character
     * must follow the prefix.
     */
    private boolean getIsChunked(String responseString, String body) {
    	boolean isChunked = false;

    	String transferEncoding = NL_TRANSFER_ENCODING;
    	int begIndex = StringUtil.indexOfIgnoreCase(responseString, transferEncoding);
    	int headerLength = responseString.length() - body.length();

    	if (begIndex >= 0 && begIndex < headerLength){
    		int endIndex = responseString.indexOf("\r\n", begIndex);
    		if (endIndex > (begIndex + transferEncoding.length())) {
    			String str = responseString.substring(begIndex + transferEncoding.length(), endIndex);
            	if (StringUtil.equals(str.trim(), NL_CHUNKED)) {
            		isChunked = true;
            	}
    		}
    	}

    	return isChunked;
    }

    /**
     * Decodes a chunked body. Each pass reads a hexadecimal size line and then that many chars,
     * skips the CRLF and reads the next size. Decoding stops at size 0 or a blank line. For
     * example, "5\r\nhello\r\n0\r\n\r\n" yields "hello". Non-String input is logged and returned
     * unchanged.
     */
    private Object removeChunkedValues(Object obj) {
    	String chunkedSize = null;

    	try {
    		if (obj instanceof String) {
    			StringBuffer sb = new StringBuffer();

    			StringReader stringReader = new StringReader((String)obj);
    			char [] buffer = null;

    			chunkedSize = readLine(stringReader);
    			int chunkSize = 0;
    			if(chunkedSize != null) {
    				// The size is parsed in base 16, so "1a" is 26 chars. A size line that does
    				// not parse, such as one with extensions after ';', is reported and the
    				// original object is returned, discarding the partial result.
    				chunkSize = Integer.parseInt(chunkedSize.trim(),16);
    			}
    			while(chunkSize > 0 && stringReader.ready()) {
    				// Read one chunk of the size given by the hexadecimal size line
    				buffer = new char[chunkSize];
    				int offset = 0;
    				int read = 0;
    				// A single read may return fewer chars than asked for, so reading repeats
    				// until the chunk buffer is full.
    				while (offset < chunkSize && read >= 0) {
    					read = stringReader.read(buffer, offset, chunkSize - offset);
    					offset += read;
    				}
    				sb.append(new String(buffer));

    				// Skip the CRLF that ends the chunk data
    				stringReader.read();
    				stringReader.read();
    				// Set the chunkedSize for the next loop
    				chunkedSize = readLine(stringReader);
        			chunkSize = 0;
        			if(chunkedSize != null) {
        				chunkSize = Integer.parseInt(chunkedSize.trim(),16);
        			}
    			}
    			return sb.toString();
    		}
    		AppLogger.firewall(NL_UNABLE_TO_REMOVE_CHUNKED_VALUES);
   		} catch (NumberFormatException e) {
   				AppLogger.showMessage(NL_UNABLE_TO_REMOVE_CHUNKED_VALUE + chunkedSize);
   		} catch (IOException e) {
   			AppLogger.firewall(NL_UNABLE_TO_REMOVE_CHUNKED_VALUES);
   		}
    	return obj;
    }

    /**
     * Reads up to '\n' and drops every '\r'. An empty line and the end of the stream both give
     * null, which ends chunk decoding the same way a zero size does.
     */
    private String readLine(StringReader in) throws IOException {
		int i = 0;
		StringBuffer strbuffer = null;
		i = in.read();
		while (i >= 0 && i != '\n') {
			if (i != '\r') {
				if (strbuffer == null) {
					strbuffer = new StringBuffer();
				}
				strbuffer.append((char) i);
			}
			i = in.read();
		}
		return (strbuffer != null && strbuffer.length() > 0) ? strbuffer.toString() : null;
    }

	/**
		If the config has no NamedObjectUsable then create one with those rules.
		If there is no TrafficViewer, then don't create the NamedObjectUsable either
	*/
	public void runTrafficViewer(MessagingOutputProviderUser config, MessagingToolContext batchContext, Context context) throws InterruptedException {
		// Runs only when invokeOutputs has not already shown the traffic, for example after its
		// fatal-error return or in high throughput mode.
		if(!batchContext.getRanTrafficViewer()) {
			Tool trafficViewer = findTrafficViewer();
			if (trafficViewer!=null) {
				NamedObjectUsable nou = batchContext.getTraffic();
				if (nou != null) {
					batchContext.invokeTool(trafficViewer, nou, context, MessagingToolContext.ALL);
				} else {
					// With no stored record, one is rebuilt from the log streams; when no outgoing
					// TimedOutputStream exists, getTrafficUsable returns null and the viewer is
					// not run.
					AppLogger.firewall("Investigate why traffic is null!");
					ToolUsable usable = getTrafficUsable(config, batchContext);
					if (usable != null) {
						nou = (NamedObjectUsable)usable;
						batchContext.invokeTool(trafficViewer, usable, context, MessagingToolContext.ALL);
					}
				}
			}
		}
	}

	public void populateTrafficData(ByteStringWrapper request, MessagingOutputProviderUser config, MessagingToolContext bc) {
		// Fills only the request-side keys, and only in a record the context already holds;
		// without one the call does nothing.
		NamedObjectUsable nou = bc.getTraffic();
		if (nou != null) {
                    String requestHead = bc.getRequestHTTPHeaders();
                    // Uses the same fallback as invokeOutputs: a blank or missing header falls
                    // back to the raw request stream decoded as ISO-8859-1.
                    if (requestHead == null || requestHead.trim().length() == 0) {
                        ByteArrayOutputStream requestStream = bc.getRequestStream();
                        requestHead = HttpUtil.extractRequestHead(EncodingUtil.getEncodedString(requestStream,NL_HEADER_DEFAULT_CHAR_ENCODING));
                    }
                    nou.put("Request HTTP Headers", requestHead);
                    if (request != null) {
                        nou.put("XML Request", request.getString());
                    }
                    TimedOutputStream requestStream = bc.getRequestStream();
                    nou.put("Test Name", config.getName());
                    nou.put("End Point", config.getRouter());
                    nou.put("Request MIME", MIMEType.TEXT_XML);
                    // The request time is the last byte written to the request stream.
                    nou.put("XML Request Time", new Date(requestStream.getLastByteTime()));
		}
	}

	/**
		Get the TrafficViewer in the ObjectOutputProvider.
		Will return a null if there isn't one
	*/
	public TrafficViewer findTrafficViewer() {
		// Returns the first TrafficViewer directly under the object output; tools inside nested
		// providers are not searched.
		Iterator<Tool> it = objectOutput.getOutputs();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof TrafficViewer) {
				return (TrafficViewer) obj;
			}
		}
		return null;
	}

	/**
		This will return a NamedObjectUsable with the traffic data
		read from the outgoing and incoming logs, or null if there
		is no outgoing log stream.
	*/
	private ToolUsable getTrafficUsable(MessagingOutputProviderUser config, MessagingToolContext bc) {
		// Takes the first TimedOutputStream among the outgoing logs and the first among the
		// incoming logs, both decoded with the preferences encoding. Without an incoming log, the
		// response fields stay null and the first byte time is 0.
		TimedOutputStream requestStream = null;
		TimedOutputStream responseStream = null;
                SoapLogConfiguration logConfig = bc.getLogConfig();
		Iterator<OutputStream> it = logConfig.getOutgoingLogs();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof TimedOutputStream) {
                            requestStream = (TimedOutputStream) obj;
                            break;
			}
		}
                if (requestStream == null) {
                    return null;
                }
		String requestString = EncodingUtil.getEncodedString(requestStream,PreferencesDependentUtil.getPreferencesEncoding());
		String requestHead = HttpUtil.extractRequestHead(requestString);
		String requestBody = HttpUtil.extractBody(requestString);
		String responseString = null;
                String responseHead = null;
		String responseBody = null;
		it = logConfig.getIncomingLogs();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof TimedOutputStream) {
                            responseStream = (TimedOutputStream) obj;
                            break;
			}
		}
                if (responseStream != null) {
                    responseString = EncodingUtil.getEncodedString(responseStream,PreferencesDependentUtil.getPreferencesEncoding());
                    responseHead = HttpUtil.extractResponseHead(responseString);
                    responseBody = HttpUtil.extractBody(responseString);
                    boolean isChunked = getIsChunked(responseString, responseBody);
                    if (isChunked) {
                        // A chunked response body has its size lines removed before it goes into
                        // the record.
                        responseBody = (String)removeChunkedValues(responseBody);
                    }
                }
		
		String contentType = AttachmentUtil.getContentType(responseHead);
		MIMEType outputType = config.getOutputType(trimContentType(contentType));

		// The context's record is reused when present; a new one is filled but not stored back
		// into the context.
		NamedObjectUsable objectUsable = bc.getTraffic();
		if (objectUsable == null) {
			objectUsable = new NamedObjectUsable();
		}
		long firstByteTime = 0;
		if (responseStream != null) {
			firstByteTime = responseStream.getFirstByteTime();
		}
		configureNamedObjectUsable (config, firstByteTime,
				responseHead, responseBody,
				requestStream.getLastByteTime(), requestHead,
				requestBody, outputType, objectUsable);
		return objectUsable;
	}
//----------------------------------------------------------------------------
//                    Determinator Externally Called Methods           Begin
//----------------------------------------------------------------------------	
	public boolean hasSuccessIndicators() {
		// True when any checked tool has its success indicator enabled.
		return hasSuccessIndicators(false);
	}

	/**
	 * True when any enabled tool, other than a TrafficViewer, lacks an enabled success indicator.
	 */
	public boolean hasNonSuccessIndicators() {
		return hasSuccessIndicators(true);
	}

	/**
	 * Checks the XML request, request header, response header, auxiliary response, auxiliary
	 * request and object outputs, in that order, and stops at the first hit. The traffic output is
	 * not checked.
	 */
	private boolean hasSuccessIndicators(boolean reverse) {
		boolean hasSuccessIndicators = false;

		hasSuccessIndicators = checkForSuccessIndicators(xmlRequestOutput.getOutputs(),reverse);
		if (hasSuccessIndicators) {
			return hasSuccessIndicators;
		}

		hasSuccessIndicators = checkForSuccessIndicators(requestHeader.getOutputs(),reverse);
		if (hasSuccessIndicators) {
			return hasSuccessIndicators;
		}

		hasSuccessIndicators = checkForSuccessIndicators(responseHeader.getOutputs(),reverse);
		if (hasSuccessIndicators) {
			return hasSuccessIndicators;
		}

        if (auxiliaryOutputProvider != null) {
            OutputProvider op = auxiliaryOutputProvider.getResponseOutputProvider();
            if (op != null) {
                hasSuccessIndicators = checkForSuccessIndicators(op.getOutputs(), reverse);
            }
            // When the auxiliary response provider is null, the flag keeps the false it had on
            // reaching this block, and the request outputs are still checked.
            if (hasSuccessIndicators) {
                return hasSuccessIndicators;
            }
            hasSuccessIndicators = checkForSuccessIndicators(auxiliaryOutputProvider.getRequestOutputs(), reverse);
        }
		if (hasSuccessIndicators) {
			return hasSuccessIndicators;
		}

        if (objectOutput != null) {
		hasSuccessIndicators = checkForSuccessIndicators(objectOutput.getOutputs(), reverse);
        }

		return hasSuccessIndicators;
	}

	@SuppressWarnings("unchecked")
	private boolean checkForSuccessIndicators(Iterator<?> it, boolean reverse) {
		// A null iterator gives false. Nested providers are searched recursively, and entries that
		// are neither tools nor providers are ignored. For example, with reverse true, an enabled
		// non-viewer tool whose indicator is off returns true at once.
		boolean ret = false;
                if (it != null) {
                    while (it.hasNext()) {
                            Object obj = it.next();
                            if (obj instanceof Tool) {
                                    Tool tool = (Tool) obj;
                                    boolean esi = tool.isEnabledSuccessIndicator();
                                    if ((reverse && !esi
                                                    && tool.isEnabled()
                                                    && (!(tool instanceof TrafficViewer)))
                                                    || (!reverse && esi)) {
                                            return true;
                                    }
                            } else {
                                    if (obj instanceof OutputProvider) {
                                            OutputProvider op = (OutputProvider) obj;
                                            Iterator<?> it2 = op.getOutputs();
                                            if (checkForSuccessIndicators(it2, reverse)) {
                                                    return true;
                                            }
                                    }
                            }
                    }
		}
		return ret;
	}
//----------------------------------------------------------------------------
//                    Determinator Externally Called Methods            End
//----------------------------------------------------------------------------
//----------------------------------------------------------------------------
//                    Serialization Methods                            Begin
//----------------------------------------------------------------------------		
	/**
		Write this object, with version and class name, to the given stream.
	*/
	public final void writeOn(SerializationOutput out) throws IOException {
		// The meta version 1 and the class name come before the fields, so readFrom can rebuild
		// the same subclass.
		out.startClass(this);
		out.writeByteVersion(1);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	/**
		Read an instance of a subclass from the given stream.
		This method assumes the writeOn() method has been called on the object.
		This method will read the version number, and call readExternal().
	*/
	public static MessagingOutputProvider readFrom(SerializationInput in, Branch parent) throws IOException,ClassNotFoundException {
		in.startClass();
		int metaVersion = in.readByteVersion();
		if(metaVersion != 1){
			throw new UnsupportedVersion(metaVersion);
		}
		String className = in.readClassName();
	   try {
			Class<?> theClass = Class.forName(className);
			// Reflection requires a public no-argument constructor. The parent and the auxiliary
			// provider are set before readExternal so child providers are read against the parent;
			// a version 1 stream may then replace the auxiliary provider.
			MessagingOutputProvider mop = (MessagingOutputProvider) theClass.newInstance();
			mop.setParentBranch(parent);
            mop.checkAuxiliaryOutputProvider();
			mop.readExternal(in);
			in.endClass();
			return mop;
		}
		catch (InstantiationException e) {
			// Only the message is kept when these exceptions become IOException;
			// ClassNotFoundException passes through unchanged.
			throw new IOException(e.getMessage());
		}
		catch (IllegalAccessException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
		Write this object's fields (less version and class name) to the given stream.
		Subclasses that override this method should call super.writeExternal() FIRST.
	*/
	protected void writeExternal(SerializationOutput out) throws IOException {
		// Field version 2 writes the five providers. The traffic output writes only its fields
		// with no class header, which matches readExternal building a fresh HTTPOutputProvider.
		// The auxiliary provider is not written.
		out.writeByteVersion((byte) 2);
		requestHeader.writeOn(out);
		responseHeader.writeOn(out);
		xmlRequestOutput.writeOn(out);
		trafficOutput.writeExternal(out);
		objectOutput.writeOn(out);
	}

	/**
		Read this object's fields (less version and class name) from the given stream.
		This method assumes the writeExternal() method has been called on the object.
	*/
	protected void readExternal(SerializationInput in) throws IOException,ClassNotFoundException {
                // The existing traffic output is cleared before being replaced by a new one named
                // STR_HTTP_REQUEST. Version 1 streams also carry an auxiliary provider after the
                // object output, which is read and pushed to the parent. Any other version throws
                // UnsupportedVersion.
                byte version = in.readByteVersion();
		if (trafficOutput != null) {
			trafficOutput.removeOutputs();
		}
		switch (version) {
		case 1:
                case 2:
                    requestHeader = (HTTPNamedToolOutputProvider)ToolOutputProvider.readFrom(in, parent);
                    responseHeader = (HTTPNamedToolOutputProvider)ToolOutputProvider.readFrom(in, parent);
                    xmlRequestOutput = (NamedXMLToolOutputProvider)ToolOutputProvider.readFrom(in, parent);
                    trafficOutput = new HTTPOutputProvider(STR_HTTP_REQUEST, parent);
                    trafficOutput.readExternal(in);
                    objectOutput = (ObjectOutputProvider)ToolOutputProvider.readFrom(in, parent);
                    if (version < 2) {
                        auxiliaryOutputProvider = AuxiliaryOutputProvider.readFrom(in,parent);
                        if (parent instanceof AuxiliaryOutputProviderProvider) {
                            AuxiliaryOutputProviderProvider aopp = (AuxiliaryOutputProviderProvider)parent;
                            aopp.setAuxiliaryOutputProvider(auxiliaryOutputProvider);
                        }
                    }
                    break;
                default:
                    throw new UnsupportedVersion(version);
		}
	}
//----------------------------------------------------------------------------
//                    Serialization Methods                            End
//----------------------------------------------------------------------------

        public Iterator<?> getOutputs(int batchToolType) {
            // Maps a tool type to that provider's outputs. The two combined request and response
            // types need a prior grouping call. ALL falls back to the object and traffic tools
            // when no grouping exists. An unknown type or a missing provider gives null.
            Iterator<?> ret = null;
            if (batchToolType == MessagingToolContext.HTTP_REQUEST && requestHeader != null) {
                ret = requestHeader.getOutputs();
            } else if (batchToolType == MessagingToolContext.XML_REQUEST && xmlRequestOutput != null) {
                ret = xmlRequestOutput.getOutputs();
            } else if (batchToolType == MessagingToolContext.ALL_REQUEST && requestOPP != null) {
                ret = requestOPP.getAllOutputs();
            } else if (batchToolType == MessagingToolContext.HTTP_RESPONSE && responseHeader != null) {
                ret = responseHeader.getOutputs();
            } else if (batchToolType == MessagingToolContext.ALL_RESPONSE && responseOPP != null) {
                ret = responseOPP.getAllOutputs();
            } else if (batchToolType == MessagingToolContext.ALL) {
                if (bothOPP != null) {
                    ret = bothOPP.getAllOutputs();
                } else {
                    Vector<Object> v = new Vector<>();
                    if (objectOutput != null) {
                        Iterator<Tool> tools = objectOutput.getOutputs();
                        while (tools.hasNext()) {
                            v.add(tools.next());
                        }
                    }
                    if (trafficOutput != null) {
                        Iterator<?> tools = trafficOutput.getOutputs();
                        while (tools.hasNext()) {
                            v.add(tools.next());
                        }
                    }
                    ret = v.iterator();
                }
            }
            return ret;
        }

        public void removeAllOutputs() {
			// Clears the request header, XML request and response header providers and the three
			// groups when present; the object and traffic providers are not cleared directly here.
			if (requestHeader != null) {
                            requestHeader.removeOutputs();
			}
			if (xmlRequestOutput != null) {
                            xmlRequestOutput.removeOutputs();
			}
			if (requestOPP != null) {
                            requestOPP.removeOutputs();
			}
			if (responseHeader != null) {
                            responseHeader.removeOutputs();
			}
			if (responseOPP != null) {
                            responseOPP.removeOutputs();
			}
			if (bothOPP != null) {
                            bothOPP.removeOutputs();
			}
        }

}
