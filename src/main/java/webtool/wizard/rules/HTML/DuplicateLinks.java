package webtool.wizard.rules.HTML;

import com.ellelia.api.Context;
import com.ellelia.html.BeginAnchor;
import com.ellelia.net.URLUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import webtool.wizard.RuleContext;
import webtool.wizard.rules.Section508Util;

/**
 * Flags link text (title plus body, case ignored) that points to more than one distinct URL within
 * one file.
 */
public class DuplicateLinks {
	/** Name of the link list in the context. */
	private static final String NL_ANCHOR_LIST = "achorList"; //$NON-NLS-1$
	/** Name of the title attribute string. */
	private static final String NL_TITLE = "title"; //$NON-NLS-1$
	/** Name of the href attribute string. */
	private static final String NL_HREF = "href"; //$NON-NLS-1$
	/** Name of the previously tested file key in the context. */
	private static final String NL_FILE_KEY = "duplicateLink"; //$NON-NLS-1$
	
	/** Class which represents a link. */
	private static class Anchor
	{
		/** The URL of the link. */
		protected String href;
		/** The number of unique links. */
		protected int uniqueCount = 1;
		
		/**
		 * uniqueCount starts at 1 to count the href given here.
		 */
		public Anchor(String href)
		{
			this.href = href;
		}
	}
	/**
	 * Method used to collect links from 508 Example 17:
	 * <A href = "fdsfsd.html">
	 * @param anchor - BeginAnchor tag tuple.
	 * @param context
	 * @return false.
	 */
	public static boolean collectLinks(BeginAnchor anchor, RuleContext context)
	{
		Context parent = context.getParentContext();
		if (parent != null) {
			Hashtable<String, Anchor> anchors = (Hashtable)parent.get(NL_ANCHOR_LIST);
			if (!Section508Util.isTestingSameFile(NL_FILE_KEY, context)) {
				// A new file is being tested, so start a fresh list.
				anchors = null;
				Section508Util.setPreviouslyTestedData(NL_FILE_KEY, context);
			}
			if (anchors == null)
			{
				anchors = new Hashtable<String, Anchor>();
				parent.put(NL_ANCHOR_LIST,anchors);
			}
			String currentFile = context.getCurrentFile();
			String key = buildKey(anchor);
			if (key != null) {
				// Relative hrefs are resolved against the current file, so "a.html" and its
				// absolute form compare equal. Links with no href are not collected.
				String href = buildURL(currentFile, anchor.getAttribute(NL_HREF));
				if (href != null) {
					Anchor existingAnchor = anchors.get(key);
					if (existingAnchor != null) {
						// Only the first href is stored. Each later href that differs from it adds
						// one, even if the same other URL repeats. The check only needs a count
						// above 1.
						if (!existingAnchor.href.equals(href)) {
							existingAnchor.uniqueCount++;
						}
					} else {
						anchors.put(key, new Anchor(href));
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Convert the "rel" string to a absolute URL if possible.
	 * @param context - Current context URL string.
	 * @param spec - relative or absolute URL.
	 * @return absolute URL if possible ortherwise the "spec" value.
	 */
	private static String buildURL(String context, String spec)
	{
		// A null spec returns null. An absolute spec is used as parsed. Otherwise it is resolved
		// against context. If both attempts fail, spec is returned unchanged.
		String url = spec;
		if (spec != null) {
			URL newURL = null;
			try {
				newURL = new URL(spec);
			} catch (MalformedURLException e) {
				// If it gets here then spec is a relative URL so create
				// an absolute one.
				try {
					// If the current file name is not a valid URL, the href is kept as written.
					URL temp = new URL(context);
					newURL = URLUtil.newURL(temp, spec);
				} catch (MalformedURLException e1) {
					// The spec value is kept as it is.
				}
			}
			if (newURL != null) {
				url = newURL.toString();
			}
		}
		return url;
	}
	
	/**
	 * Create a hashable key from a given BeginAnchor tuple. 
	 * The hashable key is created by concatinating the
	 * titls and the body then converting it to lower case. 
	 * @param anchor - BeginAnchor tuple representing the &lt;A&gt; tag.
	 * @return hashable key.
	 */
	private static String buildKey(BeginAnchor anchor)
	{
		// Example: title "Home" and body "Page" give the key "homepage". No title and an empty
		// body give null, so that link is neither collected nor checked.
		String key = null;
		String title = anchor.getAttribute(NL_TITLE);
		String body = Section508Util.getBodyText(anchor);
		
		if (title == null)
		{
			title = ""; //$NON-NLS-1$
		}
		String temp = title + body;
		
		if (temp.length() > 0)
		{
			key = temp.toLowerCase();
		}
		return key;
	}
	
	/**
	 * Method used to tell if the link is a duplicate.
	 * 508 Example 17:
	 * <A href = "fdsfsd.html">
	 * @param anchor - BeginAnchor tag tuple.
	 * @param context
	 * @return true if the same link text points to more than one URL.
	 */
	public static boolean isDuplicateLink(BeginAnchor anchor, RuleContext context)
	{
		boolean isDuplicate = false;
		Context parent = context.getParentContext();
		if (parent != null) {
			Hashtable<String, Anchor> anchors = (Hashtable)parent.get(NL_ANCHOR_LIST);
			// A list from another file is ignored, so this returns false until links are collected
			// for the current file.
			if (Section508Util.isTestingSameFile(NL_FILE_KEY, context)) {
				if (anchors != null) {
					String key = buildKey(anchor);
					if (key != null) {
						Anchor match = anchors.get(key);
						if (match != null) 
						{
							isDuplicate = match.uniqueCount > 1;
						}
					}
				}
			}
		}
		return isDuplicate;
	}
}
