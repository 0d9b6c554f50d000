var d = new Date(2000, 0, 1);
d.toString();
