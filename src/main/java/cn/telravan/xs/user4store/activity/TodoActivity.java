/*
 * Shows the activity_todo layout; its only behavior is the top-left image, which closes the screen
 * with finish. init runs after setContentView because it looks up that image in the layout.
 */
package cn.telravan.xs.user4store.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.telravan.xs.user4store.R;

public class TodoActivity extends BaseActivity {
    private ImageView top_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo);
        init();
    }

    private void init() {
        top_left = (ImageView) findViewById(R.id.iv_top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
