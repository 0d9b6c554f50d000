/*
 * Turns one visitor's ordered LogEntry list into a tree and a comparable main path. The
 * constructor parents each entry under the nearest earlier entry whose file its referrer names, or
 * under the directly preceding entry when it has no referrer; unmatched entries hang under the
 * first root. It then follows getNext from the root to collect the file list and hash it.
 * incrementHits merges an equal path by averaging delays and adding hit counts.
 */
package webtool.path.log;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class LogPath
{
	LogEntry root;
	/**
	 * Becomes false once any entry lacks a referrer, so that part of the tree follows request
	 * order.
	 */
	boolean resolved;
	int hits;
	long start = -1;
	long end = -1;
	int hash;
	
	String[] path;

	public LogPath(Vector v)
	{
		hash = 0;
		hits = 1;
		resolved = true;
		for (Enumeration en = v.elements(); en.hasMoreElements();)
		{
			LogEntry entry = (LogEntry) en.nextElement();
			start = (start < 0 ? entry.date : Math.min(start, entry.date));
			end = Math.max(end, entry.date);
			int idx = v.indexOf(entry);

			if (idx < 0)
			{
				throw new IllegalArgumentException();
			}
			
			if (entry.referrer != null)
			{
				for (int i = idx - 1; i >= 0; i--)
				{
					LogEntry le = (LogEntry) v.elementAt(i);
					if (entry.referrer.endsWith(le.file)
							|| entry.referrer.endsWith(le.file + "/"))
					{
						entry.setParent(le);
						break;
					}
				}
			}
			else
			{
				resolved = false;
				if (idx > 0)
				{
					entry.setParent((LogEntry) v.elementAt(idx - 1));
				}
			}

			if (entry.getParent() == null)
			{
				if (root == null)
				{
					root = entry;
				}
				else
				{
					entry.setParent(root);
				}
			}
		}

		if (root != null)
		{
			// add children to Vector in order to get accurate path length;
			// furthermore, add hashcode
			v = new Vector();
			v.addElement(root);
			for (LogEntry entry = root, next; (next = entry.getNext()) != null; entry = next)
			{
				v.addElement(next);
			}
			// calculate path and store in array
			StringBuffer sb = new StringBuffer();
			path = new String[v.size()];
			for (int i = 0; i < v.size(); i++)
			{
				path[i] = ((LogEntry) v.elementAt(i)).file;
				sb.append(path[i] + "\n");
			}
			// Files "/a" and "/b" hash the string "/a\n/b\n".
			hash = sb.toString().hashCode();
		}
	}

	public LogEntry getRoot()
	{
		return root;
	}

	public boolean isResolved()
	{
		return resolved;
	}

	public void incrementHits(LogPath path)
	{
		// Delays are averaged before hits grow, so 3 hits here and 1 there weigh 3 to 1, and hits
		// then becomes 4.
		root.averageDelays(path.getRoot(), hits, path.getHits());
		hits += path.getHits();
	}

	public int getHits()
	{
		return hits;
	}

	public long[] getDates()
	{
		return new long[]
		{ start, end };
	}

	/**
	 * Hash of the newline-joined file list; equals also compares the file list itself.
	 */
	public int hashCode()
	{
		return hash;
	}

	public String[] getPath()
	{
		return path;
	}

	public boolean equals(Object other)
	{
		if (other instanceof LogPath && other.hashCode() == hash
				&& Arrays.equals(path, ((LogPath) other).path))
			return true;
		else
			return false;
	}
}
