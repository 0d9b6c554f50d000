package com.ellelia.ptest.application.api.resource;

/** A project of the host application that a global test suite is loaded for. */
public interface IAppProject {
}
