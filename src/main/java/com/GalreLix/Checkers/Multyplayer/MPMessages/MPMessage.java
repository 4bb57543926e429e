/*
 * Base type of every multiplayer message, plus a codec built on Java serialization that turns
 * messages into bytes and back. Each subclass constructor sets Type. serialize writes the whole
 * object graph. deserialize rebuilds it, but it loads only app-package classes and a fixed set of
 * JDK value and collection types. deserialize returns null on any caught failure; serialize
 * returns null on an I/O failure.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract  class MPMessage implements Serializable {
    static final long serialVersionUID = 0;
    public int Type;

    private static final String APP_PACKAGE = "com.GalreLix.Checkers.";
    /**
     * JDK classes that deserialize accepts by exact name; any other class outside APP_PACKAGE is
     * rejected.
     */
    private static final Set<String> ALLOWED_CLASSES = new HashSet<String>(Arrays.asList(
            "java.lang.String", "java.lang.Boolean", "java.lang.Number", "java.lang.Integer",
            "java.lang.Long", "java.lang.Float", "java.lang.Double", "java.lang.Short",
            "java.lang.Byte", "java.lang.Character", "java.lang.Enum",
            "java.util.Date", "java.util.ArrayList", "java.util.LinkedList",
            "java.util.HashMap", "java.util.LinkedHashMap", "java.util.HashSet",
            "java.util.LinkedHashSet"));

    /**
     * Strips every leading '[' first. A primitive array then leaves a single letter and passes
     * ("[B" becomes "B"). An object array is unwrapped ("[[Ljava.lang.String;" becomes
     * "java.lang.String") and then goes through the package and set checks.
     */
    private static boolean isAllowedClass(String name)
    {
        boolean isArray = false;
        while (name.startsWith("[")) {
            name = name.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (name.length() == 1) return true;
            if (name.startsWith("L") && name.endsWith(";")) {
                name = name.substring(1, name.length() - 1);
            }
        }
        return name.startsWith(APP_PACKAGE) || ALLOWED_CLASSES.contains(name);
    }


    public static MPMessage deserialize(byte[] data)
    {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ObjectInput is = null;
        try {
            is = new ObjectInputStream(in) {
                // Runs for each class descriptor before that class is loaded; throwing here aborts
                // readObject, and the catch below returns null.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isAllowedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unsupported class");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object o = is.readObject();
            // An allowed object that is not an MPMessage fails this cast and also yields null.
            return (MPMessage)o;
        } catch(Exception ex) {
            return null;
        } finally {
            try {
                in.close();
                if (is != null) is.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Every object reachable from the message must be Serializable; otherwise the write fails with
     * an IOException and this returns null.
     */
    public static byte[] serialize(MPMessage message)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(message);
            return bos.toByteArray();
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                out.close();
                bos.close();
            } catch (IOException ex) {
            }
        }
    }
}
