from webtool.scripting import DefaultHookManagerTest

def countA():
    DefaultHookManagerTest.testFlag = DefaultHookManagerTest.testFlag + 1

def countC():
    DefaultHookManagerTest.testFlag = DefaultHookManagerTest.testFlag + 1

def removeOthers():
    manager = DefaultHookManagerTest.getManager()
    manager.getHook("Hook-A").remove(countA)
    manager.getHook("Hook-C").remove(countC)

manager = DefaultHookManagerTest.getManager()
manager.getHook("Hook-A").add(countA)
manager.getHook("Hook-B").add(removeOthers)
manager.getHook("Hook-C").add(countC)
