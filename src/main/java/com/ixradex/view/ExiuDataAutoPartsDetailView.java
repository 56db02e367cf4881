/*
 * Extends the store profile form for an auto-parts store. The constructor adds the contact, first
 * mobile and main-category-description properties to the inherited property-to-view map. save
 * sends the model to updateAcrStore instead of storeUpdate.
 */
package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrstore.AcrStoreViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.utils.ExiuCallBack;

/**
 * The auto-parts store's profile: the store profile plus its contact, phone and main business.
 */
public class ExiuDataAutoPartsDetailView extends ExiuDataStoreDetailView {

    public ExiuDataAutoPartsDetailView(Context context, BaseFragment fragment, int maxPics, AttributeSet attrs) {
        super(context, fragment, maxPics, attrs);
        m_ViewMap.put("contact", R.id.contact);
        m_ViewMap.put("contactMobile1", com.ixradex.cardragonking.R.id.phone);
        m_ViewMap.put("mainCategoryDesc", R.id.business);
    }

    @Override
    protected void save(ExiuCallBack<Void> callBack) {
        // The cast requires m_ViewModel to be an AcrStoreViewModel, or it throws
        // ClassCastException.
        ExiuNetWorkFactory.getInstance().updateAcrStore((AcrStoreViewModel) m_ViewModel, callBack);
    }
}
