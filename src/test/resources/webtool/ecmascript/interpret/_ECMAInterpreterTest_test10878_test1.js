var n = parseInt("42", 10) + parseFloat("0.5");
var s = String(n);
