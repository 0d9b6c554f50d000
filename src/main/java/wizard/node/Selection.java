package wizard.node;

/**
 * A choice of target language, by index.
 */
public class Selection {
	private int index;

	public Selection(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
