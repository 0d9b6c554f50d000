var m = "abc".match(/a/);
m[0];
