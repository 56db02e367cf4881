/*
 * Asks the network factory for the newest morning paper. When an answer that is not null arrives,
 * it shows a dialog on the main activity with the paper's title and summary on two lines. The read
 * button stores the model under "ShareViewModel" through BaseFragment.put. It then has the
 * fragment in the activity's container launch the detail page.
 */
package com.ixradex.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.message.ExiuMoringPaperDetailFragment;
import com.ixradex.model.morningpager.MorningPagerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.utils.ExiuCallBack;

/**
 * The morning paper (易修早报): a dialog with the newest paper's title and summary, whose 阅读全文
 * opens the paper (ExiuMoringPaperDetailFragment) over the screen shown.
 */
public class ExiuPaperUtil {

    public static void ShowExiuPaperDailog() {
        ExiuNetWorkFactory.getInstance().queryMorningPager(new ExiuCallBack<MorningPagerViewModel>() {
            @Override
            public void onSuccess(final MorningPagerViewModel result) {
                // A null answer shows no dialog at all.
                if (result == null) {
                    return;
                }
                // The activity is looked up when the answer arrives, not when the request starts.
                final FragmentActivity activity = BaseMainActivity.getActivity();
                new AlertDialog.Builder(activity)
                        .setTitle("易修早报")
                        .setMessage(result.getTitle() + "\n" + result.getContent())
                        .setNegativeButton("关闭", null)
                        .setPositiveButton("阅读全文", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The model is put before the page is launched. The cast below
                                // needs the container's fragment to be a BaseFragment.
                                BaseFragment.put("ShareViewModel", result);
                                ((BaseFragment) activity.getSupportFragmentManager().findFragmentById(BaseFragment.CONTAINER))
                                        .launch(ExiuMoringPaperDetailFragment.class);
                            }
                        }).show();
            }
        });
    }
}
