/*
 * Hosts a LockScreenView and reacts to its OnFinishListener callbacks by showing exactly one of
 * four info text views. lock_user_info2 is shown on failure, lock_user_info4 on error, and
 * lock_user_info3 once a second pin arrives. On that second pin the pin is written to the "user"
 * preferences under "twoNext" and the screen closes. sp is first opened on the "cc" file and
 * replaced in onSuccess.
 */
package com.cydatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydatix.R;

public class GestureActivity extends Activity implements LockScreenView.OnFinishListener {

	private String one;
	private String two;
	private LockScreenView lockScreenView;
	private TextView lock_user_info, lock_user_info2, lock_user_info3, lock_user_info4;

	private SharedPreferences sp;
	private int ci;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen_layout);
		// This opens the "cc" preferences file; onSuccess later points sp at "user" instead.
		sp = getSharedPreferences("cc", Context.MODE_PRIVATE);
		init();

	}

	public void init() {
		lock_user_info = (TextView) findViewById(R.id.lock_user_info);
		lock_user_info2 = (TextView) findViewById(R.id.lock_user_info2);
		lock_user_info3 = (TextView) findViewById(R.id.lock_user_info3);
		lock_user_info4 = (TextView) findViewById(R.id.lock_user_info4);
		lockScreenView = (LockScreenView) findViewById(R.id.lock_paint);
		// Registering here is what sends the view's onError, onSuccess and onFail calls to this
		// activity.
		lockScreenView.setOnFinishListener(this);

	}

	/**
	 * Each callback returns null and only toggles visibility, leaving just one of the four info
	 * views shown.
	 */
	@Override
	public String onError() {
		lock_user_info.setVisibility(View.GONE);
		lock_user_info2.setVisibility(View.GONE);
		lock_user_info3.setVisibility(View.GONE);
		lock_user_info4.setVisibility(View.VISIBLE);
		
		
		return null;
	}
    
	@Override
	public String onSuccess(String lockPin, int ci) {
		
		// The parameter ci shadows the field. A value of 1 keeps the first pin and waits for the
		// second; any other value stores the second.
		if ( ci ==1 ) {
			one = lockPin;
			return null;
		} else {
			two = lockPin;
		}

		// This point is reached only on a non-1 call, since the first pin returns early without
		// changing any view.
		lock_user_info.setVisibility(View.GONE);
		lock_user_info2.setVisibility(View.GONE);
		lock_user_info3.setVisibility(View.VISIBLE);
		lock_user_info4.setVisibility(View.GONE);
		
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("twoNext", two);
		// commit writes synchronously, so the pin is stored before finish closes the screen.
		editor.commit();
		
			
			finish();
		
		
		
		return null;
	}

	@Override
	public String onFail() {

		lock_user_info.setVisibility(View.GONE);
		lock_user_info2.setVisibility(View.VISIBLE);
		lock_user_info3.setVisibility(View.GONE);
		lock_user_info4.setVisibility(View.GONE);
		return null;
	}

}
