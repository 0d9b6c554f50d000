var d = new Date();
var year = d.getFullYear();
