/*
 * Builds one row per submitted question from a list of string maps, filling a title, an answer
 * state and a question id read under the keys "title", "isanswer" and "titleid". The row layout
 * and its views are found by resource name at run time, and each row's cells are sized as
 * fractions of the screen size given to the constructor. Tapping a title opens the question detail
 * screen for that id and closes the hosting activity.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 查看历史信息 适配器
 * 
 * 
 */
public class VelritoCSAdapter extends BaseAdapter {
	private ArrayList<Map<String, String>> array; // 提交记录信息
	private int screenHeight;
	private int screenWidth;
	private FragmentActivity context; // 上下文对象
	private LayoutInflater inflater;

	/**
	 * Note the parameter order: height comes before width here, and both are kept only to size
	 * cells in setViewLayoutParams.
	 */
	public VelritoCSAdapter(FragmentActivity context,
			ArrayList<Map<String, String>> array, int screenHeight,
			int screenWidth) {
		this.context = context;
		this.array = array;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 //获取当前资源id
		int contentId = context.getResources()
				.getIdentifier("eff_cs_message_item", "layout",context.getPackageName());
		// Each call inflates a fresh row and does not reuse convertView.
		View currentView = inflater.inflate(contentId, null);

		// 获取当前控件
		int resIdTitle = currentView.getResources().getIdentifier(
				"textViewTitle", "id", currentView.getContext().getPackageName());
		TextView textViewTitle = (TextView) currentView
				.findViewById(resIdTitle);

		int resIdState = currentView.getResources().getIdentifier(
				"textViewState", "id", currentView.getContext().getPackageName());
		TextView textViewState = (TextView) currentView
				.findViewById(resIdState);

		int resId = currentView.getResources().getIdentifier(
				"textViewTitleId", "id", currentView.getContext().getPackageName());
		TextView textViewTitleId = (TextView) currentView
				.findViewById(resId);

		// 给控件赋值
		textViewTitle.setText(Html.fromHtml("<u>"
				+ array.get(position).get("title") + "</u>"));
		textViewState.setText(array.get(position).get("isanswer"));
		// Kept final so the click listener below opens the detail screen for this row's own id.
		final String questionId = array.get(position).get("titleid");
		textViewTitleId.setText(questionId);

		// 设置控件大小
		this.setViewLayoutParams(textViewState, 0.3f, 0.08f);
		// On a 720x1280 screen the state cell becomes 216x102 px and the title 432x102 px, since
		// each fraction is cut to whole pixels.
		this.setViewLayoutParams(textViewTitle, 0.6f, 0.080f);

		// 点击标题查看问题详情
		textViewTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						VelritoCSQuestionDetail.class);
				intent.putExtra("gqid", questionId);
				context.startActivity(intent);
				// The hosting activity is finished after the detail screen starts, so going back
				// from the detail does not return to this list.
				context.finish();
			}
		});

		return currentView;
	}

	/**
	 * 设置控件的宽高 The method name: setViewLayoutParams Modifier and Type void
	 * Parameters View view Parameters float w Parameters float h
	 */
	protected void setViewLayoutParams(View view, float w, float h) {
		ViewGroup.LayoutParams tempLayoutParams = view.getLayoutParams();
		// Here w and h are fractions of the stored screen size, not pixels; the view must already
		// have layout params, or this throws.
		tempLayoutParams.height = (int) (screenHeight * h);
		tempLayoutParams.width = (int) (screenWidth * w);
		view.setLayoutParams(tempLayoutParams);
	}
}
