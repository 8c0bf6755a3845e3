/*
 * Wraps the RxJava 2 call adapters so the five Rx return types have their errors replaced by
 * toNetworkError's mapping. The factory first asks the stock adapter factory and wraps any adapter
 * it returns. ErrorMappingCallAdapter then changes only the error path of each adapted stream.
 * toNetworkError is static and public.
 */
package com.beltavio.android.network.utils.calladapter;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.error.BeltavioNetworkError;
import com.beltavio.android.utils.context.BeltavioUtils;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava 2 call adapters whose errors reach the caller as BeltavioNetworkError: an error response
 * is parsed into one with its status and the server's error body; any other failure (no network,
 * bad JSON) is wrapped and kept as its cause. A server certificate the app can't trust (the
 * handshake failed, or the pins don't match) is also told to the app by the local broadcast
 * {@link BeltavioRetrofit#INTENT_CERTIFICATE_ERROR}.
 */
public final class TrRxJava2CallAdapterFactory extends CallAdapter.Factory {

    /**
     * The stock factory does the actual adaptation, including which Rx type is built and whether
     * it emits the body, the Response or a Result.
     */
    private final RxJava2CallAdapterFactory mOriginal = RxJava2CallAdapterFactory.create();

    private TrRxJava2CallAdapterFactory() {}

    public static TrRxJava2CallAdapterFactory create() {
        return new TrRxJava2CallAdapterFactory();
    }

    @Nullable
    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        // A null answer means the return type is not an Rx type, so Retrofit moves on to the next
        // registered factory.
        CallAdapter<?, ?> adapter = mOriginal.get(returnType, annotations, retrofit);
        return adapter == null ? null : new ErrorMappingCallAdapter<>(adapter);
    }

    public static Throwable toNetworkError(Throwable throwable) {
        // An error that is already mapped is returned as it is, so mapping it twice never nests
        // it.
        if (throwable instanceof BeltavioNetworkError) {
            return throwable;
        }

        // HttpException.response() can be null. Only an HttpException that carries a response is
        // parsed; any other falls through to the wrapping below.
        if (throwable instanceof HttpException && ((HttpException) throwable).response() != null) {
            return new BeltavioNetworkError(((HttpException) throwable).response());
        }

        // The broadcast only informs the app; the handshake error is still wrapped and returned
        // like any other failure.
        if (throwable instanceof SSLHandshakeException || throwable instanceof SSLPeerUnverifiedException) {
            LocalBroadcastManager.getInstance(BeltavioUtils.getAppContext()).sendBroadcast(new Intent(BeltavioRetrofit.INTENT_CERTIFICATE_ERROR));
        }

        BeltavioNetworkError error = new BeltavioNetworkError(throwable);
        error.initCause(throwable);
        return error;
    }

    public static final class ErrorMappingCallAdapter<R> implements CallAdapter<R, Object> {
        private final CallAdapter<R, ?> mWrapped;

        @SuppressWarnings("unchecked")
        ErrorMappingCallAdapter(CallAdapter<?, ?> wrapped) {
            // The wrapped adapter's input type is not known at construction, so the adapter is
            // stored under an unchecked cast.
            mWrapped = (CallAdapter<R, ?>) wrapped;
        }

        @NonNull
        @Override
        public Type responseType() {
            // Passed through so Retrofit converts the body exactly as the stock adapter expects.
            return mWrapped.responseType();
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object adapt(@NonNull Call<R> call) {
            // onErrorResumeNext replaces each error with the mapped one, while values and
            // completion pass through untouched.
            Object adapted = mWrapped.adapt(call);

            if (adapted instanceof Single) {
                return ((Single<Object>) adapted).onErrorResumeNext(t -> Single.error(toNetworkError(t)));
            } else if (adapted instanceof Observable) {
                // Observable, Maybe and Flowable also have an onErrorResumeNext that takes a
                // source, which is a functional interface. The cast makes the lambda pick the
                // Function overload.
                return ((Observable<Object>) adapted).onErrorResumeNext((Function<Throwable, Observable<Object>>) t -> Observable.error(toNetworkError(t)));
            } else if (adapted instanceof Completable) {
                return ((Completable) adapted).onErrorResumeNext(t -> Completable.error(toNetworkError(t)));
            } else if (adapted instanceof Maybe) {
                return ((Maybe<Object>) adapted).onErrorResumeNext((Function<Throwable, Maybe<Object>>) t -> Maybe.error(toNetworkError(t)));
            } else if (adapted instanceof Flowable) {
                return ((Flowable<Object>) adapted).onErrorResumeNext((Function<Throwable, Flowable<Object>>) t -> Flowable.error(toNetworkError(t)));
            }

            // Any other adapted object is returned unchanged, with no error mapping.
            return adapted;
        }
    }
}
