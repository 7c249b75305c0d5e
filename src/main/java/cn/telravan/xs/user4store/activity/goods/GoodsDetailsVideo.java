/*
 * Plays a video, given as a "url" intent extra, full screen in a VideoView with standard media
 * controls and a loading dialog. onCreate applies the window flags and layout, creates the dialog,
 * wires the back arrow and sets up the VideoView. It then posts a polling runnable that keeps the
 * dialog visible, checking every 500 ms until playback starts. The lifecycle methods start and
 * pause playback. onDestroy removes any pending runnable before dropping the handler, which the
 * runnable itself uses to repost.
 */
package cn.telravan.xs.user4store.activity.goods;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;

/**
 * 商品详情播放视频的Activity
 */
public class GoodsDetailsVideo extends BaseActivity {

    private ImageView iv_video_back;
    private VideoView videoView;
    private MediaController mediaController;
    private Dialog dialog;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds when the base class's onCreate
        // runs.
        isBarTint = true;
        super.onCreate(savedInstanceState);

        // The translucent pixel format and the full-screen flag are applied before setContentView
        // inflates the layout.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_goodsdetails_video);

        iv_video_back = (ImageView) findViewById(R.id.iv_video_back);
        videoView = (VideoView) findViewById(R.id.video_goods_details);

        dialog = LoadingTools.showProcessDialog();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Back on the loading dialog dismisses it and closes the screen, returning true so
                // the key is consumed; any other key returns false and gets default handling.
                if (KeyEvent.KEYCODE_BACK == i) {
                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });

        iv_video_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回
                finish();
            }
        });
        initVideoView();
        // Posted once here; from then on the runnable reposts itself until playback begins.
        handler.post(runnable);
    }

    public void initVideoView() {
        String url = getIntent().getStringExtra("url");

        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        // The controller and the view are linked both ways: the view hosts the controller, and the
        // controller drives the view's playback.
        mediaController.setMediaPlayer(videoView);

        videoView.setVideoURI(Uri.parse(url));
        videoView.requestFocus();
        // Any value other than 1 takes the display-size branch, so 2 sizes the view to the
        // screen's pixel dimensions.
        setVideoViewLayoutParams(2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Playback starts both here and again in onResume; onPause pauses it before the base class
        // runs.
        videoView.start();
        videoView.setFocusable(true);
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        videoView.start();
        super.onResume();

    }

    /**
     * Activity退出的时候释放掉
     */
    @Override
    protected void onDestroy() {
        videoView.destroyDrawingCache();
        // Pending callbacks are removed before the handler is nulled, because a queued run that
        // reached handler.postDelayed afterwards would hit a null handler.
        handler.removeCallbacks(runnable);
        handler = null;
        super.onDestroy();
    }

    public void setVideoViewLayoutParams(int type) {
        // Type 1 stretches the view to all four parent edges. The other branch uses fixed pixel
        // sizes, e.g. a 1080×1920 display yields 1080×1920 params centred in the parent.
        if (1 == type) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(layoutParams);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int mVideoHeight = metrics.heightPixels;
            int mVideoWidth = metrics.widthPixels;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(layoutParams);
        }
    }

    //视频加进度条
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Once playing, the dialog is dismissed and nothing is reposted, which ends the
            // polling; otherwise the dialog is shown if hidden and the check repeats in 500 ms.
            if (videoView.isPlaying()) {
                dialog.dismiss();
            } else {
                if (!dialog.isShowing()) dialog.show();
                handler.postDelayed(runnable, 500);
            }
        }
    };
}
