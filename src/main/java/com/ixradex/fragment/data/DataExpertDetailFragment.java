/*
 * In onCreate it reads the expert model, the mode and the optional callback from the shared store;
 * it then inflates the form and fills it through ExiuEditView.restore, which pairs each name in
 * viewMap with a view id. Outside edit mode the header is hidden and every mapped view disabled.
 * clickRight writes the views back into the same model object with ExiuEditView.save, uploads it
 * with updateExpert, and on success pops and reports the model. refreshView lets a holder swap in
 * a newer model at any time.
 */
package com.ixradex.fragment.data;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.expert.ExpertViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.ExiuEditView;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An expert's basic data (基本资料): shown read-only (EDIT_MODE 5, the expert page's tab), or
 * edited and saved (EDIT_MODE 3), after which CALLBACK_EDIT_EXPERT hears done(true, expert).
 */
public class DataExpertDetailFragment extends BaseFragment {

    /**
     * Keys come from genkey with this class and a suffix; callers must put their values under
     * these constants before this fragment's onCreate runs.
     */
    public static final String VIEW_MODEL = genkey(DataExpertDetailFragment.class, "view_model");
    public static final String EDIT_MODE = genkey(DataExpertDetailFragment.class, "edit_mode");
    public static final String CALLBACK_EDIT_EXPERT = genkey(DataExpertDetailFragment.class, "callback_edit_expert");
    /**
     * Any mode other than 3, such as 5, takes the read-only path in onCreateView.
     */
    private static final int MODE_EDIT = 3;

    /**
     * LinkedHashMap keeps insertion order, so restore and save visit the views in the order the
     * constructor adds them.
     */
    private final Map<String, Integer> viewMap = new LinkedHashMap<String, Integer>();
    private ExpertViewModel mModel;
    private int mode;
    private IProcessDone callback;
    private View mView;

    public DataExpertDetailFragment() {
        viewMap.put("realName", R.id.exp_detail_real_name);
        viewMap.put("sltTechGrade", R.id.exp_detail_tech_grade);
        viewMap.put("contactPhone", R.id.exp_detail_phone);
        viewMap.put("workYears", R.id.exp_detail_work_years);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = (ExpertViewModel) get(VIEW_MODEL);
        // The stored value is unboxed to int, so EDIT_MODE must hold an Integer; a null here
        // throws NullPointerException.
        mode = (Integer) get(EDIT_MODE);
        // May be null; clickRight checks before calling it.
        callback = (IProcessDone) get(CALLBACK_EDIT_EXPERT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_data_expert_detail, container, false);
        // Only the four mapped views are disabled; any other view in the layout stays as inflated.
        if (mode != MODE_EDIT) {
            mView.findViewById(R.id.header).setVisibility(View.GONE);
            for (Integer id : viewMap.values()) {
                mView.findViewById(id).setEnabled(false);
            }
        }
        refreshView(mModel);
        return mView;
    }

    public void refreshView(ExpertViewModel model) {
        mModel = model;
        // Before onCreateView, mView is null, so an early call only stores the model;
        // onCreateView's own refreshView call draws it later.
        if (mView != null) {
            ExiuEditView.restore(mView, viewMap, mModel);
        }
    }

    @Override
    public void clickRight() {
        // save copies the edited values into mModel in place before the upload, so the model
        // handed to the callback carries them. If the upload fails, mModel still keeps the edits.
        ExiuEditView.save(mView, viewMap, mModel);
        ExiuNetWorkFactory.getInstance().updateExpert(mModel, new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                ToastUtil.showShort(getString(R.string.suc_save));
                // Pops before calling back, so the listener runs after this screen has left the
                // stack.
                popStack();
                if (callback != null) {
                    callback.done(true, mModel);
                }
            }
        });
    }
}
