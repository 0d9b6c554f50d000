var a = 3;
var b = (a > 5) ? 1 : 0;
b;
