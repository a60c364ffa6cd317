/*
 * Runs one subscriber or playback update for each queued intent on the IntentService worker
 * thread, choosing the update from the integer "PARAM_TYPE" extra. Every onHandleIntent call
 * injects and attaches a fresh presenter before it dispatches, and onDestroy detaches whichever
 * presenter was last set. The static lastParamType is shared by all instances and holds the type
 * of the most recently handled intent.
 */
package co.valmera.app.ui.common.jwplayer.updatesubscriberservice;

import android.app.IntentService;
import android.content.Intent;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.jwplayer.SubscriberData;

import javax.inject.Inject;

import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdatePresenter;

public class SubscriberUpdateService extends IntentService {

    @Inject
    public SubscriberUpdatePresenter presenter;
    public static int lastParamType = -1;

    public SubscriberUpdateService() {
        super(SubscriberUpdateService.class.getSimpleName());
        // With redelivery on, the system restarts the service and delivers the most recent intent
        // again if the process dies before onHandleIntent returns.
        setIntentRedelivery(true);
    }

    /**
     * Builds a service component from the application's component plus a module that is given this
     * service, then fills the injected presenter field; it must run before any presenter call.
     */
    public final void injectDependencies() {
        DaggerServiceComponent.builder()
                .sendNoticeModule(new SendNoticeModule(this))
                .appComponent(((ValmeraApplication) getApplication()).getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public void onDestroy() {
        // Presenter stays null when the service is destroyed before any intent was handled, since
        // injection only happens in onHandleIntent.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        injectDependencies();
        presenter.onAttach(SubscriberUpdateService.this);

        if (intent != null) {
            // A missing extra yields -1, which, like any value outside 1 to 4, falls through to
            // the default branch.
            int paramType = intent.getIntExtra("PARAM_TYPE", -1);
            lastParamType = paramType;

            switch (paramType) {
                case 1:
                    // When "PARAM_COUNT" is absent the increment defaults to 1.
                    presenter.incrementCount(intent.getStringExtra("PARAM_ID"),
                            intent.getStringExtra("PARAM_TIME_STAMP"),
                            intent.getIntExtra("PARAM_COUNT", 1));
                    break;

                case 2:
                    // Duration and last seek position each default to -1 when their extras are
                    // missing.
                    presenter.updateDuration(intent.getStringExtra("PARAM_ID"),
                            intent.getStringExtra("PARAM_TIME_STAMP"),
                            intent.getLongExtra("PARAM_DURATION", -1),
                            intent.getLongExtra("PARAM_LAST_SEEK", -1));
                    break;

                case 3:
                    presenter.updateTime(intent.getStringExtra("PARAM_ID"),
                            intent.getStringExtra("PARAM_TIME_STAMP"),
                            intent.getLongExtra("PARAM_LAST_SEEK", -1));
                    break;

                case 4:
                    // Needs no extras; only the type selects this branch.
                    presenter.updateTimeOnQuit();
                    break;

                default:
                    // getSerializableExtra returns null when the extra is absent, and that null is
                    // passed on as is.
                    SubscriberData subscriberData = (SubscriberData) intent.getSerializableExtra("PARAM_SUBSCRIBER_DATA");
                    presenter.updateSubscriberData(subscriberData);
                    break;
            }
        } else {
            System.out.println("intent null");
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

}
