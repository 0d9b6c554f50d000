<html><head><title>Start</title></head>
<body onload="window.open('news.html', 'news')"><a href="a.html">A</a></body></html>
