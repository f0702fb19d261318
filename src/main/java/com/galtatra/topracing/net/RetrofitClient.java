/*
 * Builds Retrofit services against a host held by one shared instance, and runs their Observables
 * so that the network work is on the IO scheduler and the callbacks are on the Android main
 * thread. setHost affects only services created after it, because createAPIService reads mHost
 * each time it builds a Retrofit.
 */
package com.galtatra.topracing.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网络请求客户端，服务器地址为 MainActivity 所用的主机
 */
public class RetrofitClient {
    /**
     * 未输入临时ip时使用的服务器主机
     */
    public static final String DEFAULT_HOST = "203.0.113.10";
    private static final RetrofitClient INSTANCE = new RetrofitClient();
    private String mHost = DEFAULT_HOST;

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    public void setHost(String host) {
        mHost = host;
    }

    /**
     * Builds a fresh Retrofit on every call, with Gson conversion and the RxJava adapter so that
     * interfaces can return rx Observables. The base URL is plain http on mHost and ends in a
     * slash, which Retrofit requires for relative paths such as upload.
     */
    public <T> T createAPIService(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl("http://" + mHost + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * 在IO线程请求，在主线程回调
     */
    public <T> void execute(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
