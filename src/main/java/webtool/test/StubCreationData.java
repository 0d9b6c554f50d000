package webtool.test;

import com.ellelia.stub.deployment.JMSConfiguration;

import java.util.Collection;
import java.util.Set;

import webtool.environment.StaticVariableResolverUtil;
import webtool.messaging.JMSConnectionProperties;
import webtool.messaging.JNDIProperties;
import webtool.messaging.MessagingClient;
import webtool.messaging.TransportProperties;

/**
 * Data class to contain stub creation information related to a data set of server-side
 * WebServiceRequestTraffic.
 * 
 */
public abstract class StubCreationData {
  private String  name;
  protected Collection<String> requestParams;
  protected Collection<String> requestUrlParams;
  /**
   * Created with the object so getJMSConfig never returns null. configureJms fills this instance
   * in place. StubCreationUtil may point a suite's field at a child's instance.
   */
  protected JMSConfiguration jmsConfig = new JMSConfiguration();
  
  /**
   * @return A JMSConfiguration built from the information in this stub creation configuration.
   */
  public JMSConfiguration getJMSConfig(){
    return jmsConfig;
  }

  /**
   * Constructor.
   * 
   * @param name A descriptive name for a set of StubCreationData objects. (ex: name of TestSuite or TestCase)
   */
  protected StubCreationData(String name) {
    this.name = name;
  }

  /**
   * @return A name for this server-traffic. Usually some name identifying a set of tests, such as a
   *         TestSuite or TestCase name.
   */
  public String getName() {
    return name;
  }
  
  /**
   * Request XPath parameters designate areas of interest for a given a set of request traffic.
   * @return Collection of request parameters selected to be modeled. May be null.
   */
  public Collection<String> getXPathRequestParams(){
    return requestParams;
  }
  
  /**
   * Set request XPath parameters.
   * @param params Collection of request parameters to be modeled.
   */
  public void setRequestXPathParams(Collection<String> params){
    requestParams = params;
  }
  
  /**
   * Request URL parameters designate areas of interest for a given a set of request traffic.
   * @return Collection of URL/query string parameters selected to be modeled. May be null.
   */
  public Collection<String> getRequestUrlParams(){
    return requestUrlParams;
  }
  
  /**
   * Set request URL parameters.
   * @param params Collection of URL parameters to be modeled.
   */
  public void setRequestUrlParams(Collection<String> params){
    requestUrlParams = params;
  }
  
  /**
   * Configure a JMS configuration using the JMS properties in the given client.
   * @param tool An MessagingClient instance.
   */
  public void configureJms(MessagingClient tool){
    TransportProperties transProps = tool.getTransportProperties();
    // Only JMS or SonicMQ transports write anything. Any other transport, or null transport
    // properties, leaves jmsConfig at its defaults.
    if(transProps!=null && (transProps.isJMSTransport() || transProps.isSonicMQTransport())){
      JNDIProperties jndiProps = transProps.getJNDIProperties();
      // A missing JNDI or connection properties object is logged and returns before any setter
      // runs, so no partial configuration is written.
      if(jndiProps==null){
        Logger.getLogger().error(new StringBuilder("Null JNDIProperties found in Client ").append(tool).toString());
        return;
      }
      JMSConnectionProperties conProps = jndiProps.getSelectedJMSConnectionProperties();
      if(conProps==null){
        Logger.getLogger().error(new StringBuilder("Null JMSConnectionProperties found in Client ").append(tool).toString());
        return;
      }
      
      // Point-to-point puts destination and reply-to into the queue fields. Otherwise the same two
      // values become the subscribe and publish topics, and the factory goes to the topic slot.
      if(jndiProps.getUseP2P()){
        jmsConfig.setDestination(resolve(jndiProps.getJMSDestination().getDisplayValue(), tool));
        jmsConfig.setReplyTo(resolve(jndiProps.getJMSReplyTo().getDisplayValue(), tool));
        jmsConfig.setQueueConnectionFactory(resolve(conProps.getJMSFactory().getDisplayValue(), tool));
        jmsConfig.setType("Point-to-Point");
      } else {
        jmsConfig.setSubscribeTopic(resolve(jndiProps.getJMSDestination().getDisplayValue(), tool));
        jmsConfig.setPublishTopic(resolve(jndiProps.getJMSReplyTo().getDisplayValue(), tool));
        jmsConfig.setTopicConnectionFactory(resolve(conProps.getJMSFactory().getDisplayValue(), tool));
        jmsConfig.setType("Publish-and-Subscribe");
      }
      // These four fields are written in both modes.
      jmsConfig.setInitialContext(resolve(conProps.getJNDIFactory().getDisplayValue(), tool));
      jmsConfig.setProviderURL(resolve(conProps.getProviderURL().getDisplayValue(), tool));
      jmsConfig.setUsername(resolve(conProps.getAuthentication().getUsernameStr(), tool));
      jmsConfig.setPassword(resolve(conProps.getAuthentication().getPasswordStr(), tool));
      // Called only after every field above is set. StubCreationUtil.parseToolTest calls it with
      // false when choosing which child's configuration a suite keeps.
      jmsConfig.isValidConfiguration(true);
    }
    
  }

  /**
   * @return True if the (server-side) traffic on the parent test has request message traffic that can be modeled.
   *         By default returns false.
   */
  public boolean hasRequestMessageTraffic() {
    return false;
  }

  /**
   * Is URL/Query String request parameter selection supported.
   * @return True if HTTP/S stub data with URL parameters
   */
  public boolean supportsUrlRequestParameterSelection() {
    return false;
  }
  
  /**
   * @return A set of informational (prefixed) String URL/Query String parameter names that are
   *         present in request traffic.
   */
  public Set<String> getAvailableUrlRequestParams() {
    // The default is null, not an empty set, so callers must check for null.
    return null;
  }
  
  /**
   * Variables are resolved against the given client. The flag is passed through unchanged.
   */
  private static String resolve(String value, MessagingClient tool){
    return StaticVariableResolverUtil.resolve(value, true, tool);
  }
}
