/*
 * Wraps an evaluation source with an event name, so its description text combines the event with
 * the previous source's text through the of.event.compound message.
 */
package webtool.ecmascript.interpret;

import FESI.Interpreter.EvaluationSource;

import webtool.app.WebtoolConstants;

public class EventEvaluationSource extends EvaluationSource {
	private String theEvent;

	public EventEvaluationSource(String theEvent, EvaluationSource evaluationSource) {
		super(evaluationSource);
		this.theEvent = theEvent;
	}
    
    public String getEvaluationSourceText() {
        return WebtoolConstants.get("of.event.compound", theEvent, previousSource.getEvaluationSourceText());
    }

    public String getEvent() {
		return theEvent;
	}
}
