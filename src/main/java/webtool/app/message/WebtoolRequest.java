package webtool.app.message;

import webtool.app.WebtoolApp;

/**
 * A message that asks the server to do a job; the server sends back what the job answers.
 */
public abstract class WebtoolRequest extends WebtoolMessage {

    public abstract WebtoolMessage doRequest(WebtoolApp app);
}
