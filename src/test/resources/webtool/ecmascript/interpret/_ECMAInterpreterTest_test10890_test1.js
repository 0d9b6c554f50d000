var s = "a,b,c";
var parts = s.split(",");
var n = parts.length;
