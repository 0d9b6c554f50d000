var s = "find the needle";
s.search(/t.e/);
