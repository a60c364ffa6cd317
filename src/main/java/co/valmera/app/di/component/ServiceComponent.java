/*
 * Dagger builds this graph for background services from an AppComponent and a SendNoticeModule
 * created with the running service. Through the dependency it can use only the four objects
 * AppComponent exposes, plus the service and a new CompositeDisposable from the module. Each
 * inject method fills the injected fields of one service class.
 */
package co.valmera.app.di.component;

import co.valmera.app.cloudmessaging.handle.FcmMessagingService;
import co.valmera.app.di.PerService;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.ui.common.attachment.AttachmentUploadService;
import co.valmera.app.ui.common.chat.SendChatMessageService;
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService;
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService;
import co.valmera.app.ui.tutor.batchdetails.announcements.sendservice.SendNewNoticeService;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsService;

import dagger.Component;

/**
 * The graph of the app's background services.
 */
@PerService
@Component(dependencies = AppComponent.class, modules = SendNoticeModule.class)
public interface ServiceComponent {

    void inject(UtmUpdateService service);

    void inject(SubscriberUpdateService service);

    void inject(AttachmentUploadService service);

    void inject(SendChatMessageService service);

    void inject(YoutubeAnalyticsService service);

    void inject(SendNewNoticeService service);

    void inject(FcmMessagingService service);
}
