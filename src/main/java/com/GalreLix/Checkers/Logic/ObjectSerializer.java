/*
 * Converts objects to and from Java serialization bytes. serialize writes into an in-memory buffer
 * through serializeToStream, and deserialize reads a byte array back through deserializeStream.
 * Closing the object stream wrapper also closes the stream that was passed in. Null inputs raise
 * IllegalArgumentException, and checked I/O and class-lookup errors are rethrown wrapped in
 * RuntimeException.
 */
package com.GalreLix.Checkers.Logic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

// Class for serialize/deserialize objects
public abstract class ObjectSerializer
{
    public static Object deserializeStream(InputStream inputStream)
    {
        if (inputStream == null)
            throw new IllegalArgumentException("The InputStream must not be null");

        Object obj = null;
        ObjectInputStream in = null;
        try
        {
            in = new ObjectInputStream(inputStream);
            // readObject returns whatever type was written; the caller casts the result, so a type
            // mismatch fails at the caller.
            obj = in.readObject();
        }
        catch (ClassNotFoundException ex)
        {
            throw new RuntimeException(ex);
        }
        catch (IOException ex)
        {
            throw new RuntimeException(ex);
        }
        finally
        {
            try
            {
                // A failure while closing is ignored, so it cannot replace the result or the
                // original exception.
                if (in != null)
                    in.close();
            }
            catch (IOException ex)
            {
            }
        }

        return obj;
    }

    public static Object deserialize(byte[] objectData)
    {
        if (objectData == null)
            throw new IllegalArgumentException("The byte[] must not be null");

        return deserializeStream(new ByteArrayInputStream(objectData));
    }

    public static void serializeToStream(Serializable obj, OutputStream outputStream)
    {
        if (outputStream == null)
            throw new IllegalArgumentException("The OutputStream must not be null");

        ObjectOutputStream out = null;
        try
        {
            out = new ObjectOutputStream(outputStream);
            out.writeObject(obj);
        }
        catch (IOException ex)
        {
            throw new RuntimeException(ex);
        }
        finally
        {
            try
            {
                if (out != null)
                    out.close();
            }
            catch (IOException ex)
            {
            }
        }
    }

    public static byte[] serialize(Serializable obj)
    {
        // 512 is only the starting capacity; the buffer grows for larger objects.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
        serializeToStream(obj, baos);

        return baos.toByteArray();
    }
}
