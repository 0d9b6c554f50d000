package webtool.messaging.mq;

import com.ellelia.gui.Applyable;
import com.ellelia.gui.ApplyableIntConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

/**
 * An MQ option word edited as one check box per option flag.
 */
public abstract class AbstractMQOptionsConfiguration extends ApplyableIntConfiguration {

	private static final int VERSION = 1;

	private String[] names;
	private int[] flags;

	/**
	 * @param nameKey constants key of the group's title
	 * @param names the flags' names as the MQ interface spells them
	 * @param flags the flags' values, in the same order
	 * @param value the default option word
	 */
	protected AbstractMQOptionsConfiguration(String nameKey, String[] names, int[] flags, int value) {
		super(value);
		init(WebtoolConstants.get(nameKey));
		this.names = names;
		this.flags = flags;
	}

	public Component createControl(Branch parent) {
		return new OptionsControl();
	}

	private class OptionsControl extends JPanel implements Applyable {
		private JCheckBox[] boxes;

		OptionsControl() {
			super(new GridLayout(0, 2));
			boxes = new JCheckBox[flags.length];
			int value = getInt();
			for (int i = 0; i < flags.length; i++) {
				boxes[i] = new JCheckBox(names[i], flags[i] != 0 && (value & flags[i]) == flags[i]);
				add(boxes[i]);
			}
		}

		/**
		 * Bits of flags that have no box are kept.
		 */
		public void apply() {
			int value = getInt();
			for (int i = 0; i < flags.length; i++) {
				if (boxes[i].isSelected())
					value |= flags[i];
				else
					value &= ~flags[i];
			}
			setInt(value);
		}
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
