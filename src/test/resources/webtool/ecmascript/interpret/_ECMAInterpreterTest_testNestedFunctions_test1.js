function outer(x) {
    function inner(y) {
        return y - 1;
    }
    return inner(x + 1);
}
outer(1);
