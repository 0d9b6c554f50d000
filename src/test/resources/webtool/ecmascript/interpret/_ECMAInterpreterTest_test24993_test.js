var a = 1;
alert("" + a + 2 + 3);
