/*
 * Shows only the static placeholder layout part_todo_webview, with no WebView setup, script
 * binding or lifecycle handling beyond inflation.
 */
package cn.telravan.xs.user4store.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.telravan.xs.user4store.R;

/**
 * 培训页：功能建设中
 */
public class TrainingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.part_todo_webview, container, false);
	}
}
