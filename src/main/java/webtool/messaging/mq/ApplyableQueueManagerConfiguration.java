package webtool.messaging.mq;

import webtool.messaging.MQC;

/**
 * One MQ option word, edited as check boxes.
 */
public class ApplyableQueueManagerConfiguration extends AbstractMQOptionsConfiguration {

	private static final String[] NAMES = { "MQCNO_FASTPATH_BINDING", "MQCNO_SHARED_BINDING", "MQCNO_ISOLATED_BINDING" };
	private static final int[] FLAGS = { MQC.MQCNO_FASTPATH_BINDING, MQC.MQCNO_SHARED_BINDING, MQC.MQCNO_ISOLATED_BINDING };

	public ApplyableQueueManagerConfiguration() {
		super("mqcno.options", NAMES, FLAGS, MQC.MQCNO_NONE);
	}
}
