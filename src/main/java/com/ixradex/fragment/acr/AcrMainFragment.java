/*
 * Hosts three bottom tabs (home, phone and personal center) in a ViewPager driven by a RadioGroup.
 * The selected tab is kept in mCurrent. It is read from SPHelper key "arc_last_page" (default
 * BOTTOM_TWO) when the view is created, and written back when a back press is not consumed here.
 * Checking a radio button moves the pager, and paging updates mCurrent. Other code can switch tabs
 * with loadChild and hide or show the bar with hintButtom.
 */
package com.ixradex.fragment.acr;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.common.CustomViewPagerPrestrain;
import com.ixradex.fragment.MainBaseFragment;
import com.ixradex.fragment.dial.OwnerRealPhoneFragment;
import com.ixradex.newexiu.control.CacheFragmentPagerAdapter;
import com.ixradex.util.SPHelper;

public class AcrMainFragment extends MainBaseFragment {
	/**
	 * Pager indexes. They match the order of Factory and the radio buttons rb_one to rb_three.
	 */
	public static final int BOTTOM_ONE=0;
	public static final int BOTTOM_TWO=1;
	public static final int BOTTOM_THREE=2;


	private CustomViewPagerPrestrain mViewPager;
	private RadioGroup rgGroup;
	/**
	 * The three tab fragments are created once with this fragment as their host, and getItem
	 * returns these same instances every time.
	 */
	private final Fragment[] Factory = {AcrHomeFragment.newInstance(this),new OwnerRealPhoneFragment(this),AcrPersonalCenterFragment.newInstance(this), };

	private int mCurrent = BOTTOM_TWO;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_acr_main, null);

		// Restores the last tab saved by onBackPressed. BOTTOM_TWO is used when nothing was saved.
		mCurrent = SPHelper.getInstance().getInt("arc_last_page",BOTTOM_TWO);
		
		rgGroup = (RadioGroup) view.findViewById(R.id.rg_group);
		mViewPager = (CustomViewPagerPrestrain) view.findViewById(R.id.vp_content);

		initListener();

		setBottomMark(mCurrent);
		// When a tab other than BOTTOM_TWO is restored, the bar is asked to show after 500 ms.
		// hintButtom(false) animates it in only if it is not shown.
		if(mCurrent!=BOTTOM_TWO){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hintButtom(false);
				}
			},500);
		}
		return view;
	}

	/**
	 * True when the activity's fragment back stack is empty.
	 */
	private boolean isLastFragment(){
		return BaseMainActivity.getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0;
	}


	@Override
	public boolean onBackPressed() {
		// The press is consumed only when the bar is hidden and nothing is on the back stack; the
		// bar is then shown again. Otherwise the current tab is saved and false lets the press go
		// on.
		if(!rgGroup.isShown() && isLastFragment()){
			hintButtom(false);
			return true;
		}else {
			SPHelper.getInstance().putInt("arc_last_page", mCurrent);
			return false;
		}
	}

	protected void initListener() {

		// Because this listener moves the pager, any radio check, including one from
		// setBottomMark, also changes the page.
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
				if (checkId == R.id.rb_one) {

					mViewPager.setCurrentItem(BOTTOM_ONE);
				} else if (checkId == R.id.rb_two) {

					mViewPager.setCurrentItem(BOTTOM_TWO);
				} else if (checkId == R.id.rb_three) {

					mViewPager.setCurrentItem(BOTTOM_THREE);
				} 
			}
		});

		final FragmentManager fm = getChildFragmentManager();
		final MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(fm);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new MyHomePageChangeListener());
		// The adapter is set first, so this item index is valid.
		mViewPager.setCurrentItem(mCurrent);
		// After the pager finishes restoring, the tab in mCurrent is reapplied to both pager and
		// bar.
		mViewPager.setOnRestoreListener(new CustomViewPagerPrestrain.RestoreListener() {
			@Override
			public void onResotreFinish() {
				mViewPager.setCurrentItem(mCurrent);
				setBottomMark(mCurrent);
			}
		});
	}

	/**
	 * Indexes outside 0 to 2 are ignored.
	 */
	private void setBottomMark(int index){
		switch (index){

			case BOTTOM_ONE:
				rgGroup.check(R.id.rb_one);
				break;
			case BOTTOM_TWO:
				rgGroup.check(R.id.rb_two);
				break;
			case BOTTOM_THREE:
				rgGroup.check(R.id.rb_three);
				break;
			default:

				break;
		}
	}


	/**
	 * Serves fragments from Factory. POSITION_NONE makes the pager treat every item as changed
	 * when the data set is reported changed.
	 */
	private class MyFragmentPagerAdapter extends CacheFragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return Factory.length;
		}

		@Override
		public Fragment getItem(int position) {
			return Factory[position];
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

	/**
	 * 当前所选的页面改变时,改变相关变量.
	 */
	public class MyHomePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Swiping records the new page in mCurrent but does not re-check a radio button.
			mCurrent = index;
		}

	}



	/**
	 * Sets the enabled state of every child of the group.
	 */
	private void  disableRadioGroup(RadioGroup testRadioGroup, boolean isEnable) {
		for (int i = 0; i < testRadioGroup.getChildCount(); i++) {
			testRadioGroup.getChildAt(i).setEnabled(isEnable);
		}
	}


	/**
	 * Does nothing before the view exists or when item is already current. Otherwise it records
	 * the item and checks its radio button, which moves the pager.
	 */
	@Override
	public void loadChild(int item) {
		if(mViewPager!=null){
			if(mCurrent!=item){
				mCurrent=item;
				setBottomMark(item);
			}
		}

	}

	/**
	 * true animates the bar out only if it is shown; the buttons are disabled during the
	 * animation, and at the end the bar is gone and re-enabled. false animates it in only if it is
	 * not shown, making it visible as the animation starts.
	 */
	@Override
	public void hintButtom(boolean isHint) {

		if(isHint&&rgGroup.isShown()){
			disableRadioGroup(rgGroup, false);
			Animator scale = AnimatorInflater.loadAnimator(getContext(), R.animator.out_bottom);
			scale.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void   onAnimationEnd(Animator animation) {
					rgGroup.setVisibility(View.GONE);
					disableRadioGroup(rgGroup, true);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			scale.setTarget(rgGroup);
			scale.start();
		}else if(!isHint&&!rgGroup.isShown()){
			Animator scale = AnimatorInflater.loadAnimator(getContext(), R.animator.in_bottom);
			scale.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					rgGroup.setVisibility(View.VISIBLE);

				}

				@Override
				public void   onAnimationEnd(Animator animation) {


				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			scale.setTarget(rgGroup);
			scale.start();
		}
	}
}
