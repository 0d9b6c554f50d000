var items = new Array("x", "y");
var text = "";
for (var i = 0; i < items.length; i++) {
    text += items[i];
}
