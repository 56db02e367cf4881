package net.base.components.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import net.base.R;
import net.base.components.ExiuSelectViewBase;
import net.base.components.ExiuSpinnerCtrl;
import net.base.components.IExiuSelectView;

/**
 * A search bar: back, a city to search in (once cityViewInit gave it its choices), a search box
 * with a type spinner (shown once asked for) and the search button. The button, or the
 * keyboard's search key, calls the host screen's clickSearch(text). Layout attribute (Header):
 * showBack.
 */
public class SearchHeader extends Header {

    private TextView cityView;
    private ExiuSpinnerCtrl typeSpinner;
    private EditText searchEdit;
    private onChangeTextview onChangeTextview;

    public SearchHeader(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.base_search_header);
        cityView = (TextView) findViewById(R.id.base_header_city);
        typeSpinner = (ExiuSpinnerCtrl) findViewById(R.id.base_header_type);
        searchEdit = (EditText) findViewById(R.id.base_header_search_edit);
        findViewById(R.id.base_header_search_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        target().clickSearch(getSearchContent());
    }

    /**
     * Shows the city; a tap on it picks another from the model's choices, which then stands in
     * the bar (the last level's name) and goes to the onChangeTextview listener.
     */
    public void cityViewInit(final IExiuSelectView.SelectItemModel model) {
        cityView.setVisibility(VISIBLE);
        cityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExiuSelectViewBase.buildSelectView(getContext(), model, new IExiuSelectView.ISelectDone() {
                    @Override
                    public void selectDone(boolean confirm) {
                        if (confirm) {
                            String[] names = model.getSelectedValues().split(",");
                            String city = names[names.length - 1];
                            cityView.setText(city);
                            if (onChangeTextview != null) {
                                onChangeTextview.getvalues(city);
                            }
                        }
                    }
                });
            }
        });
    }

    public TextView getTvCtryView() {
        return cityView;
    }

    public void setOnchangeTextview(onChangeTextview onChangeTextview) {
        this.onChangeTextview = onChangeTextview;
    }

    /**
     * The search type spinner, shown from the first time it is asked for.
     */
    public ExiuSpinnerCtrl getSpTypeView() {
        typeSpinner.setVisibility(VISIBLE);
        return typeSpinner;
    }

    public void setSearchEditHint(String hint) {
        searchEdit.setHint(hint);
    }

    public EditText getSearchEdit() {
        return searchEdit;
    }

    /**
     * The text searched for, without the blanks around it.
     */
    public String getSearchContent() {
        return searchEdit.getText().toString().trim();
    }
}
