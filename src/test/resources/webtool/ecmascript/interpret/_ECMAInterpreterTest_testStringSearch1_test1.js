var s = "find the needle";
s.search("the");
