/*
 * Makes a deep copy of an object by writing it to a byte array and reading it back, trying three
 * routes in order: a writeOn method paired with a static readFrom, then writeExternal and
 * readExternal for ParasoftExternalizable objects, then Java serialization. The first two routes
 * can attach the copy to a parent branch, either the one given or the original's own. findWriteOn
 * and findReadFrom locate the methods by reflection, and getBytesCopy reuses the first two writing
 * routes to give bytes for comparing states.
 */
package com.ellelia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Deep copies of objects made by saving them and reading them back: through their writeOn and
 * static readFrom, else writeExternal and readExternal, else Java serialization.
 */
public class CopyUtil {

    private static final String NL_WRITE_ON = "writeOn";
    private static final String NL_READ_FROM = "readFrom";

    private CopyUtil() {
    }

    /** A copy under the same parent branch as the original. */
    public static Object copy(Object obj) throws CopyFailedException {
        // Objects that are not branches get a null parent, which findReadFrom accepts with either
        // form of readFrom.
        Branch parent = obj instanceof Branch ? ((Branch)obj).getParentBranch() : null;
        return copy(obj, parent);
    }

    /** A copy put under the given parent branch. */
    public static Object copy(Object obj, Branch parent) throws CopyFailedException {
        if (obj == null) {
            return null;
        }
        try {
            // Both methods are looked up independently, and this route is taken only when both
            // exist; otherwise it falls through to the next route.
            Method readFrom = findReadFrom(obj.getClass(), parent);
            Method writeOn = findWriteOn(obj.getClass());
            if (readFrom != null && writeOn != null) {
                byte[] bytes = write(obj, writeOn);
                SerializationInput in = new ObjectSerializationInputStream(new ByteArrayInputStream(bytes));
                // A one-parameter readFrom gets only the stream; a two-parameter one also gets the
                // parent, which may be null.
                Object[] args = readFrom.getParameterTypes().length == 1
                    ? new Object[] {in} : new Object[] {in, parent};
                return readFrom.invoke(null, args);
            }
            if (obj instanceof ParasoftExternalizable) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
                ((ParasoftExternalizable)obj).writeExternal(out);
                out.close();
                ParasoftExternalizable copy = (ParasoftExternalizable)obj.getClass().newInstance();
                // The parent is set before readExternal runs, so the copy is already placed in the
                // tree while it reads its state.
                if (copy instanceof RelocatableBranch) {
                    ((RelocatableBranch)copy).setParentBranch(parent);
                }
                copy.readExternal(new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));
                return copy;
            }
            // This route takes no parent; the copy is exactly what readObject returns.
            if (obj instanceof Serializable) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bytes);
                oos.writeObject(obj);
                oos.close();
                return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
            }
            throw new CopyFailedException(new IOException(UtilConstants.get("cannot.copy.compound", obj.getClass().getName())));
        } catch (IOException e) {
            throw new CopyFailedException(e);
        } catch (ClassNotFoundException e) {
            throw new CopyFailedException(e);
        } catch (InstantiationException e) {
            throw new CopyFailedException(e);
        } catch (IllegalAccessException e) {
            throw new CopyFailedException(e);
        } catch (InvocationTargetException e) {
            // The exception thrown inside readFrom is unwrapped so the caller sees its real cause.
            throw new CopyFailedException(e.getTargetException());
        }
    }

    /** The bytes the object's writeOn (else writeExternal) writes, to compare two states. */
    public static byte[] getBytesCopy(Object obj) throws IOException {
        // Unlike copy, there is no Serializable fallback here: an object with neither writeOn nor
        // ParasoftExternalizable throws IOException.
        Method writeOn = findWriteOn(obj.getClass());
        if (writeOn != null) {
            return write(obj, writeOn);
        }
        if (obj instanceof ParasoftExternalizable) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
            ((ParasoftExternalizable)obj).writeExternal(out);
            out.close();
            return bytes.toByteArray();
        }
        throw new IOException(UtilConstants.get("cannot.copy.compound", obj.getClass().getName()));
    }

    private static byte[] write(Object obj, Method writeOn) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
        try {
            writeOn.invoke(obj, new Object[] {out});
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            // An IOException from writeOn passes through unchanged; any other exception is wrapped
            // in WrappedIOException.
            if (t instanceof IOException) {
                throw (IOException)t;
            }
            throw new WrappedIOException(t);
        }
        out.close();
        return bytes.toByteArray();
    }

    private static Method findWriteOn(Class c) {
        // Searches from the class up through its superclasses, so the nearest declaration wins and
        // private ones count, made callable by setAccessible.
        for (Class k = c; k != null; k = k.getSuperclass()) {
            try {
                Method m = k.getDeclaredMethod(NL_WRITE_ON, new Class[] {SerializationOutput.class});
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** The nearest static readFrom(SerializationInput[, parent type]) that returns the class or a supertype of it. */
    private static Method findReadFrom(Class c, Branch parent) {
        for (Class k = c; k != null; k = k.getSuperclass()) {
            Method[] methods = k.getDeclaredMethods();
            Method single = null;
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                Class[] types = m.getParameterTypes();
                if (!NL_READ_FROM.equals(m.getName()) || !Modifier.isStatic(m.getModifiers())
                    || types.length == 0 || types[0] != SerializationInput.class
                    || !m.getReturnType().isAssignableFrom(c)) {
                    continue;
                }
                // Within one class, a two-parameter readFrom whose second type accepts the parent
                // (any, when parent is null) is returned at once and beats a one-parameter one;
                // the one-parameter method is used only after the whole class has been scanned
                // without such a match.
                if (types.length == 2 && (parent == null || types[1].isInstance(parent))) {
                    m.setAccessible(true);
                    return m;
                }
                if (types.length == 1) {
                    single = m;
                }
            }
            if (single != null) {
                single.setAccessible(true);
                return single;
            }
        }
        return null;
    }
}
