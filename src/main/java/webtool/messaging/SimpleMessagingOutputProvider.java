/*
 * Groups the outputs of a messaging exchange: an XML provider for the request, one for the
 * response, and an object provider that feeds a TrafficViewer. These are offered to callers as
 * named groups "request", "response" and "both", and the groups are rebuilt on every call that
 * asks for them. Serialization writes the class name and then the three providers under a version
 * byte. Reading creates the object reflectively, fills it, and then finds the TrafficViewer again
 * among the object provider's outputs, because the viewer itself is not written.
 */
package webtool.messaging;

import com.ellelia.tool.NamedOutputProviderProvider;
import com.ellelia.tool.NamedOutputProviderProviderImpl;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.traffic.TrafficViewer;
import webtool.xml.NamedXMLToolOutputProvider;

public class SimpleMessagingOutputProvider implements Branch {
  private static final int VERSION = 1;
  private static final String STR_REQUEST = WebtoolConstants.get("request"); //$NON-NLS-1$
  private static final String STR_RESPONSE = WebtoolConstants.get("response"); //$NON-NLS-1$
  private static final String STR_BOTH = WebtoolConstants.get("both"); //$NON-NLS-1$
  private static final String STR_TRAFFIC_OBJECT = WebtoolConstants.get("traffic.object"); //$NON-NLS-1$

  private Branch parent;

  private NamedOutputProviderProviderImpl requestOPP, responseOPP, bothOPP;
  private NamedXMLToolOutputProvider xmlRequestOutput, xmlResponseOutput;
  private ObjectOutputProvider objectOutput;
  private TrafficViewer trafficViewer;

  /**
   * Needed by readFrom, which instantiates through reflection; all fields stay null until
   * readExternal and findTrafficViewer fill them.
   */
  public SimpleMessagingOutputProvider() {
  }

  public SimpleMessagingOutputProvider(Branch parent, String requestOutputName, String responseOutputName) {
    this.parent = parent;

    xmlRequestOutput = new NamedXMLToolOutputProvider(requestOutputName);
    xmlRequestOutput.setParentBranch(parent);
    xmlResponseOutput = new NamedXMLToolOutputProvider(responseOutputName);
    xmlResponseOutput.setParentBranch(parent);
    objectOutput = new ObjectOutputProvider(STR_TRAFFIC_OBJECT, parent);

    trafficViewer = new TrafficViewer();

    // Attaching the viewer as an output of the object provider is what lets findTrafficViewer
    // recover it after deserialization.
    OutputProviderUtil.attach(objectOutput, trafficViewer);
  }

  public NamedXMLToolOutputProvider getRequestProvider() {
    return xmlRequestOutput;
  }

  public NamedXMLToolOutputProvider getResponseProvider() {
    return xmlResponseOutput;
  }

  public ObjectOutputProvider getObjectOutputProvider() {
    return objectOutput;
  }

  /**
   * Returns the cached viewer. If none is cached, as after readFrom, it scans objectOutput's
   * outputs and keeps the first TrafficViewer it finds. It returns null when none is attached, and
   * objectOutput must be non-null.
   */
  public TrafficViewer findTrafficViewer() {
    if (trafficViewer == null) {
      for (Iterator<?> iter = objectOutput.getOutputs(); iter.hasNext();) {
        Object obj = iter.next();
        if (obj instanceof TrafficViewer) {
          trafficViewer = (TrafficViewer) obj;
          break;
        }
      }
    }
    return trafficViewer;
  }

  public Branch getParentBranch() {
    return parent;
  }

  /**
   * Each call replaces the previous group instances; the list order is response, request, both.
   */
  public List<NamedOutputProviderProvider> getNamedOutputProviderProviders() {
    setupOutputProviderProviders();
    return addNamedOutputProviderProviders();
  }

  /**
   * Creates new group objects on every call; the "both" group carries only the object provider,
   * not the two XML providers.
   */
  protected void setupOutputProviderProviders() {
    requestOPP = new NamedOutputProviderProviderImpl(STR_REQUEST);
    responseOPP = new NamedOutputProviderProviderImpl(STR_RESPONSE);
    bothOPP = new NamedOutputProviderProviderImpl(STR_BOTH);

    responseOPP.addOutputProvider(xmlResponseOutput);
    requestOPP.addOutputProvider(xmlRequestOutput);
    bothOPP.addOutputProvider(objectOutput);
  }

  protected List<NamedOutputProviderProvider> addNamedOutputProviderProviders() {
    Vector<NamedOutputProviderProvider> vec = new Vector<NamedOutputProviderProvider>(3);
    vec.add(responseOPP);
    vec.add(requestOPP);
    vec.add(bothOPP);
    return vec;
  }

  /**
   * Builds a new vector on each call, in the order response, request, object.
   */
  public Iterator<OutputProvider> getOutputProviders() {
    return addOutputs().iterator();
  }

  private Vector<OutputProvider> addOutputs() {
    Vector<OutputProvider> outputs = new Vector<OutputProvider>();
    outputs.add(xmlResponseOutput);
    outputs.add(xmlRequestOutput);
    outputs.add(objectOutput);
    return outputs;
  }

  /**
   * This view covers the request side only: the request group plus the shared "both" group.
   */
  public List<NamedOutputProviderProvider> getRequestNamedOutputProvider() {
    setupOutputProviderProviders();
    Vector<NamedOutputProviderProvider> vec = new Vector<NamedOutputProviderProvider>();
    vec.add(requestOPP);
    vec.add(bothOPP);
    return vec;
  }

  public List<NamedOutputProviderProvider> getResponseNamedOutputProvider() {
    setupOutputProviderProviders();
    Vector<NamedOutputProviderProvider> vec = new Vector<NamedOutputProviderProvider>();
    vec.add(responseOPP);
    vec.add(bothOPP);
    return vec;
  }

  /**
   * The class name is written before the data so that readFrom can instantiate the exact subclass
   * that was saved.
   */
  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  /**
   * The write order request, response, object must match the read order in readExternal.
   */
  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    xmlRequestOutput.writeOn(out);
    xmlResponseOutput.writeOn(out);
    objectOutput.writeOn(out);
  }

  public static SimpleMessagingOutputProvider readFrom(SerializationInput in, Branch parent) throws IOException,
    ClassNotFoundException {
    in.startClass();
    String className = in.readClassName();
    try {
      // The named class needs an accessible no-argument constructor. It must also be this class or
      // a subclass, or the cast fails with a ClassCastException.
      SimpleMessagingOutputProvider impl = (SimpleMessagingOutputProvider) (Class.forName(className)).newInstance();
      // Parent is assigned before readExternal runs, so it is already set while nested providers
      // are read.
      impl.parent = parent;
      impl.readExternal(in);
      in.endClass();

      // Re-links the viewer reference, because the viewer is not part of the serialized data.
      impl.findTrafficViewer();

      return impl;
    } catch (InstantiationException e) {
      // Reflection failures become IOExceptions that carry only the original message.
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version > VERSION || version < 1) { throw new UnsupportedVersion(version); }
    switch (version) {
    case 1:
      // Nested providers are read with this object as their parent branch, whereas the constructor
      // gives them the outer parent.
      xmlRequestOutput = (NamedXMLToolOutputProvider) NamedXMLToolOutputProvider.readFrom(in, this);
      xmlResponseOutput = (NamedXMLToolOutputProvider) NamedXMLToolOutputProvider.readFrom(in, this);
      objectOutput = (ObjectOutputProvider) ObjectOutputProvider.readFrom(in, this);
      break;
    default:
      throw new UnsupportedVersion(version);
    }
  }

  /**
   * Compares the three group fields, the three providers and the viewer, but not parent. The
   * groups are only set after a group getter has been called, so two otherwise matching instances
   * differ if only one of them has built its groups.
   */
  public boolean equals(Object obj) {
    if (obj instanceof SimpleMessagingOutputProvider) {
      SimpleMessagingOutputProvider other = (SimpleMessagingOutputProvider) obj;

      if (Util.equals(requestOPP, other.requestOPP) && Util.equals(responseOPP, other.responseOPP)
        && Util.equals(bothOPP, other.bothOPP) && Util.equals(xmlRequestOutput, other.xmlRequestOutput)
          && Util.equals(xmlResponseOutput, other.xmlResponseOutput)
          && Util.equals(objectOutput, other.objectOutput) && Util.equals(trafficViewer, other.trafficViewer)) {
        return true;
      }
      return false;
    }
    return false;
  }
}
