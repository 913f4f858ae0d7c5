package retrofit2.a.a;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class c_2<T>
implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> b;
    private final Gson a;

    c_2(Gson gson, TypeAdapter<T> typeAdapter) {
        this.a = gson;
        this.b = typeAdapter;
    }

    @Override
    public T convert(ResponseBody body) throws IOException {
        JsonReader jsonReader = this.a.newJsonReader(body.charStream());
        try {
            T t = this.b.read(jsonReader);
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return t;
        }
        finally {
            body.close();
        }
    }
}
