package com.ixradex.database.table;

import android.text.TextUtils;

import com.ixradex.activity.BaseMainActivity;

import net.base.components.IExiuSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * A car brand of the app's reference data, with the first letter it is indexed by and its series.
 */
public class CarCode {

    private String letter;
    private String name;
    private List<CarCode> children;

    public String getLetter() {
        return letter;
    }

    public String getName() {
        return name;
    }

    public List<CarCode> getChildren() {
        return children == null ? new ArrayList<CarCode>() : children;
    }

    /**
     * The choices of a picker of several car codes: first letters, their brands and, for three
     * levels, the brands' series; the picks come back comma-joined.
     */
    public static IExiuSelectView.SelectItemModel setSelectmodel(List<CarCode> carCodes, int levels) {
        IExiuSelectView.SelectItemModel root = new IExiuSelectView.SelectItemModel();
        root.setHeadTitle("选择适用车型");
        root.setMulti(true);
        List<IExiuSelectView.SelectItemModel> letters = new ArrayList<IExiuSelectView.SelectItemModel>();
        IExiuSelectView.SelectItemModel letter = null;
        for (CarCode brand : carCodes) {
            if (letter == null || !letter.getNode().equals(brand.getLetter())) {
                letter = new IExiuSelectView.SelectItemModel();
                letter.setNode(brand.getLetter());
                letter.setChildList(new ArrayList<IExiuSelectView.SelectItemModel>());
                letters.add(letter);
            }
            IExiuSelectView.SelectItemModel item = new IExiuSelectView.SelectItemModel();
            item.setNode(brand.getName());
            if (levels > 2) {
                List<IExiuSelectView.SelectItemModel> series = new ArrayList<IExiuSelectView.SelectItemModel>();
                for (CarCode one : brand.getChildren()) {
                    IExiuSelectView.SelectItemModel seriesItem = new IExiuSelectView.SelectItemModel();
                    seriesItem.setNode(one.getName());
                    series.add(seriesItem);
                }
                item.setChildList(series);
            }
            letter.getChildList().add(item);
        }
        root.setChildList(letters);
        return root;
    }

    /**
     * The same choices for a picker of one car code, shown without its first letter (e.g. "大众 朗逸").
     */
    public static IExiuSelectView.SelectItemModel setSelectmodelSingle(List<CarCode> carCodes, int levels) {
        IExiuSelectView.SelectItemModel root = setSelectmodel(carCodes, levels);
        root.setHeadTitle("选择车品牌");
        root.setMulti(false);
        root.setConvertForShow(new IExiuSelectView.SelectItemModel.IConvertForShow() {
            @Override
            public String convert(String result, List<String> detail) {
                return TextUtils.join(" ", detail.subList(1, detail.size()));
            }
        });
        return root;
    }
}
