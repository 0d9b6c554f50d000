var re = /a/ig;
re.test("A");
