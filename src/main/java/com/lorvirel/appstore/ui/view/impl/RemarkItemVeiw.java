/*
 * Shows one remark as author, time, content and a star rating inflated from detail_remark_item
 * into this layout. notifyDataChange fills the views from a Remark for a grid position; setRemark
 * only stores a remark, which notifyDataChange does not read.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.Remark;
import com.lorvirel.appstore.ui.view.StarView;

public class RemarkItemVeiw extends RelativeLayout {
	private RelativeLayout layout;
	private TextView author, time, content;
	private StarView rat;
	private Remark remark;

	public RemarkItemVeiw(Context context) {
		super(context);
		init();
	}

	public RemarkItemVeiw(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.detail_remark_item,
				this, true);
		layout = (RelativeLayout) findViewById(R.id.remark_item_lay);
		author = (TextView) findViewById(R.id.rekauthor);
		time = (TextView) findViewById(R.id.rektime);
		content = (TextView) findViewById(R.id.rekcontent);
		rat = (StarView) findViewById(R.id.rekratingbar);
	}

	public Remark getRemark() {
		return remark;
	}

	public void setRemark(Remark remark) {
		this.remark = remark;

	}
	public void notifyDataChange(int position,Remark r){
		// Position 0 ignores r: it gets the entry background and no stars.
		if (position == 0) {
			layout.setBackgroundResource(R.drawable.remark_item_bg);
			rat.setVisibility(View.GONE);
		} else {
			// A remark without nickname or content only hides the stars; the text views keep
			// whatever they already showed.
			if (r.getNickname() == null || r.getContent() == null) {
				rat.setVisibility(View.GONE);
			} else {
				author.setText(r.getNickname());
				time.setText(r.getTime());
				content.setText(r.getContent());
				// Stars are set only when a level is present; otherwise the previous level stays.
				if (r.getLevel() != null) {
					rat.setLevle(r.getLevel(), false);
				}
				rat.setVisibility(View.VISIBLE);
			}

		}
	}
}
