var re;
re = /foo/;
re;
