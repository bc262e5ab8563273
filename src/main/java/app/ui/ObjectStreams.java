/*
 * Saves and loads lists of Serializable objects as an int count followed by each object in order.
 * Both the read and the write close the wrapping object stream and the raw stream they are given,
 * so callers must not use those streams afterwards.
 */
package app.ui;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ObjectStreams {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Reads back what writeObjectList wrote: the count, then that many objects. A count of zero or
     * a negative count yields an empty list.
     */
    public static ArrayList readObjectList(InputStream stream)
            throws IOException {
        ArrayList list = new ArrayList();
        ObjectInputStream objectStream = null;
        try {
            objectStream = new ObjectInputStream(stream);
            int count = objectStream.readInt();
            for (int i = 0; i < count; ++i) {
                list.add(objectStream.readObject());
            }
        } catch (EOFException ignore) {
            // A truncated stream yields the objects read so far.
        } catch (ClassCastException | ClassNotFoundException e) {
            // A missing class or a failed cast is turned into an IOException, so callers only have
            // to handle one exception type.
            throw new IOException(e.getMessage());
        } finally {
            // The stream passed in is closed too when the ObjectInputStream could not be made.
            closeQuietly(objectStream);
            closeQuietly(stream);
        }
        return list;
    }

    /**
     * The count is written before the objects, and readObjectList relies on that order; the given
     * stream is closed when writing finishes.
     */
    public static void writeObjectList(OutputStream os, List list)
            throws IOException {
        ObjectOutputStream objectStream = null;
        try {
            objectStream = new ObjectOutputStream(os);
            objectStream.writeInt(list.size());
            for (Object object : list) {
                objectStream.writeObject(object);
            }
        } finally {
            closeQuietly(objectStream);
            closeQuietly(os);
        }
    }
}
