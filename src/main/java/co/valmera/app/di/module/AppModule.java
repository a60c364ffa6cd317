/*
 * Provides the application as Context and builds one Retrofit-backed ApiService for the whole
 * graph. The service converts JSON with Gson and turns failed Observable calls into
 * RetrofitException through RxErrorHandlingCallAdapterFactory.
 */
package co.valmera.app.di.module;

import android.app.Application;
import android.content.Context;

import co.valmera.app.data.network.ApiService;
import co.valmera.app.data.network.retrofit.RxErrorHandlingCallAdapterFactory;
import co.valmera.llp.R;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application's singletons: its context and the backend API. The backend's address is the
 * "valmera.api.url" setting, or the app's api_base_url resource when that is not set.
 */
@Module
public class AppModule {

    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    public Context provideContext() {
        return application;
    }

    /** The backend's address: the "valmera.api.url" setting, else the app's api_base_url resource. */
    public static String baseUrl(Context context) {
        // The resource string is read on every call, even when the system property is set and
        // takes precedence. Retrofit's baseUrl rejects a value whose path does not end in a slash.
        return System.getProperty("valmera.api.url", context.getString(R.string.api_base_url));
    }

    /**
     * Singleton keeps one ApiService per AppComponent.
     */
    @Provides
    @Singleton
    public ApiService provideApiService() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl(application))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
