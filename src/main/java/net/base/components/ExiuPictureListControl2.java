/*
 * Keeps the description as one ordered list of entries and rebuilds the rows from it in show(),
 * one child per entry in the same order, so child i of rows stands for entries[i]. Typed text
 * lives only in the EditTexts until collect() copies it back by that index. Each change to the
 * list therefore runs collect() first, then edits the list, then show(); without collect the
 * rebuild would put back the old texts. One click listener serves all three bar buttons and tells
 * them apart by id.
 */
package net.base.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.util.ImageViewHelper;

import net.base.R;
import net.base.component.image.PicStorage;
import net.base.components.utils.ExiuBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * An editor of a description made of texts and pictures, one under the other: "添加文字" adds a
 * text, "添加图片" a picture picked through the photo handler (an ExiuBitmap until uploaded), a
 * tap on a picture offers to take it out, and "完成" hands the entries in order to the listener:
 * each text as typed, each picture as it was given (a stored one as "exiuPicDesc" + its address)
 * or as its ExiuBitmap.
 */
public class ExiuPictureListControl2 extends LinearLayout {

    /**
     * The prefix that marks a stored picture among the texts.
     */
    public static final String PICTURE_MARK = "exiuPicDesc";

    /**
     * Told the entries when "完成" is tapped.
     */
    public interface OnclickCompleteListen {
        void getListData(List<Object> entries);
    }

    /**
     * Shared by initView, the bar buttons, collect and show; its order is the order of the rows
     * and of what the listener receives.
     */
    private final List<Object> entries = new ArrayList<Object>();
    private final LinearLayout rows;
    private ExiuPhotoHandler handler;
    private OnclickCompleteListen completeListen;

    public ExiuPictureListControl2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
        LinearLayout bar = new LinearLayout(context);
        // Width 0 with weight 1 on each button makes the three share the bar's width equally.
        bar.addView(button("添加文字", R.id.top), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("添加图片", R.id.middle), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("完成", R.id.bottom), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar);
    }

    private TextView button(String text, int id) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        int padding = dp(12);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids set in the constructor choose the action; any other id is taken as the
                // 完成 button.
                if (v.getId() == R.id.top) {
                    collect();
                    entries.add("");
                    show();
                } else if (v.getId() == R.id.middle) {
                    // collect runs when the photo arrives, not at the tap, so text typed while the
                    // picker was open is kept.
                    handler.pick(BaseMainActivity.getActivity(), new ExiuPhotoHandler.OnPhotoListener() {
                        @Override
                        public void onPhoto(PicStorage pic) {
                            collect();
                            entries.add(new ExiuBitmap(pic.getPicPath()));
                            show();
                        }
                    });
                } else if (completeListen != null) {
                    collect();
                    // A copy is handed over, so later edits here do not change the listener's
                    // list.
                    completeListen.getListData(new ArrayList<Object>(entries));
                }
            }
        });
        return button;
    }

    public void setOnclickCompleteListen(OnclickCompleteListen completeListen) {
        this.completeListen = completeListen;
    }

    /**
     * Shows the entries to edit (with isEdit), else one empty text.
     */
    public void initView(ExiuPhotoHandler handler, boolean isEdit, List<Object> descInfos) {
        this.handler = handler;
        entries.clear();
        // Without isEdit, or with a null list, editing starts from one empty text.
        if (isEdit && descInfos != null) {
            entries.addAll(descInfos);
        } else {
            entries.add("");
        }
        show();
    }

    /**
     * Takes the typed texts into the entries.
     */
    private void collect() {
        // Relies on show having added one child per entry in order; image rows are skipped and
        // their entries stay as they were.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof EditText) {
                entries.set(i, ((EditText) rows.getChildAt(i)).getText().toString());
            }
        }
    }

    private void show() {
        rows.removeAllViews();
        for (final Object entry : entries) {
            // A PicStorage shows its path; a String starting with the mark shows what follows the
            // 11-character prefix, e.g. "exiuPicDescX" gives "X"; any other String becomes a text
            // row.
            String path = entry instanceof PicStorage ? ((PicStorage) entry).getPicPath()
                    : ((String) entry).startsWith(PICTURE_MARK) ? ((String) entry).substring(PICTURE_MARK.length()) : null;
            if (path == null) {
                EditText text = new EditText(getContext());
                text.setText((String) entry);
                rows.addView(text);
                continue;
            }
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            ImageViewHelper.displayImage(image, path, R.drawable.sp_unupload);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext())
                            .setMessage("删除这张图片吗？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Collect before removing, while rows still line up with
                                    // entries, so each text keeps its place.
                                    collect();
                                    // List.remove drops the first entry equal to this one.
                                    entries.remove(entry);
                                    show();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            });
            // Pictures fill the width at a fixed height of 160dp.
            rows.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, dp(160)));
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen's density and truncates to int, e.g. 12dp at
        // density 2 gives 24px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
