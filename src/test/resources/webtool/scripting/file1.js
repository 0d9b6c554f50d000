var test = Packages.webtool.scripting.DefaultHookManagerTest;

function countA() {
    test.testFlag = test.testFlag + 1;
}

function removeA() {
    test.getManager().getHook("Hook-A").remove(countA);
}

test.getManager().getHook("Hook-A").add(countA);
test.getManager().getHook("Hook-B").add(removeA);
