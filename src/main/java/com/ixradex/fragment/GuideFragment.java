/*
 * Shows a swipeable guide of full-screen images chosen by app role. initData picks the drawable
 * set, initView wraps each image in an ImageView, and only then is the pager adapter attached.
 * When no role matches, including the car owner role, no pages are built and the pager gets no
 * adapter. Tapping the last page stores the guide version in preferences, opens the activity from
 * CommonUtil.getActIntent and finishes the current one.
 */
package com.ixradex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.SPHelper;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends BaseFragment
{

	/**
	 * One view per page, built once; the adapter adds and removes these same instances instead of
	 * creating views.
	 */
	private List<View> mGuideList = new ArrayList<View>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		initData(view);
		return view;
	}

	private void initData(View view)
	{

		int[] datas = null;
		if (Const.isAcr())
		{
			datas = new int[]
				{ R.drawable.guide_acr_1, R.drawable.guide_acr_2, R.drawable.guide_acr_3, R.drawable.guide_acr_4 };
		}
		else if (Const.isMer())// 商家
		{
			datas = new int[]
				{ R.drawable.guide_mer_1, R.drawable.guide_mer_2, R.drawable.guide_mer_3, R.drawable.guide_mer_4, R.drawable.guide_mer_5 };
		}
		else if (!Const.isCarOwner())
		{
			if (Const.isExp())// 快递
			{
				datas = new int[]
					{ R.drawable.guide_exp_1, R.drawable.guide_exp_2, R.drawable.guide_exp_3, R.drawable.guide_exp_4 };
			}
		}
		initView(view, datas);
	}

	private void initView(View view, int[] datas)
	{
		if (datas != null)
		{
			for (int i = 0; i < datas.length; i++)
			{
				final ImageView item = new ImageView(getActivity());
				item.setImageResource(datas[i]);
				item.setScaleType(ImageView.ScaleType.FIT_XY);
				// Only the final page reacts to taps, so the user must swipe to the end to leave
				// the guide.
				if (i == datas.length - 1)
				{
					item.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// 版本的更新
							SPHelper.getInstance().putInt("Guide", Const.getGuideVersion());
							// The guide version is saved before this check, so it is stored even
							// when the fragment is detached and no activity is started.
							if (isAdded())
							{
								Intent actIntent = CommonUtil.getActIntent();
								getActivity().startActivity(actIntent);
								getActivity().finish();
							}
							// Turning clickability off makes later taps on the last page do
							// nothing.
							item.setClickable(false);
						}
					});
				}
				mGuideList.add(item);
			}
			initViewPager(view);
		}
	}

	private void initViewPager(View view)
	{
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.guide_viewpager);
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);

	}

	private class ViewPagerAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return mGuideList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Pages are their own keys, because instantiateItem returns the view it added.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(mGuideList.get(position));
			return mGuideList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(mGuideList.get(position));
		}
	}
}
