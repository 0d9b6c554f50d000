package com.ellelia.textparser.simple;

import com.ellelia.textparser.TextNode;

/**
 * A tokenizer that picks a matcher by the first character of each token (characters from 255 on
 * share the last slot) and lets it read as far as it accepts.
 */
public class MatchTokenizer extends TextTokenizer
{
    protected TokenMatcher[] matchers = new TokenMatcher[256];
    protected SimpleTextParser parser;

    public MatchTokenizer(SimpleTextParser parser)
    {
        this.parser = parser;
    }

    public void setParser(SimpleTextParser parser)
    {
        this.parser = parser;
    }

    public SimpleTextParser getParser()
    {
        return parser;
    }

    public void set(int ch, TokenMatcher matcher)
    {
        matchers[ch] = matcher;
    }

    public TextNode nextToken(int start)
    {
        char first = text.charAt(pos);
        TokenMatcher m = matchers[Math.min(first, matchers.length - 1)];
        if (m == null) {
            pos++;
            return new TextNode(String.valueOf(first), 0);
        }
        m.reset();
        int i = pos;
        while (i < text.length() && m.accept(text.charAt(i)))
            i++;
        if (m.length() == 0) {
            pos++;
            return new TextNode(String.valueOf(first), 0);
        }
        TextNode node = m.create(this, state, start);
        pos += m.length();
        return node;
    }
}
