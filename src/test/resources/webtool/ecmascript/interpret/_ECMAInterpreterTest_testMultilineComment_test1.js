/*
 * A comment over
 * several lines.
 */
var a = 1; /* and
another */ var b = 2;
