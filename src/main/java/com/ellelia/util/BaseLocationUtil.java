package com.ellelia.util;

import java.util.Stack;

/** Holds, for the current thread, the location of the file being read or written. */
public class BaseLocationUtil {

    private static final ThreadLocal<Stack<BaseLocation>> registered = new ThreadLocal<Stack<BaseLocation>>() {
        protected Stack<BaseLocation> initialValue() {
            return new Stack<BaseLocation>();
        }
    };

    private BaseLocationUtil() {
    }

    public static void addRegisteredBaseLocation(BaseLocation location) {
        registered.get().push(location);
    }

    public static void removeRegisteredBaseLocation() {
        Stack<BaseLocation> stack = registered.get();
        if (!stack.empty()) {
            stack.pop();
        }
    }

    /** The innermost registered location, or null. */
    public static BaseLocation getRegisteredBaseLocation() {
        Stack<BaseLocation> stack = registered.get();
        return stack.empty() ? null : stack.peek();
    }
}
