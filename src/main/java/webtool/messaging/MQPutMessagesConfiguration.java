/*
 * Groups the four put-side configurations of MQProperties under one named entry of the editing
 * panel. The same four objects, in the same order, are returned both as child configurations and
 * as externalizables, and the control itself is only a label with a description, leaving the
 * editing to the children.
 */
package webtool.messaging;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.ApplyableIntConfiguration;
import com.ellelia.gui.ApplyableLabelConfigurationControl;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.messaging.mq.ApplyableMiscPMConfiguration;

public class MQPutMessagesConfiguration implements ApplyableConfiguration {

	private static final String STR_PUT_MESSAGES = WebtoolConstants.get("put.messages");

	private ApplyableIntConfiguration mqpmoOptions;
	private ApplyableIntConfiguration mqooPutOptions;
	private ApplyableIntConfiguration mqroReport;
	private ApplyableMiscPMConfiguration mqpmMiscOptions;
	
	/**
	 * Keeps the given references, so changes made through this group act on the objects owned by
	 * the caller.
	 */
	public MQPutMessagesConfiguration(ApplyableIntConfiguration mqpmoOptions,
										ApplyableIntConfiguration mqooPutOptions,
										ApplyableIntConfiguration mqroReport,
										ApplyableMiscPMConfiguration mqpmMiscOptions) {
		this.mqpmoOptions = mqpmoOptions;
		this.mqooPutOptions = mqooPutOptions;
		this.mqroReport = mqroReport;
		this.mqpmMiscOptions = mqpmMiscOptions;
	}
	
	
	public Vector getApplyableConfigurations() {
		Vector vec = new Vector();
		vec.add(mqpmoOptions);
		vec.add(mqooPutOptions);
		vec.add(mqroReport);
		vec.add(mqpmMiscOptions);
		return vec;
	}


	public String getName() {
		return STR_PUT_MESSAGES;
	}
	
	/**
	 * The key is the display name, so any two instances share the same key.
	 */
	public Object getKey() {
		return this.getName();
	}

	
	public Component createControl(Branch parent) {
		// The description text is looked up on every call rather than held in a constant.
		String STR_DESCRIPTION = WebtoolConstants.get("mq.put.messages,description");
		return new ApplyableLabelConfigurationControl(STR_PUT_MESSAGES, STR_DESCRIPTION);
	}


	public List<ParasoftExternalizable> getExternalizables() {
		List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
		
		list.add(mqpmoOptions);
		list.add(mqooPutOptions);
		list.add(mqroReport);
		list.add(mqpmMiscOptions);
		
		return list;
	}

}
