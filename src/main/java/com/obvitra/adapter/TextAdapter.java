package com.obvitra.adapter;

import android.content.Context;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter over a list of labels. The list may be null, which shows no items; callers set it
 * with setDatas and attach the adapter to the wheel again afterwards.
 */
public class TextAdapter extends AbstractWheelTextAdapter {
	private List<String> datas;

	public TextAdapter(Context context, List<String> datas) {
		super(context);
		this.datas = datas;
	}

	public void setDatas(List<String> datas) {
		this.datas = datas;
	}

	/** The label at pos, as shown on the wheel. */
	public String getDataByPos(int pos) {
		return datas.get(pos);
	}

	/**
	 * Text size in sp, as given by Axis.scaleTextSize.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	@Override
	public int getItemsCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return datas.get(index);
	}
}
