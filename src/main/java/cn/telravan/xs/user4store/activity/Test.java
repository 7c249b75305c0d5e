/*
 * Times one call to OkHttpParams.getMap on a four-entry map when the button is pressed, logging
 * the start time, end time, elapsed seconds and the resulting query string.
 */
package cn.telravan.xs.user4store.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.okhttp.OkHttpParams;

import java.util.HashMap;
import java.util.Map;

public class Test extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
    }

    public void btnClick(View v){


        double startTime = System.currentTimeMillis();
        Log.d("testTest", "当前时间：" + startTime);


        Map<String ,String> map = new HashMap<>();

        map.put("one", "zw_one");
        map.put("two", "zw_two");
        map.put("three", "zw_three");
        map.put("four", "zw_four");
        String query = OkHttpParams.getMap(map);

        double endTime = System.currentTimeMillis();
        Log.d("testTest", "结束时间：" + endTime);
        // The millisecond difference is divided by 1000 as a double, so fractions are kept: 250 ms
        // logs 0.25.
        Log.d("testTest", "总共用时：" + (endTime - startTime)/1000);
        Log.d("testTest", query);




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
