package net.base.components.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.base.components.ExiuSelectViewBase;
import net.base.components.IExiuSelectView;

/**
 * A title bar whose left shows the user's city instead of back: a tap on it opens the city
 * picker, and the listener hears the city picked.
 */
public class CityTitleHeader extends TitleHeader {

    private IExiuSelectView.SelectItemModel cityModel;
    private onChangeTextview onChangeTextview;

    public CityTitleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        getBackView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExiuSelectViewBase.buildSelectView(getContext(), cityModel, new IExiuSelectView.ISelectDone() {
                    @Override
                    public void selectDone(boolean confirm) {
                        if (confirm && onChangeTextview != null) {
                            onChangeTextview.getvalues(cityModel.getShowValue());
                        }
                    }
                });
            }
        });
    }

    /**
     * The cities to pick from.
     */
    public void cityViewInit(IExiuSelectView.SelectItemModel model) {
        cityModel = model;
    }

    public TextView getTvCtryView() {
        return (TextView) getBackView();
    }

    public void setOnchangeTextview(onChangeTextview onChangeTextview) {
        this.onChangeTextview = onChangeTextview;
    }
}
