package com.velnoria.directory.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Do not create any instance of this Retrofit instance. Use Singleton](ApiClient.getClient().create(ApiInterface.class)) instance of Retrofit.
 */
object ApiClient {

    //region Vars

    // The system property points the app at another server (the stand-in in stubs/api).
    private val BASE_URL = System.getProperty("directory.api.url", "https://app.directory.example/apis/v1/")
    private var retrofit: Retrofit? = null
    /**
     * Lenient mode lets the converter accept JSON the strict parser rejects, such as unquoted
     * names or single-quoted strings.
     */
    private val gson = GsonBuilder().setLenient().create()


    // OkHttpClient that adds a JSON content type header to every request
    private val okHttpClient = OkHttpClient.Builder()
            .readTimeout(300, TimeUnit.SECONDS)
            .connectTimeout(300, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .build()
                // Every call through this client carries the JSON content type, including calls
                // whose body is empty.
                chain.proceed(request)
            }
            .build()


    //endregion

    val client: Retrofit
        get() {
            // Built on the first read of client and the same instance is returned afterwards.
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
            }
            // Not null here, because the branch above assigns it when it was null.
            return retrofit!!
        }
}
