var x = 2 / 1000;
x;
