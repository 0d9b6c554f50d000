package webtool.messaging.mq;

import com.ellelia.gui.AbstractApplyableConfiguration;
import com.ellelia.gui.Applyable;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.data.NameValuePairControl;

/**
 * An MQ option group made of named values that may come from a data source.
 */
public abstract class AbstractMQPairsConfiguration extends AbstractApplyableConfiguration {

	private static final int VERSION = 1;

	protected NameValuePair[] pairs;

	/**
	 * @param parent owner of the group
	 * @param nameKey constants key of the group's title
	 * @param keys constants keys of the values, in storage order
	 * @param defaults default values, in the same order
	 */
	protected AbstractMQPairsConfiguration(Branch parent, String nameKey, String[] keys, String[] defaults) {
		super(parent);
		init(WebtoolConstants.get(nameKey));
		pairs = new NameValuePair[keys.length];
		for (int i = 0; i < keys.length; i++) {
			pairs[i] = new NameValuePair(WebtoolConstants.get(keys[i]), defaults[i]);
			pairs[i].setParentBranch(this);
		}
	}

	protected NameValuePair getPair(int index) {
		return pairs[index];
	}

	/**
	 * A null pair is ignored, so no value becomes null.
	 */
	protected void setPair(int index, NameValuePair pair) {
		if (pair != null) {
			pairs[index] = pair;
			pair.setParentBranch(this);
		}
	}

	public boolean isUsingDataSource(Set<String> columns) {
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].isUsingDataSource(columns))
				return true;
		}
		return false;
	}

	public Component createControl(Branch parent) {
		return new PairsControl(parent);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		if (version != VERSION)
			throw new UnsupportedVersion(version);
		int count = in.readInt("count");
		for (int i = 0; i < count; i++) {
			NameValuePair pair = NameValuePair.readFrom(in, this);
			if (i < pairs.length)
				pairs[i] = pair;
		}
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		out.writeInt(pairs.length, "count");
		for (int i = 0; i < pairs.length; i++)
			pairs[i].writeOn(out);
	}

	/**
	 * Adds the editors of a subclass's own values to the panel.
	 */
	protected void addFieldControls(JPanel panel) {
	}

	/**
	 * Stores the values of the editors added by addFieldControls.
	 */
	protected void applyFields() {
	}

	private class PairsControl extends JPanel implements Applyable {
		private NameValuePairControl[] controls;

		PairsControl(Branch parent) {
			super(new GridLayout(0, 1));
			controls = new NameValuePairControl[pairs.length];
			for (int i = 0; i < pairs.length; i++) {
				controls[i] = new NameValuePairControl(pairs[i], parent, false, false, true);
				add(controls[i]);
			}
			addFieldControls(this);
		}

		public void apply() {
			for (int i = 0; i < controls.length; i++)
				setPair(i, controls[i].createValue());
			applyFields();
		}
	}
}
