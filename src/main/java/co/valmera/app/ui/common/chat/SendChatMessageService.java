/*
 * Sends each chat message requested by a start intent as a SendChatMessageTask on the AsyncTask
 * thread pool. The intent's bundle becomes the message data and the start id goes in arg1. The
 * task reports back through stopSelfWithId, which stops only that start id.
 */
package co.valmera.app.ui.common.chat;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import co.valmera.app.ValmeraApplication;

import javax.inject.Inject;

import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.ui.common.chat.SendChatMessagePresenter;
import co.valmera.app.ui.common.chat.SendChatMessageTask;

public class SendChatMessageService extends Service implements SendChatMessageTask.SendMessageCallback {

    @Inject
    public SendChatMessagePresenter chatPresenter;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void injectDependencies() {
        DaggerServiceComponent.Builder daggerComponentBuilder = DaggerServiceComponent.builder();
        daggerComponentBuilder.sendNoticeModule(new SendNoticeModule(this));
        daggerComponentBuilder.appComponent(((ValmeraApplication) getApplication()).getAppComponent());
        daggerComponentBuilder.build().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_STICKY;
        }
        injectDependencies();
        chatPresenter.onAttach(this);
        SendChatMessageTask sendMsgTask = new SendChatMessageTask(chatPresenter.getDataManager());
        sendMsgTask.setCallback(this);
        Message message = new Message();
        // The task hands this id back to stopSelfWithId when it ends.
        message.arg1 = startId;
        Bundle paramBundle = intent.getBundleExtra("param_bundle");
        message.setData(paramBundle);

        sendMsgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
        // START_STICKY lets the system restart the service with a null intent, which is handled
        // above.
        return START_STICKY;
    }

    /**
     * stopSelf with an id stops the service only when that id is the most recent start. An older
     * message that finishes while a newer one is pending therefore leaves the service running.
     */
    @Override
    public void stopSelfWithId(int startId) {
        stopSelf(startId);
    }
}
