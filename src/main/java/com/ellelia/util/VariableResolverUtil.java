package com.ellelia.util;

import java.text.ParseException;
import java.util.Iterator;
import java.util.Set;

/** Replaces ${name} references in text by the values a VariableResolver gives. */
public class VariableResolverUtil {

    private static final String NL_START = "${";
    private static final char END = '}';

    private static VariableResolver defaultResolver;

    private VariableResolverUtil() {
    }

    /** The resolver resolve uses when it is given none. */
    public static void setDefaultResolver(VariableResolver resolver) {
        defaultResolver = resolver;
    }

    /**
     * The text with each ${name} replaced by the resolver's value; a reference the resolver has
     * no value for stays as it is. An unclosed reference is a ParseException. A null resolver
     * means the default one.
     */
    public static String resolve(String text, VariableResolver resolver, Branch parent) throws ParseException {
        if (text == null || text.indexOf(NL_START) < 0) {
            return text;
        }
        if (resolver == null) {
            resolver = defaultResolver;
            if (resolver == null) {
                return text;
            }
        }
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int i;
        while ((i = text.indexOf(NL_START, start)) >= 0) {
            int end = text.indexOf(END, i + NL_START.length());
            if (end < 0) {
                throw new ParseException(UtilConstants.get("unclosed.variable.compound", text), i);
            }
            sb.append(text.substring(start, i));
            String name = text.substring(i + NL_START.length(), end);
            Object value = resolver.getValue(name, parent);
            sb.append(value == null ? text.substring(i, end + 1) : value.toString());
            start = end + 1;
        }
        sb.append(text.substring(start));
        return sb.toString();
    }

    /** True when the text holds a ${...} reference. */
    public static boolean containsDataSourceColumn(String text) {
        if (text == null) {
            return false;
        }
        int i = text.indexOf(NL_START);
        return i >= 0 && text.indexOf(END, i) > 0;
    }

    /** True when the text refers to one of the columns as ${column}. */
    public static boolean isUsingAccessorForColumns(Set<String> columns, String text) {
        if (text == null || columns == null) {
            return false;
        }
        for (Iterator<String> it = columns.iterator(); it.hasNext();) {
            if (text.indexOf(NL_START + it.next() + END) >= 0) {
                return true;
            }
        }
        return false;
    }
}
