var s = "テストです";
var found = /テスト/.test(s);
found ? "test" : "none";
