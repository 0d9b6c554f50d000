/*
 * FIFO queue of tasks chained through their next field; size counts queued tasks, while total
 * counts every task ever added.
 */
package webtool.path;

import java.util.NoSuchElementException;

/**
 * A simple singly linked list of tasks.
 *
 */

class TaskList {
	int size;

	int total;

	Task first = null;
	Task last = null;

	TaskList() {
		size = 0;
		total = 0;
	}

	Task next() {
		if(first == null) {
			throw new NoSuchElementException();
		}
		size--;
		Task ret = first;
		first = first.next;
		if(first == null) last = null;
		return ret;
	}

	void add(Task t) {
		if(first == null) {
			first = t;
		} else {
			last.next = t;
		}
		last = t;
		size++;
		total++;
	}

	int size() {
		return size;
	}

	/**
	 * Clearing resets size but leaves total unchanged.
	 */
	void clear() {
		first = null;
		last = null;
		size = 0;
	}
}
