alert("a\63");
alert("a\141");
alert("a\\33");
alert("a\x61");
alert("a\u0061");
