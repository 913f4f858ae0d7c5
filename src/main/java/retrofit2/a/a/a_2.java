package retrofit2.a.a;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class a_2
extends Converter.Factory {
    private final Gson a;

    public static a_2 a() {
        return a_2.a(new Gson());
    }

    public static a_2 a(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new a_2(gson);
    }

    private a_2(Gson gson) {
        this.a = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new c_2(this.a, this.a.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new b_2(this.a, this.a.getAdapter(TypeToken.get(type)));
    }
}
