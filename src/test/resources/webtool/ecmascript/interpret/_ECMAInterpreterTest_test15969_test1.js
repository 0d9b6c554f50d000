var o = { name: "value", count: 2 };
var keys = "";
for (var k in o) {
    keys += k;
}
