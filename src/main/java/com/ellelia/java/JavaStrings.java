package com.ellelia.java;

/** Marks a Java code generator; it holds no members that the generators use. */
public interface JavaStrings {
}
