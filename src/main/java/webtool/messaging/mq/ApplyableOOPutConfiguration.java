package webtool.messaging.mq;

import webtool.messaging.MQC;

/**
 * One MQ option word, edited as check boxes.
 */
public class ApplyableOOPutConfiguration extends AbstractMQOptionsConfiguration {

	private static final String[] NAMES = { "MQOO_OUTPUT", "MQOO_PASS_IDENTITY_CONTEXT", "MQOO_PASS_ALL_CONTEXT", "MQOO_SET_IDENTITY_CONTEXT", "MQOO_SET_ALL_CONTEXT", "MQOO_ALTERNATE_USER_AUTHORITY", "MQOO_FAIL_IF_QUIESCING" };
	private static final int[] FLAGS = { MQC.MQOO_OUTPUT, MQC.MQOO_PASS_IDENTITY_CONTEXT, MQC.MQOO_PASS_ALL_CONTEXT, MQC.MQOO_SET_IDENTITY_CONTEXT, MQC.MQOO_SET_ALL_CONTEXT, MQC.MQOO_ALTERNATE_USER_AUTHORITY, MQC.MQOO_FAIL_IF_QUIESCING };

	public ApplyableOOPutConfiguration() {
		super("mqoo.put.options", NAMES, FLAGS, MQC.MQOO_OUTPUT | MQC.MQOO_FAIL_IF_QUIESCING);
	}
}
