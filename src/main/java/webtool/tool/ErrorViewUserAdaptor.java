package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.Tool;
import com.ellelia.util.EmptyIterator;

import java.util.Iterator;
import java.util.Vector;

import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewUser;

/**
 * Adapts a Tool to the ErrorViewUser and OutputProviderProvider interfaces.
 *
 */
class ErrorViewUserAdaptor implements ErrorViewUser, OutputProviderProvider {
	Tool tool;

	/**
	 * Constructor for class ErrorViewUserAdaptor
	 */
	ErrorViewUserAdaptor(Tool tool) {
		this.tool = tool;
	}

	/**
	 * Returns the Object used as the ID for a ResultWindow created
	 * by this ErrorViewUser.
	 * <P>
	 * Current implementation returns the Tool for which this
	 * ErrorViewUserAdaptor was created.
	 *
	 * @see com.ellelia.gui.ResultWindow#getID()
	 * @see com.ellelia.gui.ResultWindowManager#getWindow(Object)
	 */
	@Override
	public Object getResultWindowID() {
		// The Tool instance is the key under which the ResultWindowManager looks up this adaptor's
		// window.
		return tool;
	}

	/**
	 * Creates an ErrorView with the Tool name for this ErrorViewUser.
	 */
	@Override
	public ResultWindow createResultWindow(Console console) {
		return createErrorView(console);
	}
	/**
	 * Creates an ErrorView with the Tool name for this ErrorViewUser.
	 */
	@Override
	public ErrorView createErrorView(Console console) {
		// The ErrorOutputFactory feature must be registered. A null lookup result makes this call
		// throw a NullPointerException.
		ErrorOutputFactory factory = (ErrorOutputFactory)App.getAppFeature(ErrorOutputFactory.class);
		return factory.createErrorView(tool.getName());
	}

	/**
	 * Returns an Iterator over OutputProviders of the Tool.
	 * An OutputProviderProvider yields its providers (plus itself if it is
	 * also an OutputProvider), a plain OutputProvider yields itself,
	 * and any other Tool yields an EmptyIterator.
	 */
	@Override
	public Iterator getOutputProviders() {
		// A Tool that provides providers but is not itself an OutputProvider returns its own
		// iterator directly, without copying it.
		if (tool instanceof OutputProviderProvider) {
			if (! (tool instanceof OutputProvider)) {
				return ((OutputProviderProvider)tool).getOutputProviders();
			} else {
				Iterator it = ((OutputProviderProvider)tool).getOutputProviders();
				// The providers are copied so the Tool can be appended at the end, once, when its
				// own list lacks it. Duplicates already in that list are kept.
				Vector v = new Vector();
				while(it.hasNext()) {
					v.add(it.next());
				}
				if(!v.contains(tool)) {
					v.add(tool);
				}
				return v.iterator();
			}
		} else if (tool instanceof OutputProvider) {
			Vector v = new Vector();
			v.add(tool);
			return v.iterator();
		} else {
			// Tools that provide no output yield an empty iterator rather than null, so callers
			// can loop without a check.
			return new EmptyIterator();
		}
	}
}
