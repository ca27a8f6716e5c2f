/*
 * Hosts four tab fragments in R.id.tab_content, swaps them as the TabBar reports changes, and
 * forwards activity results to the fragment of the current tab. On creation it registers with
 * CustomApplication. When the "chec" flag in the "user" preferences is true, it also starts
 * LockGestureActivity on top of itself. The back key follows a press-twice-to-exit rule.
 */
package com.cydatix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.cydatix.R;
import com.cydatix.base.CustomApplication;
import com.cydatix.base.FragmentCallback;
import com.cydatix.fragment.FmInvestFinance;
import com.cydatix.fragment.FmMain;
import com.cydatix.fragment.FmMemberHome;
import com.cydatix.fragment.FmMyAccount;
import com.cydatix.utils.DialogUtils;
import com.cydatix.utils.FragmentUtils;
import com.cydatix.widget.TabBar;
import com.zendeza.framework.view.BaseActivity;

import java.util.List;

public class MainActivity extends BaseActivity implements
		TabBar.OnTabChangeListener, FragmentCallback {

	/**
	 * Time in milliseconds of the last back press that showed the exit toast. The value 0 means
	 * there has been none yet.
	 */
	private long exitTime = 0;

	private TabBar mTabBar;
	private Fragment mCurrentFragment;
	private FragmentManager mFragmentManager;
	private int mCurrentTabIndex;
	private int mPreviousTabIndex;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomApplication.getInstance().addActivity(this);
		mFragmentManager = getSupportFragmentManager();
		mCurrentTabIndex = 0;
		mPreviousTabIndex = 0;

		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		boolean set = sp.getBoolean("chec", false);
		if (set) {
			Intent intent = new Intent(this, LockGestureActivity.class);
			startActivity(intent);
		}

		initViews();

	}

	private void initViews() {
		setContentView(R.layout.activity_main);

		mTabBar = (TabBar) findViewById(R.id.tab_view);
		mTabBar.setOnTabChangeListener(this);
		mTabBar.setCurrentTab(mCurrentTabIndex);
	}

	@Override
	public void onFragmentCallback(Fragment fragment, int command, Bundle args) {
		// Any fragment callback sends the user back to the first tab, whatever its command or
		// arguments.
		mTabBar.setCurrentTab(0);
	}

	@Override
	public void onTabChange(int whichTab) {
		// The indices are updated before the switch, so an index outside 0 to 3 is still recorded
		// even though it swaps no fragment.
		mPreviousTabIndex = mCurrentTabIndex;
		mCurrentTabIndex = whichTab;
		switch (whichTab) {
		case 0:
			replaceFragment(FmMain.class);
			break;
		case 1:
			replaceFragment(FmInvestFinance.class);
			break;
		case 2:
			replaceFragment(FmMyAccount.class);
			break;
		case 3:
			replaceFragment(FmMemberHome.class);
			break;

		default:
			break;
		}
	}

	private void replaceFragment(Class<? extends Fragment> fragment) {
		// switchFragment receives the fragment now shown and returns the one that replaces it,
		// which is kept for the next switch.
		mCurrentFragment = FragmentUtils.switchFragment(mFragmentManager,
				R.id.tab_content, mCurrentFragment, fragment, null, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the first fragment whose class matches the current tab receives the result; the
		// loop stops there.
		List<Fragment> fragments = mFragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			if (mCurrentTabIndex == 0) {
				if (fragment.getClass() == FmMain.class) {
					fragment.onActivityResult(requestCode, resultCode, data);
					break;
				}
			} else if (mCurrentTabIndex == 1) {
				if (fragment.getClass() == FmInvestFinance.class) {
					fragment.onActivityResult(requestCode, resultCode, data);
					break;
				}
			} else if (mCurrentTabIndex == 2) {
				if (fragment.getClass() == FmMyAccount.class) {
					fragment.onActivityResult(requestCode, resultCode, data);
					break;
				}
			} else if (mCurrentTabIndex == 3) {
				if (fragment.getClass() == FmMemberHome.class) {
					fragment.onActivityResult(requestCode, resultCode, data);
					break;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Because exitTime starts at 0, the first press always shows the toast. For example,
			// presses at t and t+1500 ms exit the app, while a second press at t+2500 ms only
			// shows the toast again and restarts the window.
			if (System.currentTimeMillis() - exitTime > 2000) {

				DialogUtils.showToast(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				System.exit(0);
			}
			// Both branches consume the back press, so the default back handling never runs.
			result = true;
		} else {
			
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
