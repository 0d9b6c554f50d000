package webtool.packet;

import com.ellelia.gui.ControlFactory;
import com.ellelia.util.NamedObject;
import com.ellelia.util.RelocatableBranch;

/**
 * A <code>CharPacketConsumer</code> can be an output to a
 * <code>CharPacketizingStream</code>, and can consume
 * the <code>CharPacket</code> objects produced by the
 * <code>CharPacketizingStream</code>.
 */
public interface CharPacketConsumer extends NamedObject, RelocatableBranch,
ControlFactory {
	/**
	 * Performs some action using the <code>CharPacket</code>.
	 *
	 * @param packet the packet to use.
	 */
	public void consumeCharPacket(CharPacket packet) throws InterruptedException;
}
