package co.valmera.app.di.component;

import co.valmera.app.di.PerService;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService;

import dagger.Component;

/**
 * The graph of the app's background services.
 */
@PerService
@Component(dependencies = AppComponent.class, modules = SendNoticeModule.class)
public interface ServiceComponent {

    void inject(UtmUpdateService service);
}
