/*
 * Shows a progress dialog with a custom layout whose icon runs a looping pay-progress animation,
 * replacing ProgressDialog's default content.
 */
package com.common.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class PayProgressDialog extends ProgressDialog {
	private Context context;

	public PayProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout inflation and the animation start happen in onCreate, so they occur once, when
		// the dialog is first shown.
		View contentView = View.inflate(getContext(), R.layout.pay_custom_progress_dialog, null);
		ImageView icon = (ImageView) contentView.findViewById(R.id.icon);
		icon.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.anim_pay_progress));
		setContentView(contentView);
	}

	@Override
	public void show() {
		super.show();
	}


}
