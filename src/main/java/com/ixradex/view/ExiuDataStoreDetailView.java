/*
 * Edits a store profile. The constructor maps the name, address and storePics properties to views
 * in m_ViewMap. doAfterViewReady sets up the picture list with maxPics and fills the views from
 * the model. clickRight copies the views back into the model, validates the mapped keys, uploads
 * the pictures and then calls save. Subclasses add map entries and override save.
 */
package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixradex.R;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.store.StoreViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.ImageViewHelper;

import net.base.component.image.PicStorage;
import net.base.components.ExiuEditView;
import net.base.components.ExiuPictureListControl;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant's store profile (我的商家): name, address and up to maxPics pictures. The title
 * bar's 保存 (clickRight) uploads the new pictures, saves the profile and goes back.
 */
public class ExiuDataStoreDetailView extends ExiuEditView {

    private final BaseFragment fragment;
    private final int maxPics;

    public ExiuDataStoreDetailView(Context context, BaseFragment fragment, int maxPics, AttributeSet attrs) {
        super(context, attrs);
        this.fragment = fragment;
        this.maxPics = maxPics;
        m_ViewMap.put("name", com.ixradex.cardragonking.R.id.name);
        m_ViewMap.put("address", com.ixradex.cardragonking.R.id.address);
        m_ViewMap.put("storePics", R.id.pics);
    }

    @Override
    protected void doAfterViewReady() {
        ((ExiuPictureListControl) findViewById(R.id.pics)).initView(new ExiuPhotoHandler(), maxPics);
        // This runs after the picture control's initView, so the control is set up with its
        // picture limit before the views are filled from the model.
        restoreFromModel();
    }

    public void clickRight() {
        saveToModel();
        // Every mapped key is validated, including those a subclass adds. A non-null message is
        // shown as a toast and stops the save.
        String message = doValidate(new ArrayList<String>(m_ViewMap.keySet()));
        if (message != null) {
            ToastUtil.showShort(message);
            return;
        }
        List<PicStorage> pics = ((ExiuPictureListControl) findViewById(R.id.pics)).getInputValue();
        ImageViewHelper.uploadPicStorages(pics, new ExiuCallBack<List<PicStorage>>() {
            @Override
            public void onSuccess(List<PicStorage> result) {
                // The profile is saved only once the picture upload reports success. A successful
                // save shows 保存成功 and pops the fragment.
                save(new ExiuCallBack<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        ToastUtil.showShort("保存成功");
                        fragment.popStack();
                    }
                });
            }
        });
    }

    /**
     * Sends the saved profile to the backend.
     */
    protected void save(ExiuCallBack<Void> callBack) {
        // The cast requires m_ViewModel to be a StoreViewModel.
        ExiuNetWorkFactory.getInstance().storeUpdate((StoreViewModel) m_ViewModel, callBack);
    }
}
