package ir.eldevel.aradmehr.connection;

import ir.eldevel.aradmehr.data.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    /**
     * Built on every call, so a change of Constant.WEB_URL reaches the next request.
     */
    public static API createAPI() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.WEB_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(API.class);
    }
}
