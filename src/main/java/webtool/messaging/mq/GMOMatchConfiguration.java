package webtool.messaging.mq;

import webtool.messaging.MQC;

/**
 * One MQ option word, edited as check boxes.
 */
public class GMOMatchConfiguration extends AbstractMQOptionsConfiguration {

	private static final String[] NAMES = { "MQMO_MATCH_MSG_ID", "MQMO_MATCH_CORREL_ID", "MQMO_MATCH_GROUP_ID", "MQMO_MATCH_MSG_SEQ_NUMBER" };
	private static final int[] FLAGS = { MQC.MQMO_MATCH_MSG_ID, MQC.MQMO_MATCH_CORREL_ID, MQC.MQMO_MATCH_GROUP_ID, MQC.MQMO_MATCH_MSG_SEQ_NUMBER };

	public GMOMatchConfiguration() {
		super("mqgmo.match.options", NAMES, FLAGS, MQC.MQMO_MATCH_CORREL_ID);
	}
}
