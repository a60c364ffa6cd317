/*
 * Sits between Retrofit and RxJava2CallAdapterFactory. get asks the stock factory for an adapter
 * and, when it returns one, wraps it so that every adapted Observable has its error replaced
 * before subscribers see it. The wrapper keeps the Retrofit instance because the HTTP branch
 * passes it on with the response when it builds the exception. Network failures and every other
 * error are mapped without it. Only the class of the thrown error chooses the branch.
 */
package co.valmera.app.data.network.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Wraps RxJava2CallAdapterFactory so that every failed call ends in a RetrofitException: an HTTP
 * error, a network error or an unexpected one. The presenters read the kind and the server's
 * message from it.
 */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.create();

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> wrapped = original.get(returnType, annotations, retrofit);
        // A null from the stock factory means it cannot adapt this return type, and passing null
        // on lets Retrofit try its next factory.
        return wrapped == null ? null : new RxCallAdapterWrapper<>(retrofit, wrapped);
    }

    private static final class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {
        private final Retrofit retrofit;
        private final CallAdapter<R, ?> wrapped;

        @SuppressWarnings("unchecked")
        RxCallAdapterWrapper(Retrofit retrofit, CallAdapter<?, ?> wrapped) {
            this.retrofit = retrofit;
            this.wrapped = (CallAdapter<R, ?>) wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            // Only Observable results get the error mapping; any other type the stock adapter
            // builds comes back unchanged.
            Object adapted = wrapped.adapt(call);
            if (adapted instanceof Observable) {
                return ((Observable<?>) adapted).onErrorResumeNext(
                        (Throwable throwable) -> Observable.error(asRetrofitException(throwable)));
            }
            return adapted;
        }

        private RetrofitException asRetrofitException(Throwable throwable) {
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                return RetrofitException.httpError(httpException.response().raw().request().url().toString(),
                        httpException.response(), retrofit);
            }
            if (throwable instanceof IOException) {
                return RetrofitException.Companion.networkError((IOException) throwable);
            }
            return RetrofitException.Companion.unexpectedError(throwable);
        }
    }
}
