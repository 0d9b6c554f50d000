var broken = "this string never ends;
