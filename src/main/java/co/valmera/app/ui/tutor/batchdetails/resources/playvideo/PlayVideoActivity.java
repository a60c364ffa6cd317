/*
 * Chooses between two playback paths from the key's uri scheme and, on the in-app path, times
 * playback from preparation to destruction. startedAt is the shared state: the prepared listener
 * sets it and onDestroy reads it, so a video that never prepared, or one sent outside the app,
 * reports nothing. The report is handed off by starting a service with the source extras copied
 * over, so it outlives this screen.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.playvideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsService;
import co.valmera.llp.R;

/**
 * Plays a resource video (PARAM_VIDEO_ID: its key or url) with the system player controls. When it
 * closes, the watched time is reported for the source (PARAM_SOURCE / PARAM_SOURCE_ID) through
 * YoutubeAnalyticsService. A key that is not a playable url (a YouTube id) is opened outside.
 */
public class PlayVideoActivity extends BaseActivity {

    private VideoView videoView;
    private String videoId;
    private long startedAt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        videoId = getIntent().getStringExtra("PARAM_VIDEO_ID");
        if (TextUtils.isEmpty(videoId)) {
            showToast("Error playing video");
            finish();
            return;
        }
        Uri uri = Uri.parse(videoId);
        if (uri.getScheme() == null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
            finish();
            return;
        }
        videoView = findViewById(R.id.video_view_resource);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(player -> {
            startedAt = System.currentTimeMillis();
            videoView.start();
        });
        videoView.setOnErrorListener((player, what, extra) -> {
            showToast("Error playing video");
            finish();
            // Returning true marks the error as handled, so VideoView shows no dialog of its own
            // before the screen closes.
            return true;
        });
    }

    @Override
    public void onDestroy() {
        if (startedAt > 0 && getIntent().hasExtra("PARAM_SOURCE_ID")) {
            Intent analytics = new Intent(this, YoutubeAnalyticsService.class);
            analytics.putExtra("PARAM_SOURCE_ID", getIntent().getStringExtra("PARAM_SOURCE_ID"));
            analytics.putExtra("PARAM_SOURCE", getIntent().getStringExtra("PARAM_SOURCE"));
            analytics.putExtra("PARAM_VIDEO_ID", videoId);
            // Whole seconds of wall-clock time since preparation, pauses included, sent as a
            // string: 95,400 ms becomes "95".
            analytics.putExtra("PARAM_DURATION", String.valueOf((System.currentTimeMillis() - startedAt) / 1000));
            startService(analytics);
        }
        super.onDestroy();
    }
}
