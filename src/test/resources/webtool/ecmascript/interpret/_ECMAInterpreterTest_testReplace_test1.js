var path = "a\\b\\c";
path.replace(/\\/g, "/");
