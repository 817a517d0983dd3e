/*
 * Lists face-to-face interest classes grouped under title headers. Each row shows a course name,
 * an intro and a bold price. The header text and its divider R1 appear only on the first row of a
 * run of adjacent equal titles, so the list must be ordered with rows that share a title next to
 * each other. A title that comes back after a different one starts a new header.
 */
package com.talrevik.LFapp.adapter.interestClassAdapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.interestClass.InterestClassData;

import java.util.List;

public class FaceAdapter extends BaseAdapter {
	private Context context;
	private List<InterestClassData> interestClassDatas;
	public FaceAdapter(Context context, List<InterestClassData> interestClassDatas){
		this.context = context;
		this.interestClassDatas = interestClassDatas;
	}
	@Override
	public int getCount() {
		if(interestClassDatas != null){
			return interestClassDatas.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return 0 for every row, so click handlers have to take the course
		// from the list by position.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// New rows cache their child views in a ViewHold tag, and recycled rows reuse that tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.interest_class_item_face, null);
			viewHold = new ViewHold();
			viewHold.tv_title = convertView.findViewById(R.id.item_home_title);
			viewHold.tv_name = convertView.findViewById(R.id.item_home_name);
			viewHold.tv_into = convertView.findViewById(R.id.item_home_into);
			viewHold.tv_money = convertView.findViewById(R.id.item_home_money);
			viewHold.R1 = convertView.findViewById(R.id.R1);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
		
		viewHold.tv_name.setText(interestClassDatas.get(position).getName());
		viewHold.tv_title.setText(interestClassDatas.get(position).getTitle());
		viewHold.tv_title.setText(interestClassDatas.get(position).getTitle());
		// The header is drawn black and fake-bold on every bind, whether or not it ends up
		// visible.
		viewHold.tv_title.setTextColor(Color.parseColor("#000000"));
		viewHold.tv_title.getPaint().setFakeBoldText(true);
		viewHold.tv_into.setText(interestClassDatas.get(position).getInto());
		viewHold.tv_money.getPaint().setFakeBoldText(true);
		viewHold.tv_money.setText(interestClassDatas.get(position).getMoney());
		
		// Row 0 always opens a group. After that, titles A, A, B show the header only on rows 0
		// and 2; TextUtils.equals treats two null titles as equal. Both branches set visibility
		// because a recycled row keeps its previous state.
		if(position == 0){
			viewHold.tv_title.setVisibility(View.VISIBLE);
			viewHold.R1.setVisibility(View.VISIBLE);
		}else{
			if(TextUtils.equals(interestClassDatas.get(position).getTitle(), interestClassDatas.get(position-1).getTitle())){
				viewHold.tv_title.setVisibility(View.GONE);
				viewHold.R1.setVisibility(View.GONE);
			}else{
				viewHold.tv_title.setVisibility(View.VISIBLE);
				viewHold.R1.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	public class ViewHold{
		public TextView tv_title;//时间
		public TextView tv_name;//课程名称
		public TextView tv_into;//课程简介
		public TextView tv_money;//价格
		public View R1;
	}
}
