/*
 * Decides whether a source can yield a CharPacketConsumer and turns such sources into one, for use
 * as outputs of a packetizing stream. Class descriptors and named references are unwrapped
 * recursively until a class or plain object remains. Tools count as consumers because they are
 * wrapped in a ToolPusher, and consumers reached through a named reference are wrapped in a
 * CharPacketConsumerReference.
 */
package webtool.packet;

import com.ellelia.app.App;
import com.ellelia.file.ClassDescriptor;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolManager;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.NamedObjectReference;

import java.util.Iterator;

import webtool.app.WebtoolConstants;

/**
 * <code>CharPacketConsumerManager</code> finds and creates
 * <code>CharPacketConsumer</code>s for packetizing streams.
 */
public class CharPacketConsumerManager
{


    	/**
	 * Returns true if a <code>CharPacketConsumer</code> can be obtained from the given source.
	 *
	 * @param source a class descriptor, named object reference, class or object.
         * @return true if a consumer can be obtained from the source, false for others.
	 */  
  public static boolean canGetCharPacketConsumer (Object source)
  {
    boolean ret = false;
    if (source instanceof ClassDescriptor)
    {
    	ClassDescriptor descriptor = (ClassDescriptor) source;
    	ret = canGetCharPacketConsumer(descriptor.getDescribedClass());
    }
    else if (source instanceof NamedObjectReference)
    {
    	NamedObjectReference ref = 
          (NamedObjectReference)source;
    	ret = 
          canGetCharPacketConsumer(ref.getNamedObject());
    }
    else if (source instanceof Class)
    {
      Class theClass = (Class) source;
			// A class qualifies if it implements CharPacketConsumer or Tool, the same two object
			// cases that getCharPacketConsumer can convert.
			ret = CharPacketConsumer.class.isAssignableFrom(theClass)
			    || Tool.class.isAssignableFrom(theClass);
		}
    else
    {
    	ret = canGetCharPacketConsumer(source.getClass());
    }
    return ret;
  }
  
  public static Iterator getPossibleCharPacketConsumers()
  {
    ToolManager toolManager = (ToolManager)
      App.getAppFeature(ToolManager.class);
    Iterator ret = null;
    // Without a ToolManager feature the list of candidates is empty rather than null.
    if (toolManager == null)
    {
      ret = new EmptyIterator();
    }
    else
    {
      ret = toolManager.getToolDescriptors();
    }
    return ret;
  }
  
  public static CharPacketConsumer getCharPacketConsumer(Object obj)
  {
  	CharPacketConsumer consumer = null;

  	if (obj instanceof ClassDescriptor)
  	{
  		ClassDescriptor descriptor = (ClassDescriptor) obj;
  		consumer = getCharPacketConsumer(descriptor.createObject());
		}
		else if (obj instanceof CharPacketConsumer)
  	{
  		// The consumer test comes before the named reference test, so a
  		// CharPacketConsumerReference, which is both, is returned as it is rather than wrapped
  		// again.
  		consumer = (CharPacketConsumer) obj;
		} 
  	else if (obj instanceof NamedObjectReference)
  	{
  		NamedObjectReference ref = (NamedObjectReference) obj;
  		consumer = getCharPacketConsumer(ref.getNamedObject());
  		// Wraps the resolved consumer so the output stays a named reference whose refresh resolves
  		// it again; a result that is already a reference is kept as is.
  		if (!(consumer instanceof NamedObjectReference))
  		{
  			consumer = (CharPacketConsumer) new CharPacketConsumerReference(
  					consumer); 
  		}
		} 
  	else if (obj instanceof Tool)
  	{
  		consumer = new ToolPusher((Tool) obj);
		} 
  	else
  	{
  		// Any other object is rejected, including a named object that is neither a consumer nor a
  		// tool.
  		throw new IllegalArgumentException (WebtoolConstants.get(
                "unable.to.create.compound2", obj, obj.getClass()));
  	}

  	return consumer;
  }
}
