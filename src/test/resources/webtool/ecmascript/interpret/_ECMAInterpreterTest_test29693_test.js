var o = new Object();
o.prop = null;
"prop" in o;
