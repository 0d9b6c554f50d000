var a = new Array(1);
a.length;
