/*
 * Keeps the pictures in one list and rebuilds the whole row from it in show() after each change:
 * initView, a picked photo, a confirmed removal, setInputValue and setEditable all end there. The
 * constructors do not call show(), so nothing is drawn until one of these runs. Whether the add
 * tile appears is decided at each rebuild from three pieces of state: editable, a handler set by
 * initView, and a count below max. The validator is only stored and asked by validateCtrlInput.
 */
package net.base.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.util.ImageViewHelper;

import net.base.R;
import net.base.component.image.PicStorage;
import net.base.components.validator.IValiator;

import java.util.ArrayList;
import java.util.List;

/**
 * A form's pictures in a row, at most a given number: while editable, the "+" tile after them
 * adds one picked through the photo handler, and a tap on a picture offers to take it out. The
 * value is the list of pictures.
 */
public class ExiuPictureListControl extends LinearLayout implements IExiuControl<List<PicStorage>> {

    /**
     * Replaced by setInputValue with a new ArrayList, so a list handed in by a caller is not the
     * one this control edits.
     */
    private List<PicStorage> pics = new ArrayList<PicStorage>();
    private ExiuPhotoHandler handler;
    /**
     * Zero until initView sets it, which keeps the add tile hidden before then.
     */
    private int max;
    private boolean editable = true;
    private IValiator validator;
    private ExiuEditView.OnEditFinishListener onEditFinishListener;

    public ExiuPictureListControl(Context context) {
        super(context);
    }

    public ExiuPictureListControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(ExiuPhotoHandler handler, int max) {
        this.handler = handler;
        this.max = max;
        show();
    }

    private void show() {
        removeAllViews();
        // Tiles are 64dp square with a right margin of size / 8, i.e. 8dp; one LayoutParams object
        // serves every tile.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = size / 8;
        for (final PicStorage pic : pics) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageViewHelper.displayImage(image, pic.getPicPath(), R.drawable.sp_unupload);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // editable is read at tap time, so while the control is not editable a tap on
                    // a picture does nothing.
                    if (editable) {
                        remove(pic);
                    }
                }
            });
            addView(image, params);
        }
        // With max 3, two pictures show the tile and a third hides it until one is removed.
        if (editable && handler != null && pics.size() < max) {
            TextView add = new TextView(getContext());
            add.setId(R.id.picture_add);
            add.setText("+");
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundResource(R.color._dddddd);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.pick(BaseMainActivity.getActivity(), new ExiuPhotoHandler.OnPhotoListener() {
                        @Override
                        public void onPhoto(PicStorage pic) {
                            // The picked picture goes to the end, and the rebuild checks the limit
                            // again.
                            pics.add(pic);
                            show();
                        }
                    });
                }
            });
            addView(add, params);
        }
    }

    private void remove(final PicStorage pic) {
        new AlertDialog.Builder(getContext())
                .setMessage("删除这张图片吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // List.remove drops the first entry equal to pic; nothing changes unless
                        // the user confirms.
                        pics.remove(pic);
                        show();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The pictures shown, never null.
     */
    @Override
    public List<PicStorage> getInputValue() {
        // The live list, not a copy: a caller's changes to it show only at the next rebuild.
        return pics;
    }

    @Override
    public void setInputValue(List<PicStorage> value) {
        // A null value empties the control; otherwise the entries are copied into a new list.
        pics = value == null ? new ArrayList<PicStorage>() : new ArrayList<PicStorage>(value);
        show();
    }

    @Override
    public void cleanInput() {
        setInputValue(null);
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        // Rebuild so the add tile and the tap-to-remove behaviour follow the new state.
        show();
    }

    @Override
    public void setValiator(IValiator validator) {
        this.validator = validator;
    }

    @Override
    public String validateCtrlInput() {
        // Null, meaning no message, when no validator has been set.
        return validator == null ? null : validator.validateInput();
    }

    @Override
    public void setOnEditFinishListener(ExiuEditView.OnEditFinishListener onEditFinishListener) {
        this.onEditFinishListener = onEditFinishListener;
    }
}
