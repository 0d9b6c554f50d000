var obj = new Object();
obj.value = 1;
with (obj) {
    value = value + 1;
}
