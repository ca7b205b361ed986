/*
 * Converts the stored value to and from byte streams as suspending calls; readFrom may throw
 * CorruptionException, and getDefaultValue supplies a value.
 */
package app.datastore2;

import androidx.datastore.core.CorruptionException;

import G3.Continuation;

import java.io.InputStream;
import java.io.OutputStream;

public interface Serializer {
    Object getDefaultValue();

    Object readFrom(InputStream inputStream, Continuation continuation) throws CorruptionException;

    Object writeTo(Object obj, OutputStream outputStream, Continuation continuation);
}
