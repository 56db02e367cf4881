/*
 * Returns an empty FrameLayout at once and fills it when getExpert answers for the expert id taken
 * from Const.getEXPERT(), not from the owner. With no album pictures it adds UIHelper's
 * empty-state view. Otherwise it adds a read-only ExiuPictureListControl sized by the picture
 * count, inside a HorizontalScrollView so a long row of pictures can scroll sideways.
 */
package com.ixradex.fragment.exp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.ixradex.Const;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.expert.ExpertViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.UIHelper;

import net.base.components.ExiuPictureListControl;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;

/**
 * The expert page's tab 维修相册: the pictures of the expert's repair album, or a note that
 * there are none.
 */
public class ExpAlbumFragment extends BaseFragment {

    private BaseFragment owner;

    public ExpAlbumFragment() {
    }

    @SuppressLint("ValidFragment")
    public ExpAlbumFragment(BaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the callback can add children after onCreateView has already returned it.
        final FrameLayout view = new FrameLayout(getContext());
        // The view is rebuilt, and the expert fetched again, each time onCreateView runs.
        ExiuNetWorkFactory.getInstance().getExpert(Const.getEXPERT().getExpertId(), new ExiuCallBack<ExpertViewModel>() {
            @Override
            public void onSuccess(ExpertViewModel result) {
                if (CollectionUtil.isEmpty(result.getAlbumPics())) {
                    view.addView(UIHelper.getNormalEmpty("暂无相册"));
                } else {
                    ExiuPictureListControl pics = new ExiuPictureListControl(view.getContext());
                    // The second argument is the picture count; for example, an album of 4
                    // pictures passes 4.
                    pics.initView(null, result.getAlbumPics().size());
                    // Turned read-only before the pictures are set, so the user can view but not
                    // change them.
                    pics.setEditable(false);
                    pics.setInputValue(result.getAlbumPics());
                    HorizontalScrollView scroll = new HorizontalScrollView(view.getContext());
                    scroll.addView(pics);
                    view.addView(scroll);
                }
            }
        });
        return view;
    }
}
