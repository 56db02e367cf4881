package net.base.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixradex.activity.BaseMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker for a choice tree, a level at a time: a tap on an entry with entries under it opens
 * them, a tap on a last-level entry picks it; "返回" goes up a level, and on the top level gives
 * up. buildSelectView shows it in a dialog.
 */
public class ExiuSelectViewBase extends LinearLayout implements IExiuSelectView {

    protected SelectItemModel root;
    protected ISelectDone selectDone;
    /**
     * The entries opened, from the top level down.
     */
    private final List<SelectItemModel> opened = new ArrayList<SelectItemModel>();
    private TextView titleView;
    private ListView listView;

    public ExiuSelectViewBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Shows the picker for the model in a dialog; selectDone hears the outcome once the dialog
     * is closed.
     */
    public static void buildSelectView(Context context, SelectItemModel model, final ISelectDone selectDone) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        IExiuSelectView view = pickerFor(context, model);
        view.initView(model, new ISelectDone() {
            @Override
            public void selectDone(boolean confirm) {
                dialog.setOnCancelListener(null);
                dialog.dismiss();
                selectDone.selectDone(confirm);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                selectDone.selectDone(false);
            }
        });
        dialog.setContentView((View) view);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7));
    }

    /**
     * The picker the model asks for, else this one.
     */
    private static IExiuSelectView pickerFor(Context context, SelectItemModel model) {
        Class<? extends IExiuSelectView> cls = model.getiExiuSelectViewClass();
        if (cls == null) {
            return new ExiuSelectViewBase(context);
        }
        try {
            return cls.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void initView(SelectItemModel model, ISelectDone selectDone) {
        this.root = model;
        this.selectDone = selectDone;
        removeAllViews();
        opened.clear();

        int padding = dp(12);
        FrameLayout bar = new FrameLayout(getContext());
        bar.setBackgroundColor(model.getHeaderColor() != null ? model.getHeaderColor() : BaseMainActivity.getMainColor());
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        bar.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView backView = barText("返回");
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        bar.addView(backView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        listView = new ListView(getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(current().get(position));
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        showLevel();
    }

    /**
     * A white text for the title bar.
     */
    protected TextView barText(String text) {
        int padding = dp(12);
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private List<SelectItemModel> current() {
        SelectItemModel parent = opened.isEmpty() ? root : opened.get(opened.size() - 1);
        return parent.getChildList();
    }

    protected void showLevel() {
        titleView.setText(opened.isEmpty() ? root.getHeadTitle() : opened.get(opened.size() - 1).getNode());
        List<String> names = new ArrayList<String>();
        for (SelectItemModel item : current()) {
            names.add(label(item));
        }
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    /**
     * How an entry shows in the list.
     */
    protected String label(SelectItemModel item) {
        return item.getNode();
    }

    protected void pick(SelectItemModel item) {
        opened.add(item);
        if (item.getChildList() != null && !item.getChildList().isEmpty()) {
            showLevel();
            return;
        }
        List<String> path = new ArrayList<String>();
        for (SelectItemModel entry : opened) {
            path.add(entry.getNode());
        }
        root.setSelectedNodes(path);
        selectDone.selectDone(true);
    }

    private void back() {
        if (opened.isEmpty()) {
            selectDone.selectDone(false);
        } else {
            opened.remove(opened.size() - 1);
            showLevel();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
