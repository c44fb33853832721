/*
 * Hosts every login-related screen in one activity and picks which fragment to show from an int
 * "flag" extra in the launching Intent. Callers use the static starters, which build that Intent;
 * the change-binding-phone starter also adds a "phoneNum" extra that onCreate hands to its
 * fragment. onCreate registers the activity with ActivityHelper, inflates a single container
 * layout, and adds exactly one fragment for a known flag. The static canBack field is shared by
 * all instances and is set only by the two login starters.
 */
package com.brasaza.app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.brasaza.app.R;
import com.brasaza.app.helpers.ActivityHelper;

/**
 * 登陆主activity。通过startToXX等静态方法启动，按flag显示对应的fragment
 */

public class LoginMainActivity extends BaseActivity{

	/**
	 * Values carried in the "flag" extra and matched in onCreate; REGISTER and FORGETPASSWORD have
	 * no dedicated starter here, so callers pass them to startActivity(context, which).
	 */
	public final static int START_FLAG_TO_LOGIN_MAIN = 1;
	public final static int START_FLAG_TO_REGISTER = 3;
	public final static int START_FLAG_TO_FORGETPASSWORD = 4;
	public final static int START_FLAG_TO_CHANGE_BINDING_PHONE = 5;
	public final static int START_FLAG_TO_BINDING_NEW_PHONE = 6;
	public final static int START_FLAG_TO_SET_PASSWORD = 7;
	public final static int START_FLAG_TO_VERIFY_PHONE = 8;


	/**
	 * Static, so it outlives any one activity instance. Only startToLogin (true) and
	 * startToLoginUnBack (false) write it; the other starters leave whatever value the last login
	 * start set.
	 */
	public static boolean canBack;

	/**
	 * Generic starter: the flag must be one of the START_FLAG_TO_ constants, or onCreate adds no
	 * fragment.
	 */
	public static void startActivity(Context context,int which){
		Intent i = new Intent(context,LoginMainActivity.class);
		i.putExtra("flag",which);
		context.startActivity(i);
	}

	public static void startToLogin(Context context){
		canBack = true;
		startActivity(context, START_FLAG_TO_LOGIN_MAIN);
	}

	public static void startToLoginUnBack(Context context){
		canBack = false;
		startActivity(context,START_FLAG_TO_LOGIN_MAIN);
	}

	/**
	 * Builds its own Intent because this screen also needs the "phoneNum" extra, which the
	 * START_FLAG_TO_CHANGE_BINDING_PHONE case reads back.
	 */
	public static void startToChangeBindingPhone(Context context, String phoneNum){
		Intent i = new Intent(context,LoginMainActivity.class);
		i.putExtra("flag",START_FLAG_TO_CHANGE_BINDING_PHONE);
		i.putExtra("phoneNum",phoneNum);
		context.startActivity(i);
	}

	public static void startToBindingNewPhonePhone(Context context){
		startActivity(context, START_FLAG_TO_BINDING_NEW_PHONE);
	}

	public static void startToSetPassword(Context context){
		startActivity(context, START_FLAG_TO_SET_PASSWORD);
	}

	public static void startToVerifyPhone(Context context){
		startActivity(context, START_FLAG_TO_VERIFY_PHONE);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.getInstance().addActivity(this);
		setContentView(R.layout.activity_body_container);
		// On recreation savedInstanceState is non-null, and -1 matches no case. The fragment
		// manager restores the fragment added earlier, so adding one again here would stack a
		// second copy. A missing or unknown flag also leaves the container empty.
		switch(savedInstanceState != null ? -1 : getIntent().getIntExtra("flag",-1)){
			case START_FLAG_TO_LOGIN_MAIN:
				getSupportFragmentManager().beginTransaction()
						.add(R.id.frameLayout_activity_body_container, LoginFragment.newInstance(), LoginFragment.TAG)
						.commit();
				break;

			case START_FLAG_TO_REGISTER:
				getSupportFragmentManager().beginTransaction()
						.add(R.id.frameLayout_activity_body_container, RegisterFragment.newInstance(), RegisterFragment.TAG)
						.commit();
				break;

			case START_FLAG_TO_FORGETPASSWORD:
				getSupportFragmentManager().beginTransaction()
						.add(R.id.frameLayout_activity_body_container, ForgetPasswordFragment.newInstance(), ForgetPasswordFragment.TAG)
						.commit();
				break;

			case START_FLAG_TO_CHANGE_BINDING_PHONE:
				// Null if this flag arrived through startActivity(context, 5) without the extra;
				// it is passed to newInstance unchanged.
				String phoneNum = getIntent().getStringExtra("phoneNum");
				getSupportFragmentManager().beginTransaction()
						.add(R.id.frameLayout_activity_body_container, ChangeBindingPhoneFragment.newInstance(phoneNum), ChangeBindingPhoneFragment.TAG)
						.commit();
				break;

			case START_FLAG_TO_BINDING_NEW_PHONE:
				getSupportFragmentManager().beginTransaction()
						.add(R.id.frameLayout_activity_body_container, BindingNewPhoneFragment.newInstance(), BindingNewPhoneFragment.TAG)
						.commit();
				break;

			case START_FLAG_TO_SET_PASSWORD:
				getSupportFragmentManager().beginTransaction()
						.add(R.id.frameLayout_activity_body_container, SetPasswordFragment.newInstance(), SetPasswordFragment.TAG)
						.commit();
				break;

			case START_FLAG_TO_VERIFY_PHONE:
				getSupportFragmentManager().beginTransaction()
						.add(R.id.frameLayout_activity_body_container, VerifyPhoneFragment.newInstance(), VerifyPhoneFragment.TAG)
						.commit();
				break;

		}




	}


}
