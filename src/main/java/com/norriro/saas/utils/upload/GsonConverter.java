/*
 * Converts queue entries of type T to and from JSON with Gson, so a tape FileObjectQueue can store
 * them as bytes.
 */
package com.norriro.saas.utils.upload;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class GsonConverter<T> implements com.squareup.tape.FileObjectQueue.Converter<T> {
    private final Gson gson;
    private final Class<T> type;

    public GsonConverter(Gson gson, Class<T> type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T from(byte[] bytes) {
        // No charset is given, so the bytes are decoded with the platform default, the same one
        // toStream uses when writing.
        Reader reader = new InputStreamReader(new ByteArrayInputStream(bytes));
        return gson.fromJson(reader, type);
    }

    @Override
    public void toStream(T object, OutputStream bytes) throws IOException {
        Writer writer = new OutputStreamWriter(bytes);
        gson.toJson(object, writer);
        // close() flushes the buffered JSON into the stream and also closes the stream the queue
        // passed in.
        writer.close();
    }
}
