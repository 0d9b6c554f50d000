package webtool.site.gui;

import com.ellelia.util.AppLogger;

import webtool.site.TargetInfo;

/**
 * This class represents a TargetInfo that is not held in any file,
 * and which is only used temporarily.  As a result there are some
 * context specific things that this code knows and can therefore
 * better accomplish.
 */
class TempTargetInfo extends TargetInfo {
	private static final String NL_BAD_CALL_TEMP_TARGET_INFO = "Bad call to TempTargetInfo.getSkip";
	private static final String NL_SKIP = " skip:";
	private static final String NL_UNKNOWN = "unknown";
	private static final String NL_ALT = "  alt=[";
	private static final String NL_COMMANDS = "]  commands=";

	/**
	 * False once merged infos disagree on skip. The flag then reads as unknown until setSkip picks
	 * a value.
	 */
	boolean skipsAgree = true;

	/**
	 * Copy constructor.
	 */
	TempTargetInfo(final TargetInfo copy) {
		super(copy);
	}

	/**
	 * Create a target info for the target with the given id.
	 */
	TempTargetInfo( final int id) {
		super(id);
	}

	/**
	 * Merge another target info into this one, clearing the skip flag
	 * and marking it unknown when the skip flags differ.
	 *
	 * @param merge The target info to merge, or null if there is none
	 */
	void merge(final TargetInfo merge) {

		// Check if skip flag match
		if (merge == null) {
			// A missing info counts as not skipped, so it disagrees only with a skip of true.
			if (skip) {
				skipsAgree = false;
				skip = false;
			}
		} else {
			// On disagreement skip is forced to false. Later merges keep finding differences, so
			// agreement is not regained by merging.
			if (merge.getSkip() != skip) {
				skipsAgree = false;
				skip = false;
			}
		}
	}

	boolean isSkipUnknown() {
		return !skipsAgree;
	}

	/**
	 * Set the target to be skipped or enabled:  If this target is marked
	 * SKIPPED, then it should not be published.  If it is disabled it should
	 * be published.
	 *
	 * @param b Set to true if it should not be published.
	 */
	public void setSkip(final boolean b) {
		super.setSkip(b);
		// An explicit choice settles any earlier disagreement.
		skipsAgree = true;
	}

	/**
	 * Get a flag saying if this target is skipped.
	 *
	 * @return True if this file should not be published,
	 *         false if it should.
	 */
	public boolean getSkip() {
		// Callers should check isSkipUnknown() first. When unknown, this logs and returns false.
		if (!skipsAgree) {
			AppLogger.firewall(NL_BAD_CALL_TEMP_TARGET_INFO);
		}

		return skip;
	}

	/**
	 * Return true if this target info is set to the default
	 * values, which is to publish normally with no postPublish
	 * commands.
	 *
	 * @return True if this object has its default values,
	 *         which is never useful.
	 */
	public boolean isDefault() {
		// Make sure other items are set right
		if (skipsAgree && skip) {
			// An unknown skip is stored as false, so it does not count as non-default here.
			return false;
		}

		if (altDir != null) {
			return false;
		}

		if (postPublish != null) {
			return false;
		}

		// Looks fine
		return true;
	}

	public void debug() {
		System.out.println(
			" " + getID() + NL_SKIP + (skipsAgree ? new Boolean(skip).toString() : NL_UNKNOWN) +
				NL_ALT + altDir + NL_COMMANDS +
				(postPublish == null ? 0 : postPublish.size()));
	}
}
