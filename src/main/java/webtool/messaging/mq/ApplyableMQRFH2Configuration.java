/*
 * Combines six MQRFH2 configurations into one labelled ApplyableConfigurationGroup, in the order
 * fields, mcd, psc, usr, jms and misc options.
 */
package webtool.messaging.mq;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.ApplyableConfigurationGroup;

import java.util.Vector;

import webtool.app.WebtoolConstants;

/**
 * Groups the MQRFH2 header settings under one label; edits change the objects MQProperties owns.
 */
public class ApplyableMQRFH2Configuration extends ApplyableConfigurationGroup {

	public ApplyableMQRFH2Configuration(ApplyableMQRFH2FieldsConfiguration fields, ApplyableMcdFolderConfiguration mcd,
			ApplyablePscFolderConfiguration psc, ApplyableUsrFolderConfiguration usr,
			ApplyableJmsFolderConfiguration jms, ApplyableMQRFH2MiscOptionsConfiguration options) {
		super(list(fields, mcd, psc, usr, jms, options), WebtoolConstants.get("mqrfh2.header"));
	}

	/**
	 * Puts the six configurations into a new Vector in argument order, and the group receives them
	 * in that order.
	 */
	private static Vector<ApplyableConfiguration> list(ApplyableConfiguration a, ApplyableConfiguration b,
			ApplyableConfiguration c, ApplyableConfiguration d, ApplyableConfiguration e, ApplyableConfiguration f) {
		Vector<ApplyableConfiguration> v = new Vector<ApplyableConfiguration>();
		v.add(a);
		v.add(b);
		v.add(c);
		v.add(d);
		v.add(e);
		v.add(f);
		return v;
	}
}
