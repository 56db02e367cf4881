package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixradex.util.ImageViewHelper;

import net.base.component.image.PicStorage;
import net.base.components.ExiuEditView;
import net.base.components.utils.ExiuCallBack;

import java.util.List;

/**
 * A form with pictures: uploadPictures sends the pictures picked on this device to the backend
 * (their paths become the stored pictures' addresses) and then tells doneAfterUpload whether all
 * went up. A form that is created, edited or only shown keeps that state (mCunrrentState), as
 * its subclass numbers it.
 */
public class PictureProcessView<T> extends ExiuEditView<T> {

    protected int mCunrrentState;

    public PictureProcessView(Context context) {
        super(context);
    }

    public PictureProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        mCunrrentState = state;
    }

    protected void uploadPictures(List<PicStorage> pics) {
        ImageViewHelper.uploadPicStorages(pics, new ExiuCallBack<List<PicStorage>>() {
            @Override
            public void onSuccess(List<PicStorage> result) {
                doneAfterUpload(true);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                doneAfterUpload(false);
            }
        });
    }

    /**
     * Called once the upload is over, with whether it succeeded.
     */
    protected void doneAfterUpload(boolean success) {
    }
}
