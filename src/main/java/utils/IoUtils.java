/*
 * Stream helpers. readBytes copies an input stream into a byte array in 8 KB chunks and closes the
 * stream through closeQuietly, which ignores null and any IOException from close.
 */
package utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        final int bufLen = 8 * 1024;
        byte[] buf = new byte[bufLen];

        ByteArrayOutputStream output =
            new ByteArrayOutputStream(Math.max(1024, inputStream.available()));

        try {
            int read;

            while ((read = inputStream.read(buf, 0, bufLen)) != -1) {
                output.write(buf, 0, read);
            }

            return output.toByteArray();
        } finally {
            // Runs even when reading throws, and because close errors are swallowed, the caller
            // gets the read exception.
            closeQuietly(inputStream);
        }
    }
}
