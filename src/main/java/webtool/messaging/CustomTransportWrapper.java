/*
 * Sends a request through the custom transport selected in CustomTransportProperties and returns
 * its response as a ByteStringWrapper. Connections are cached in the ErrorOutputBatchContext under
 * the transport class, so with keep-alive configured later calls in the same context reuse them;
 * otherwise the connection is closed and the entry cleared after each call. Request and response
 * are adapted between ByteStringWrapper and ICustomMessage, failures at each stage are reported to
 * the context and give null rather than an exception, and a MessagingToolContext also receives the
 * headers and content types.
 */
package webtool.messaging;

import com.ellelia.api.ICustomMessage;
import com.ellelia.api.transport.CustomTransportConfiguration;
import com.ellelia.api.transport.ICustomConnection;
import com.ellelia.api.transport.ICustomTransport;
import com.ellelia.net.ByteStringWrapper;
import com.ellelia.util.DetailedMessageException;
import com.ellelia.util.Util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import webtool.tool.ErrorOutputBatchContext;

public class CustomTransportWrapper implements TransportSender
{
  private static final String NL_TEXT_XML = "text/xml";

  private CustomTransportProperties props;
  private SoapLogConfiguration logConfig;

  public CustomTransportWrapper(CustomTransportProperties props, SoapLogConfiguration logConfig)
  {
    this.props = props;
    this.logConfig = logConfig;
  }

  public ByteStringWrapper invoke(ByteStringWrapper request, ErrorOutputBatchContext eobContext)
    throws DetailedMessageException
  {
    // getTransport is null until loadTransport succeeded; then the method skips straight to
    // returning null without reporting anything.
    ICustomTransport userTransport = props.getTransport();
    CustomTransportConfiguration transportConfig = props.getSelectedConfig();
    if (userTransport != null)
    {
      ICustomConnection connection = null;

      // get old connection
      connection = (ICustomConnection) eobContext.get(userTransport.getClass().toString());
      if (connection == null)
      {
        Logger.getLogger().debug("Creating new connection");

        try
        {
          // Creation and connect failures are reported with the flag true, while invoke and close
          // failures below use false.
          connection = userTransport.createNewConnection(transportConfig);
        }
        catch (Throwable e)
        {
          String st = getStackTrace(e);
          eobContext.report(new DetailedMessageException(e, e.getMessage(),
              MessagingConstants.get("error.invoking.extension.1", new Object[]{userTransport.getClass(), st})),
              true);
          return null;
        }

        // A null connection only gets logged: the request is still sent, and null is what the
        // transport receives.
        if (connection == null)
          Logger.getLogger().debug("userTransport.createNewConnection() returned null");
      }
      else
      {
        Logger.getLogger().debug("Reusing existing connection " + Util.debug(connection));
      }

      // The request adapter starts with text/xml and no headers; the transport may change them
      // through the setters, and those changes are what get logged and copied into the context
      // later.
      ICustomMessage<?> requestMessage = getMessage(request);

      try
      {
        if (connection != null)
          connection.connect(transportConfig, eobContext);
      }
      catch (Throwable e)
      {
        String st = getStackTrace(e);
        eobContext.report(new DetailedMessageException(e, e.getMessage(),
            MessagingConstants.get("error.invoking.extension.2", new Object[]{userTransport.getClass(), st})),
            true);
        // Clearing the cache entry makes the next call create a new connection instead of reusing
        // the one that failed to connect.
        eobContext.put(userTransport.getClass().toString(), null);
        try
        {
          connection.close(eobContext);
        }
        catch (Throwable ce)
        {
          String cst = getStackTrace(ce);
          eobContext.report(new DetailedMessageException(ce, ce.getMessage(),
              MessagingConstants.get("error.invoking.extension.close", new Object[]{userTransport.getClass(), cst})),
              false);
        }
        return null;
      }

      // store new connection if configured to keep alive
      if (transportConfig != null && transportConfig.isConnectionKeepAlive())
      {
        Logger.getLogger().debug("Storing connection " + Util.debug(connection) + " for reuse");
        eobContext.put(userTransport.getClass().toString(), connection);
      }

      try
      {
        Logger.getLogger().debug("invoking userTransport.invoke()");

        long sendTime = System.currentTimeMillis();
        // The two timestamps bracket only the transport call, so logging and adaptation time are
        // not included.
        ICustomMessage<?> responseMessage = userTransport.invoke(connection, transportConfig, requestMessage, eobContext);
        long receiveTime = System.currentTimeMillis();
        
        if (logConfig != null) {
        	// Logged after invoke returns, so header changes the transport made to the request
        	// appear in the log.
        	logConfig.logOutgoing(requestMessage.getHeaders(), request, sendTime, sendTime);
        }
        Logger.getLogger().debug("userTransport.invoke() was invoked and it returned " + responseMessage);

        ByteStringWrapper response = getMessage(responseMessage);

        if (eobContext instanceof MessagingToolContext)
        {
          MessagingToolContext mtc = (MessagingToolContext) eobContext;
          mtc.setRequestHTTPHeaders(requestMessage.getHeaders());
          mtc.setRequestContentType(requestMessage.getContentType());

          // Response headers, content type and encoding reach the context only when a log
          // configuration is also present.
          if (responseMessage != null && logConfig != null)
          {
            logConfig.logIncoming(response, receiveTime, receiveTime);
            mtc.setResponseHTTPHeaders(responseMessage.getHeaders());
            mtc.setResponseContentType(responseMessage.getContentType());
            mtc.setResponseCharEncoding(responseMessage.getCharacterEncoding());
          }
        }

        return response;
      }
      catch (Throwable e)
      {
        String st = getStackTrace(e);
        eobContext.report(new DetailedMessageException(e, e.getMessage(),
            MessagingConstants.get("error.invoking.extension", new Object[]{userTransport.getClass(), st})),
            false);
      }
      finally
      {
        // With keep-alive the connection stays open and cached; otherwise the cache entry is
        // cleared before close, so a failing close still leaves no stale entry.
        if (connection != null)
        {
          try
          {
            if (transportConfig != null && transportConfig.isConnectionKeepAlive())
            {
              Logger.getLogger().debug("Leaving connection open");
            }
            else
            {
              eobContext.put(userTransport.getClass().toString(), null);
              Logger.getLogger().debug("Closing connection");
              connection.close(eobContext);
            }
          }
          catch (Throwable e)
          {
            String st = getStackTrace(e);
            eobContext.report(new DetailedMessageException(e, e.getMessage(),
                MessagingConstants.get("error.invoking.extension.close", new Object[]{userTransport.getClass(), st})),
                false);
          }
        }
      }
    }
    return null;
  }

  /**
   * Full stack trace text, passed as a message argument so the report shows where the extension
   * failed.
   */
  private static String getStackTrace(Throwable e)
  {
    StringWriter writer = new StringWriter();
    PrintWriter pw = new PrintWriter(writer);
    e.printStackTrace(pw);
    pw.close();
    return writer.toString();
  }

  /**
   * Body reads and writes go straight to the wrapped ByteStringWrapper, so setBodyBytes or
   * setBodyString change the caller's object; the TreeMap keeps header names and getHeaders output
   * in sorted key order.
   */
  private ICustomMessage<?> getMessage(final ByteStringWrapper message)
  {
    return new ICustomMessage<Object>()
    {
      private String contentType = NL_TEXT_XML;
      private Map<String, Object> headers = new TreeMap<String, Object>();

      public byte[] getBodyBytes()
      {
        return message.getBytes();
      }

      public String getBodyString()
      {
        return message.getString();
      }

      public String getContentType()
      {
        return contentType;
      }

      public Object getHeaderField(String name)
      {
        return headers.get(name);
      }

      public Collection<String> getHeaderNames()
      {
        return headers.keySet();
      }

      public String getHeaders()
      {
        return HTTPTransportHeaderConstructor.toString(headers);
      }

      public String toString()
      {
        return getBodyString();
      }
      
      public String getCharacterEncoding()
      {
        return message.getCharacterEncoding();
      }

      public void setBodyBytes(byte[] content)
      {
        message.setBytes(content);
      }

      public void setBodyString(String content)
      {
        message.setString(content);
      }

      public void setCharacterEncoding(String charset)
      {
      }

      public void setContentType(String mimeType)
      {
        contentType = mimeType;
      }
      public void setHeader(String key, Object value)
      {
        headers.put(key, value);
      }
    };
  }

  /**
   * A null message, e.g. a transport returning no response, becomes a null wrapper; otherwise the
   * body bytes and character encoding are copied over.
   */
  public ByteStringWrapper getMessage(ICustomMessage<?> message)
  {
    if (message == null)
    {
      return null;
    }
    return new ByteStringWrapper(message.getBodyBytes(), message.getCharacterEncoding());
  }

}
