/*
 * Shows a coupon code in a titleless dialog whose button copies the code to the clipboard and
 * opens the coupon URL in a browser. The code/URL constructor stores the context and both values,
 * and onCreate reads them back through the getters when it builds the view and the click handler.
 */
package com.elnenia.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.elnenia.R;
import com.elnenia.util.IntentUtils;
import com.elnenia.util.ScreenUtils;

public class DialogCoupon extends Dialog {
	public String getUrlCoupon() {
		return urlCoupon;
	}

	public void setUrlCoupon(String urlCoupon) {
		this.urlCoupon = urlCoupon;
	}
	String couponCode;
	String urlCoupon; 
	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String mCouponCode) {
		this.couponCode = mCouponCode;
	}

	 
	public DialogCoupon(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Only the code/URL constructor assigns this. onCreate passes it to ScreenUtils to size the
	 * window, and the other constructors leave it unset.
	 */
	Context ctx;

	public DialogCoupon(Context context, String code,String urlCoupon) {				 
		super(context);
		this.ctx = context; 
		setCouponCode(code);
		setUrlCoupon(urlCoupon);
	}

	protected DialogCoupon(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_info_coupon);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Starting from a copy of the current attributes keeps every other window setting and
		// changes only the width.
		lp.copyFrom(getWindow().getAttributes()); 
		ScreenUtils util=new ScreenUtils();
		util.inits(this.ctx);
		lp.width = util.getWidth();
		getWindow().setAttributes(lp);
		EditText editText= (EditText)findViewById(R.id.dl_info_copon_code);
		editText.setText(getCouponCode());
		Button btnOk = (Button) findViewById(R.id.dlg_coupon_btn_open);		
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) v.getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// The clipboard is set before the browser opens, so the code is already copied
				// when the page appears.
				ClipData clip = ClipData.newPlainText("couponcode",
						getCouponCode());
				clipboard.setPrimaryClip(clip);
				IntentUtils.openBrowserWithUrl(v.getContext(),
						getUrlCoupon());
				
			}
		});
	}
}
