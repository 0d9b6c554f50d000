package com.ellelia.textparser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

/**
 * A parser that turns text into tokens of numbered types; rules name the types through lookup.
 */
public abstract class TextParser
{
    public abstract ParsedText parse(Reader reader, String name) throws IOException, TextParserException;

    /** The type number of a named token type. */
    public abstract int lookup(String token);

    /** The number of token types; types run from 0 below it. */
    public abstract int getNumTokens();

    public ParsedText parse(String text) throws IOException, TextParserException
    {
        return parse(new StringReader(text), null);
    }

    /** Parses a file read in the given encoding, or the platform's when it is null. */
    public ParsedText parse(File file, String encoding) throws IOException, TextParserException
    {
        FileInputStream in = new FileInputStream(file);
        try {
            Reader reader = encoding == null ? new InputStreamReader(in) : new InputStreamReader(in, encoding);
            return parse(reader, file.getName());
        } finally {
            in.close();
        }
    }
}
