// Script used as test data: regular expressions, escapes, object keys and non-ASCII text.
<!--
var path = "C:\\temp\\file.txt";
var quoted = 'it\'s "quoted"';
var escaped = "tab\tnew line\n\u00e9\x41";
var slashes = /\/\d+\.\s*[\/\]]/gi;
var klass = /[/]+/;
var japanese = /[ぁ-んァ-ン一-龥]+/;
var latin = "Café crème à la française, Übermaß";
var table = { "first key": 1, 'second': [1, 2.5, 0x1F], third: { nested: null } };

function check(text) {
    if (!/^\s*$/.test(text)) {
        return text.replace(/<[^>]*>/g, "").split(/,\s*/);
    }
    return !/x/i.test(text) ? table["first key"] / 2 : -1;
}

var half = check(latin).length / 2 / 1;
for (var i = 0; i < 3; i++) {
    half += i % 2 == 0 ? i : -i;
}
// -->
