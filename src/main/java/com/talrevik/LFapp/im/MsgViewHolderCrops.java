/*
 * A text message view holder whose getDisplayText returns an empty string for every message, so no
 * text is shown.
 */
package com.talrevik.LFapp.im;

import com.netease.nim.xueyuan.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.xueyuan.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderCrops extends MsgViewHolderText {
	public MsgViewHolderCrops(BaseMultiItemFetchLoadAdapter adapter) {
		super(adapter);
	}

	@Override
	protected String getDisplayText(){
		return "";
	}
}
