/*
 * Inflates its own layout in bindId and maps seven alliance fields to views. setData then swaps in
 * the model, fills the controls from it and loads the first picture URL from the model's picture
 * list into the icon view.
 */
package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixradex.R;
import com.ixradex.model.alliance.AllianceViewModel;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.PicStoragesHelper;

import net.base.components.ExiuEditView;

public class AllianceDetailEditViewOwner extends ExiuEditView
{

	public AllianceDetailEditViewOwner(Context context)
	{
		super(context);
	}

	public AllianceDetailEditViewOwner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AllianceDetailEditViewOwner(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void bindId()
	{
		// Inflates into this view, so the ids mapped below resolve through findViewById on it.
		View.inflate(getContext(), R.layout.fragment_alliance_create_owner, this);
		m_ViewMap.put("sltStoreCategorys", R.id.etv_theme);
		m_ViewMap.put("name", R.id.etv_name);
		m_ViewMap.put("alliMemCountStr", R.id.etv_people);
		m_ViewMap.put("sltAreaCode", R.id.etv_city);
		m_ViewMap.put("desc", R.id.etv_summary);
		m_ViewMap.put("rules", R.id.etv_rule);
		m_ViewMap.put("picsForCtrl", R.id.alice_create_ctrl_pics);
	}

	public void setData(AllianceViewModel model)
	{
		// Set before restoreFromModel so that the controls load from this model.
		m_ViewModel = model;
		restoreFromModel();
		
		// The icon view id comes from the net.base library's R; the image is the first URL from
		// the model's picture list, passed together with a drawable resource from the app.
		ImageView icon = (ImageView)findViewById(net.base.R.id.icon);
		ImageViewHelper.displayImage(icon, PicStoragesHelper.getFirstUrlFromPicStorages(model.getPicsForCtrl()), com.ixradex.cardragonking.R.drawable.exp_upload_two);
	}
}
