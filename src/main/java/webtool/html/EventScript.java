package webtool.html;

import FESI.Data.ESObject;
import FESI.Interpreter.EvaluationSource;

import com.ellelia.html.BeginAnchor;

/**
 * Contains the tag/context that we have captured 
 * and the script we have to execute for that tag. This class is just a static
 * data struct.
 */
public class EventScript extends Script {
	/** The tag that originated the event. */
    protected BeginAnchor tag;
	/** The javascript context that we want to execute in for this event. */
    protected ESObject context = null;

	/**
	 * Constructor.
	 * @param tag   The tag that originated the event.
	 * @param cause The cause of the event (i.e. it's name.)
	 * @param eval  The source of the evaluation.
	 * @param body  The script text.
	 */
	public EventScript(BeginAnchor tag, String cause, EvaluationSource eval, String body) {
		// cause, eval and body are handed to the Script constructor. context stays null until
		// setContext is called.
		super(cause, eval, body);
		this.tag = tag;
	}

    /**
     * Returns the tag.
     * @return the tag.
     */
    public BeginAnchor getTag() {
        return tag;
    }

    /**
     * Returns the context.
     * @return the context.
     */
    public ESObject getContext() {
        // Null until setContext has been called.
        return context;
    }

    /**
     * Set the tag.
     * @param tag The tag to set.
     */
    public void setTag(BeginAnchor tag) {
        this.tag = tag;
    }

    /**
     * Set the context.
     * @param context The context to set.
     */
    public void setContext(ESObject context) {
        this.context = context;
    }

}
