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

/**
 * Lists live interest classes under title headers. Each row shows the name, an intro and a bold
 * price. The title text, drawn black and bold, and the divider R1 show only where a row's title
 * differs from the one above it, so rows of one group must be adjacent in the list. A title
 * repeated after a different one gets a second header.
 */
public class LiveAdapter extends BaseAdapter {
	private Context context;
	private List<InterestClassData> interestClassDatas;
	public LiveAdapter(Context context, List<InterestClassData> interestClassDatas){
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
		// The list item and id are always 0 here, so callers must use the position to reach the
		// course.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// Views are found once per inflated row and cached as the row's tag, and later binds reuse
		// them.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.interest_class_item_live, null);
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
		viewHold.tv_title.setTextColor(Color.parseColor("#000000"));
		viewHold.tv_title.getPaint().setFakeBoldText(true);
		viewHold.tv_into.setText(interestClassDatas.get(position).getInto());
		viewHold.tv_money.getPaint().setFakeBoldText(true);
		viewHold.tv_money.setText(interestClassDatas.get(position).getMoney());
		// Row 0 opens the first group. For titles A, B, B, C, headers show on rows 0, 1 and 3.
		// TextUtils.equals also matches two null titles. Both branches set visibility so that
		// recycled rows do not keep stale state.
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
