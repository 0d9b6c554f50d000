package com.ellelia.textparser.programming;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParserException;
import com.ellelia.textparser.simple.EndToken;
import com.ellelia.textparser.simple.SimpleTextParser;
import com.ellelia.textparser.simple.StartToken;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses code of one language into tokens with bracket groups, and resolves the names of
 * variables into global, local, member and parameter tokens.
 */
public class ProgrammingParser extends SimpleTextParser implements ProgrammingConstants
{
    private static final String NL_UNBALANCED = "Unbalanced bracket: ";
    private static final String[] NAMES = { "string", "number", "character", "identifier",
        "comment", "newline", "operator", "punctuation", "global", "local", "member", "parameter" };
    private static final int[] NAME_TYPES = { T_STRING, T_NUMBER, T_CHARACTER, T_IDENTIFIER,
        T_COMMENT, T_NEWLINE, T_OPERATOR, T_PUNCTUATION, T_GLOBAL, T_LOCAL, T_MEMBER, T_PARAMETER };

    private ProgrammingTokenizer tokenizer;
    private int language;
    private boolean lineTokens = true;
    /** The top of the last text whose names were resolved while it was built into statements. */
    private TextNode resolvedTop;

    public ProgrammingParser(ProgrammingTokenizer tokenizer, int language)
    {
        super(tokenizer);
        this.tokenizer = tokenizer;
        this.language = language;
        setLineBreaks(false);
    }

    public int getLanguage()
    {
        return language;
    }

    public void setLineTokens(boolean lineTokens)
    {
        this.lineTokens = lineTokens;
        tokenizer.setLineTokens(lineTokens);
    }

    /**
     * Parses into tokens; VBScript with line tokens is then built into statements (after its
     * names are resolved, as that needs the lines).
     */
    public ParsedText parse(Reader reader, String name) throws IOException, TextParserException
    {
        ParsedText text = super.parse(reader, name);
        if (language != LANGUAGE_VBSCRIPT || !lineTokens || unbalanced(text.getNodes()) != null)
            return text;
        Vector tokens = new Vector();
        flatten(text.getNodes(), tokens);
        resolveVBScript(tokens);
        TextNode top = new VBScriptStatements(text.getNodes()).build();
        resolvedTop = top;
        return new ParsedText(top, text.getLines());
    }

    /** The type of a token kind ("identifier", "global", ...) or of a keyword. */
    public int lookup(String token)
    {
        for (int i = 0; i < NAMES.length; i++)
            if (NAMES[i].equalsIgnoreCase(token))
                return NAME_TYPES[i];
        int type = ProgrammingUtil.getKeywordType(token);
        if (type < 0)
            throw new IllegalArgumentException(token);
        return type;
    }

    public int getNumTokens()
    {
        return NUM_TOKENS;
    }

    /**
     * Checks that brackets balance and gives each variable token its scope. Unbalanced brackets
     * make it throw when report is set, else return false.
     */
    public boolean resolve(ParsedText text, boolean report) throws ResolutionFailedUserInfoException
    {
        if (text.getNodes() != null && text.getNodes() == resolvedTop)
            return true;
        TextNode bad = unbalanced(text.getNodes());
        if (bad != null) {
            if (report)
                throw new ResolutionFailedUserInfoException(NL_UNBALANCED + bad, bad.getLine());
            return false;
        }
        Vector tokens = new Vector();
        flatten(text.getNodes(), tokens);
        if (language == LANGUAGE_VBSCRIPT)
            resolveVBScript(tokens);
        else if (language == LANGUAGE_PHP)
            resolvePHP(tokens);
        return true;
    }

    /**
     * The first closing bracket with no open one before it, else the last bracket left open, or
     * null. Brackets match in document order, so across chained texts such as a page's scriptlets.
     */
    private static TextNode unbalanced(TextNode chain)
    {
        Vector tokens = new Vector();
        flatten(chain, tokens);
        Vector open = new Vector();
        for (int i = 0; i < tokens.size(); i++) {
            TextNode n = (TextNode) tokens.elementAt(i);
            if (n instanceof StartToken)
                open.addElement(n);
            else if (n instanceof EndToken && open.isEmpty())
                return n;
            else if (n instanceof EndToken)
                open.removeElementAt(open.size() - 1);
        }
        return open.isEmpty() ? null : (TextNode) open.lastElement();
    }

    /** All tokens in document order, group bodies included. */
    private static void flatten(TextNode chain, Vector v)
    {
        for (TextNode n = chain; n != null; n = n.getNext()) {
            v.addElement(n);
            if (n instanceof StartToken)
                flatten(((StartToken) n).getBody(), v);
        }
    }

    private static int typeAt(Vector v, int i)
    {
        return i >= 0 && i < v.size() ? ((TextNode) v.elementAt(i)).getType() : -1;
    }

    private static String word(Vector v, int i)
    {
        return ((TextNode) v.elementAt(i)).toString().toLowerCase();
    }

    /**
     * VBScript: parameters of Sub, Function and Property, names declared with Dim, Const or
     * ReDim inside them are local; Dim, Public and Private in a Class are members; other
     * declarations are global.
     */
    private void resolveVBScript(Vector v)
    {
        Hashtable globals = new Hashtable();
        Hashtable members = new Hashtable();
        Hashtable[] scopes = new Hashtable[v.size()];
        boolean[] inClassAt = new boolean[v.size()];
        Hashtable locals = null;
        boolean inClass = false;
        for (int i = 0; i < v.size(); i++) {
            TextNode n = (TextNode) v.elementAt(i);
            int type = n.getType();
            String w = word(v, i);
            boolean afterEnd = i > 0 && (word(v, i - 1).equals("end") || typeAt(v, i - 1) == T_EXIT);
            if (w.equals("class") && !afterEnd) {
                inClass = true;
            } else if (w.equals("class")) {
                inClass = false;
            } else if ((type == T_SUB || type == T_FUNCTION || type == T_PROPERTY) && !afterEnd) {
                locals = new Hashtable();
                int name = i + 1;
                if (typeAt(v, name) != T_IDENTIFIER)
                    name++;
                if (typeAt(v, name + 1) == T_PAREN) {
                    TextNode group = (TextNode) v.elementAt(name + 1);
                    for (TextNode p = ((StartToken) group).getBody(); p != null; p = p.getNext())
                        if (p.getType() == T_IDENTIFIER)
                            locals.put(p.toString().toLowerCase(), new Integer(T_PARAMETER));
                }
            } else if ((type == T_SUB || type == T_FUNCTION || type == T_PROPERTY) && word(v, i - 1).equals("end")) {
                locals = null;
            } else if (w.equals("dim") || w.equals("redim") || type == T_CONST
                       || ((type == T_PUBLIC || type == T_PRIVATE) && typeAt(v, i + 1) == T_IDENTIFIER)) {
                Hashtable target = locals != null ? locals : inClass && !w.equals("const") ? members : globals;
                int scope = locals != null ? T_LOCAL : target == members ? T_MEMBER : T_GLOBAL;
                TextNode parent = n.getParent();
                for (int j = i + 1; j < v.size() && typeAt(v, j) != T_NEWLINE && !word(v, j).equals(":"); j++) {
                    TextNode d = (TextNode) v.elementAt(j);
                    if (d.getType() == T_IDENTIFIER && d.getParent() == parent
                        && (typeAt(v, j - 1) == T_PUNCTUATION || j == i + 1 || typeAt(v, j - 1) == T_CONST
                            || word(v, j - 1).equals("preserve") || word(v, j - 1).equals("dim")))
                        target.put(d.toString().toLowerCase(), new Integer(scope));
                }
            }
            scopes[i] = locals;
            inClassAt[i] = inClass;
        }
        for (int i = 0; i < v.size(); i++) {
            TextNode n = (TextNode) v.elementAt(i);
            if (n.getType() != T_IDENTIFIER || typeAt(v, i - 1) == T_DOT)
                continue;
            String w = n.toString().toLowerCase();
            Integer scope = scopes[i] == null ? null : (Integer) scopes[i].get(w);
            if (scope == null && inClassAt[i])
                scope = (Integer) members.get(w);
            if (scope == null)
                scope = (Integer) globals.get(w);
            if (scope != null)
                n.setType(scope.intValue());
        }
    }

    /**
     * PHP: a $variable is a parameter in the parentheses of a function, local in its body and
     * global outside any function; $this-&gt; members stay as they are.
     */
    private void resolvePHP(Vector v)
    {
        int depth = 0;
        int functionDepth = -1;
        Hashtable params = new Hashtable();
        for (int i = 0; i < v.size(); i++) {
            TextNode n = (TextNode) v.elementAt(i);
            String s = n.toString();
            if (n.getType() == T_FUNCTION && typeAt(v, i + 2) == T_PAREN) {
                params = new Hashtable();
                for (TextNode p = ((StartToken) v.elementAt(i + 2)).getBody(); p != null; p = p.getNext())
                    if (p.toString().startsWith("$"))
                        params.put(p.toString(), p);
                functionDepth = depth;
            }
            if (n.getType() == T_BRACE)
                depth++;
            else if (s.equals("}") && --depth == functionDepth)
                functionDepth = -1;
            if (n.getType() != T_IDENTIFIER || !s.startsWith("$") || s.equals("$this"))
                continue;
            if (params.containsKey(s) && (functionDepth >= 0 || params.get(s) == n))
                n.setType(T_PARAMETER);
            else
                n.setType(functionDepth >= 0 ? T_LOCAL : T_GLOBAL);
        }
    }
}
