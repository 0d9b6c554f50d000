function nothing() {
    return;
}
var r = nothing();
void 0;
