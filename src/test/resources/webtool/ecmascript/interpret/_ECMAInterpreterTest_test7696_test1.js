var list = new Array();
for (var i = 0; i < 3; i++) {
    list[list.length] = "item" + i;
}
var joined = list.join(",");
