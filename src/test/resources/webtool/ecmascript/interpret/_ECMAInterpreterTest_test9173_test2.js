var count;
count;
