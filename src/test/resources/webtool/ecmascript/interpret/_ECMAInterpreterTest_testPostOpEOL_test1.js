var i = 0;
i++
var j = i
j--
