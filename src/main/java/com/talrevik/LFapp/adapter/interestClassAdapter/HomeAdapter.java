/*
 * Lists selectable interest classes under title headers, with a checkbox per row whose state is
 * read from the static APPInfoBean.checklist by the same position as the course list. The checkbox
 * only reflects that list, since this adapter adds no listener to change it. Headers follow the
 * grouping rule of the other interest-class lists: the title and its divider show only on the
 * first of adjacent rows with equal titles.
 */
package com.talrevik.LFapp.adapter.interestClassAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.interestClass.InterestClassData;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
	private Context context;
	private List<InterestClassData> interestClassDatas;
	public HomeAdapter(Context context, List<InterestClassData> interestClassDatas){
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
		// Every row reports 0 as its item and id, so selection code must work from positions and
		// checklist.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// The child views, including the checkbox, are looked up once per inflated row and kept in
		// its tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.interest_class_item_home, null);
			viewHold = new ViewHold();
			viewHold.tv_title = convertView.findViewById(R.id.item_home_title);
			viewHold.tv_name = convertView.findViewById(R.id.item_home_name);
			viewHold.tv_into = convertView.findViewById(R.id.item_home_into);
			viewHold.tv_money = convertView.findViewById(R.id.item_home_money);
			viewHold.class_checkbox = convertView.findViewById(R.id.class_checkbox);
			viewHold.R1 = convertView.findViewById(R.id.R1);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
		
		viewHold.tv_name.setText(interestClassDatas.get(position).getName());
		viewHold.tv_title.setText(interestClassDatas.get(position).getTitle());
		viewHold.tv_into.setText(interestClassDatas.get(position).getInto());
		viewHold.tv_money.getPaint().setFakeBoldText(true);
		viewHold.tv_money.setText(interestClassDatas.get(position).getMoney());
		// checklist needs an entry for every position in the course list. The state is set on
		// every bind so that a recycled row drops the check mark it showed before.
		viewHold.class_checkbox.setChecked(APPInfoBean.checklist.get(position));
		// The first row always shows its header. For titles X, Y, Y, the header shows on rows 0
		// and 1 and is gone on row 2. Visibility is set in every branch because the row may be
		// recycled.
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
		public CheckBox class_checkbox;//选择体验课程
		public View R1;
	}
}
