switch (2) {
case 1:
    var r = "one";
    break;
case 2:
    r = "two";
    break;
default:
    r = "other";
}
