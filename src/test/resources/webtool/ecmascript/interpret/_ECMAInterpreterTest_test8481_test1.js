var a = [3, 1, 2];
a.sort();
var first = a[0];
