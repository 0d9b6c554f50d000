var s = "tab\there\nnew line \"quoted\" \'single\' back\\slash \u0041 \x42";
