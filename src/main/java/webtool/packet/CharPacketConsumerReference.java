/*
 * Holds a consumer behind a named reference and forwards packets to it, resolving the consumer
 * again through CharPacketConsumerManager whenever the reference is refreshed.
 */
package webtool.packet;

import com.ellelia.app.DefaultNamedObjectReference;
import com.ellelia.util.AppLogger;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;

import webtool.app.WebtoolConstants;

/**
 * A named reference to a <code>CharPacketConsumer</code>.
 */
public class CharPacketConsumerReference extends DefaultNamedObjectReference implements
        CharPacketConsumer
{    
  private CharPacketConsumer consumer;

  public CharPacketConsumerReference()
  {
  }

  public CharPacketConsumerReference(CharPacketConsumer consumer)
  {
    super(consumer);
    this.consumer = consumer;
  }

  // interface CharPacketConsumer
  public void consumeCharPacket(CharPacket packet)
    throws InterruptedException
  {
      // The consumer is null after the default constructor and after a refresh whose named object
      // cannot be found; packets are then dropped with a message instead of an exception.
      if (consumer == null)
      {
        AppLogger.showMessage(WebtoolConstants.get(
            "unable.to.consume.compound", getName()));
      }
      else
      {
        consumer.consumeCharPacket(packet);
      }
  }

  public void refresh(NamedObjectProvider provider)
  {
    // Cleared first so a failed lookup cannot leave the previous consumer in use.
    consumer = null;
    super.refresh(provider);
                                                                                                                             
    NamedObject nob = getNamedObject();
    if (nob != null)
    {
      consumer = CharPacketConsumerManager.getCharPacketConsumer(nob);
    }
  }
}
