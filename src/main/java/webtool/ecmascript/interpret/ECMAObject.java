package webtool.ecmascript.interpret;

import FESI.Data.ESValue;
import FESI.Data.ObjectPrototype;
import FESI.Exceptions.EcmaScriptException;

/**
 * Base class for scriptable objects of the ECMAScript implementation.
 * Provides common methods for properties manipulation.
 */
public abstract class ECMAObject extends ObjectPrototype
{
    /**
     * Constructor
     * @param interpreter to be used to run scripts
     * @throws EcmaScriptException in case of processing problems
     */
    ECMAObject(ECMAInterpreter interpreter) throws EcmaScriptException
    {
        // Every such object uses the interpreter's object prototype as its prototype.
        super(interpreter.getObjectPrototype(), interpreter);
    }
    
    /**
     * Returns the value of a property based on the string given. It is just shortcut
     * to the same method which gets as argument also the hash which is already calculated
     * in this case.
     * @param name of the property to be returned
     * @return object bound with this property
     * @throws EcmaScriptException
     */
    public final ESValue getProperty(String name)
    throws EcmaScriptException
    {
        // This shortcut is final and goes through the hashed form, so subclasses that override
        // getProperty(String, int) also see calls by name alone.
        return getProperty(name, name.hashCode());
    }
    
    /**
     * Adds a property to this object
     * @param name of the property
     * @param value bound to this property
     * @throws EcmaScriptException
     */
    public final void putProperty(String name, ESValue value)
    throws EcmaScriptException
    {
        // This is final like getProperty, so every write by name ends up in the hashed
        // putProperty.
        putProperty(name, value, name.hashCode());
    }
    
    /**
     * Returns the debug address string of this object
     * @return object address string
     */
    public String address()
    {
        return getDebugAddress();
    }
}
