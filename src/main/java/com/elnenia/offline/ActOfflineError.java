package com.elnenia.offline;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.elnenia.R;

/**
 * The offline error screen: it only says that there is no network.
 */
public class ActOfflineError extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setText(R.string.no_internet_connectivity);
		setContentView(message);
	}
}
