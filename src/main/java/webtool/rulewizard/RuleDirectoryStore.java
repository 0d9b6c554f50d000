package webtool.rulewizard;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Used to store the user options for which directory to use
 * when storing rules.<br>
 * It keeps a default directory, a user specified directory and
 * the most recently used directory.<br>
 * The current directory to use should be set to one of the above.
 * The choice is stored in a private variable, and <code>getDefaultDir()</code>, 
 * <code>getUserSpecifiedDir()</code>, and <code>getMostRecentDir()</code>
 * return the individual directories.<br>
 * Mode is set to one of the predefined modes and decides, together with the
 * selection type, which directory <code>getCurrentDir()</code> returns.
 */

public final class RuleDirectoryStore {
	/**
	 * writeExternal writes this as the first byte. readExternal accepts only 1, so raising this
	 * value needs a matching case there.
	 */
	private static final int VERSION = 1;

	/**
	 * The most recently viewed directory is always used.
	 */
	public static final int MOST_RECENT_MODE = 1;
	/**
	 * The directory is chosen by the current selection type. 
	 */
	public static final int USER_SELECTION_MODE = 2;

	/**
	 * Starts at 0, which is neither mode, so getCurrentDir returns the default directory until
	 * setMode is called. writeExternal does not write it.
	 */
	private int currentMode;

	/**
	 * Selection types the user chooses between.
	 */
	public static final int USE_DEFAULT = 0;
	public static final int USE_USER_SPECIFIED = 1;
	public static final int USE_MOST_RECENT = 2;
	
	/**
	 * Set the default type of selection to be the default dir.
	 */
	private static final int DEFAULT_SELECTION_TYPE = USE_DEFAULT;

	/**
	 * The selection type currently in use.
	 */
	private int currentSelectionType = DEFAULT_SELECTION_TYPE;
	/**
	 * writeExternal writes blank directories as absent. On read, an absent directory keeps
	 * whatever value the field already holds.
	 */
	private String defaultDirectory = "";
	private String userSpecifiedDirectory = "";
	private String mostRecentDirectory = "";
	
	/**
	 * Set the rule directory store mode.
	 * Possible modes are <code>USER_SELECTION_MODE</code>
	 * and <code>MOST_RECENT_MODE</code>
	 */
	public void setMode(int mode) {
		currentMode = mode;
	}
	
	/**
	 * @param type must be one of the predefined constants associated with RuleDirectoryStore, such as
	 * USE_DEFAULT, USE_USER_SPECIFIED, or USE_MOST_RECENT. It selects which
	 * directory is returned in user selection mode.
	 */
	public void setCurrentSelectionType(int type) {
		currentSelectionType = type;
	}
	
	/**
	 * Get the current selection mode. This can be used to set GUI components. Values returned
	 * may be USE_DEFAULT, USE_USER_SPECIFIED, USE_MOST_RECENT.
	 * @return returns the current selection type.
	 */
	public int getCurrentSelectionType() {
		return currentSelectionType;
	}
	
	/**
	 * Set the default directory
	 */
	public void setDefaultDir(String dir) {
		if (dir == null) {
			defaultDirectory = "";
		} else {
			defaultDirectory = dir;
		}
		//If no other directory is specified, set it to default
		if (userSpecifiedDirectory == null || userSpecifiedDirectory.length() == 0) {
			// Only a blank user directory is filled. Once it holds a value, later default changes
			// do not reach it. Example: default "a" with user "" gives user "a"; a second call
			// with "b" leaves user "a".
			userSpecifiedDirectory =  defaultDirectory;
		}
	}
	
	public String getDefaultDir() {
		return defaultDirectory;
	}
	
	public void setUserSpecifiedDir(String dir) {
		// Null is kept as is. getUserSpecifiedDir later replaces null or empty with the default
		// directory.
		userSpecifiedDirectory = dir;
	}
	
	/**
	 * Get the user specified directory
	 */
	public String getUserSpecifiedDir() {
		// This getter writes the field, so the fallback stays after the first call.
		if (userSpecifiedDirectory == null || userSpecifiedDirectory.length() == 0) {
			userSpecifiedDirectory =  defaultDirectory;
		}
		return userSpecifiedDirectory;
	}
	
	/**
	 * Set the most recent directory
	 */
	public void setMostRecentDir(String dir) {
		mostRecentDirectory = dir;
	}
	
	/**
	 * Get the most recent directory
	 */
	public String getMostRecentDir() {
		return mostRecentDirectory;
	}
	
	/**
	 * Return the directory to be used when storing rules.
	 */
	public String getCurrentDir() {
		if (currentMode == MOST_RECENT_MODE) {
			return mostRecentDirectory;	
		}
		if (currentMode == USER_SELECTION_MODE) {
			switch(currentSelectionType) {
				case USE_DEFAULT: return defaultDirectory; 
				// A null or blank user directory falls back to the default, as the getter does.
				case USE_USER_SPECIFIED: return (userSpecifiedDirectory == null || userSpecifiedDirectory.length() == 0) ? defaultDirectory : userSpecifiedDirectory; 
				case USE_MOST_RECENT: return mostRecentDirectory;
			}
		}
		// Reached for an unset or unknown mode, and for an unknown selection type in user
		// selection mode.
		return defaultDirectory;
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		switch(version) {
			case 1:
				// The read order must match writeExternal: selection type, then a flag and an
				// optional string for the default, user and most recent directories.
				currentSelectionType = in.readInt("currentSelectionType", DEFAULT_SELECTION_TYPE);
				boolean hasDefaultDirectory = in.readBoolean("writeDefaultDirectory");
				if (hasDefaultDirectory) {
					defaultDirectory = in.readUTF("defaultDirectory");
				}
				boolean hasUserSpecifiedDir = in.readBoolean("writeUserSpecifiedDirectory");
				if (hasUserSpecifiedDir) {
					userSpecifiedDirectory = in.readUTF("userSpecifiedDirectory");
				}
				boolean hasMostRecentDirectory = in.readBoolean("writeMostRecentDirectory");
				if (hasMostRecentDirectory) {
					mostRecentDirectory = in.readUTF("mostRecentDirectory");
				}
				break;
			default:
				throw new UnsupportedVersion(version);
		}
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		/* write the current selection mode */
		out.writeInt(currentSelectionType,"currentSelectionType",DEFAULT_SELECTION_TYPE);
		/* write the default directory */
		if (defaultDirectory != null && defaultDirectory.length() > 0) {
			out.writeBoolean(true, "writeDefaultDirectory");
			out.writeUTF(defaultDirectory,"defaultDirectory");
		} else {
			out.writeBoolean(false, "writeDefaultDirectory");
		}
		/* write the user specified directory */
		if (userSpecifiedDirectory != null && userSpecifiedDirectory.length() > 0) {
			out.writeBoolean(true, "writeUserSpecifiedDirectory");
			out.writeUTF(userSpecifiedDirectory, "userSpecifiedDirectory");
		} else {
			out.writeBoolean(false, "writeUserSpecifiedDirectory");
		}
		
		/* write the most recent directory */
		if (mostRecentDirectory != null && mostRecentDirectory.length() > 0) {
			out.writeBoolean(true, "writeMostRecentDirectory");
			out.writeUTF(mostRecentDirectory,"mostRecentDirectory");
		} else {
			out.writeBoolean(false, "writeMostRecentDirectory");
		}
	}
}
