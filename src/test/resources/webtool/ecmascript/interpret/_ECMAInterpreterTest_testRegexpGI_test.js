var re = /a/gi;
var s = "AbA".replace(re, "b");
