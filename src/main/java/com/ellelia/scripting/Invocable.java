package com.ellelia.scripting;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;

/**
 * Something user code can be called through: a script function, a user method or a Java method.
 */
public interface Invocable
{
	Object invoke(UserCodeArguments args, ScriptingContext context) throws UserMethodException;
}
