package com.ellelia.html;

/**
 * Node ids of the HTML model: one id per known tag, plus the ids of text, end tags, unknown tags
 * and the raw bodies.
 */
public interface HTMLConstants
{
    int ID_TEXT = 0;
    int ID_END = 1;
    int ID_UNKNOWN = 2;
    int ID_INPUT = 77;
    int ID_SCRIPT_BODY = 169;
    int ID_STYLE_BODY = 170;
    int ID_COMMENT = 171;
    int ID_SCRIPTLET = 172;
    int ID_XML_DECL = 173;
    int ID_DOCTYPE = 174;

    /** Number of node ids, 0 to 174. */
    int ID_COUNT = 175;

    /** Reader types: plain HTML and the server pages. */
    int TYPE_HTML = 0;
    int TYPE_ASP = 1;
    int TYPE_JSP = 2;
    int TYPE_PHP = 3;
}
