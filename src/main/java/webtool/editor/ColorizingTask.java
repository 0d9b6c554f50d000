package webtool.editor;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

import webtool.app.WebtoolConstants;

/**
 * Responds to colorizing timer events.
 */
public class ColorizingTask extends TimerTask {
    final private static String UNEXPECTED_TYPE_COMPONENT =
	    WebtoolConstants.get("unexpected.type.of.component");
    /**
     * Weak, so a pending timer task does not keep a closed editor or stream reachable.
     */
    protected WeakReference ref;

    /**
     * Constructs the task.
     * @param component The editor component or editor stream.<br>
     * The instance will only keep a weak reference to it.
     */
    public ColorizingTask(Object component) {
	ref = new WeakReference<>(component);
    }

    public void run() {
	Object o = ref.get();
	if (o != null) {
            if (o instanceof EditorComponent) {
        	EditorComponent component = (EditorComponent)o;
		if (component != null) {
		    component.colorizeText();
		} else {
		    cancel();
		}
	    } else if (o instanceof EditorStream) {
        	EditorStream stream = (EditorStream)o;
		stream.colorizeStream();
            } else {
        	// An unknown type is only logged. The task is not cancelled and logs again on each
        	// run.
        	AppLogger.firewall(UNEXPECTED_TYPE_COMPONENT+
				Util.debugString(o));
	    }
	} else {
	    // The referent was collected, so the task cancels itself and the timer drops it.
	    cancel();
	}
    }
}
