/*
 * Lets a merchant set up three maintenance packages for their store: one oil brand plus a spec and
 * a price for each of three tiers, sent as an add or an update request. onCreateView reads the
 * mode, loads the maintenance codes into stringListHashMap keyed by brand, and hands the result to
 * initSpinner. In edit mode it also fetches the store's saved services and writes their prices
 * over the catalog prices before filling the spinners. Spinner options are comma-joined strings
 * with the selected entry moved to the front. The go button passes the current selections through
 * saveModelRequest to the server and closes the fragment on success.
 */
package com.ixradex.fragment.mer;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.DevConfig;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.AddServicesRequest;
import com.ixradex.model.product.MaintenceOilModel;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.store.StoreViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.BugtagsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.base.components.ExiuDouble2Control;
import net.base.components.ExiuSpinnerCtrl;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;

public class MerAddMaintenanceFragment extends BaseFragment {
    /**
     * Maps each brand to its spec list from the maintenance-codes response. It is the only source
     * of spinner options and prices, so it must be filled before initSpinner or getPice runs.
     */
    private HashMap<String, List<MaintenceOilModel.SpecsBean>> stringListHashMap;
    private int textColor;
    /**
     * These tier names are sent as each service's maintenanceName, and in edit mode getSeries uses
     * them to find the saved services.
     */
    private final String OMPETITIVE_PRODUCTS = "精品保养";//常量
    private final String SENIOR = "高级保养";
    private final String LUXURIOUS = "豪华保养";
    private TitleHeader header;
    private ExiuSpinnerCtrl oils_spinner;
    private ExiuSpinnerCtrl ompetitive_products_spinner;
    private ExiuSpinnerCtrl senior_spinner;
    private ExiuSpinnerCtrl luxurious_spinner;
    private ExiuDouble2Control ompetitive_products_price;
    private ExiuDouble2Control senior_price;
    private ExiuDouble2Control luxurious_price;
    private EditText desc;
    private View go_view;
    /**
     * Argument key whose value is read as an Integer and compared with ADD or EDIT to choose the
     * mode.
     */
    public static final String AddOrEdt = "AddOrEdt";
    public static final int ADD = 0;
    public static final int EDIT = 1;
    private int Type = ADD;
    /**
     * The store's saved services, set only in edit mode once storeGet returns; while it is null
     * the edit go button does nothing.
     */
    private List<ProductViewModel> carMaintenance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_add_maintenance, null);
        Type = (Integer) get(AddOrEdt);
        header = (TitleHeader) view.findViewById(net.base.R.id.header);
        oils_spinner = (ExiuSpinnerCtrl) view.findViewById(R.id.oils_spinner);
        ompetitive_products_spinner = (ExiuSpinnerCtrl) view.findViewById(R.id.ompetitive_products_spinner);
        senior_spinner = (ExiuSpinnerCtrl) view.findViewById(R.id.senior_spinner);
        luxurious_spinner = (ExiuSpinnerCtrl) view.findViewById(R.id.luxurious_spinner);
        ompetitive_products_price = (ExiuDouble2Control) view.findViewById(R.id.ompetitive_products_price);
        senior_price = (ExiuDouble2Control) view.findViewById(R.id.senior_price);
        luxurious_price = (ExiuDouble2Control) view.findViewById(R.id.luxurious_price);
        desc = (EditText) view.findViewById(com.ixradex.cardragonking.R.id.desc);
        TextView go = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.go);
        go_view = view.findViewById(R.id.go_view);
        textColor = getResources().getColor(com.ixradex.cardragonking.R.color.C3);
        stringListHashMap = new HashMap<String, List<MaintenceOilModel.SpecsBean>>();
        switch (Type) {
            case ADD:
                ExiuNetWorkFactory.getInstance().productGetMaintenanceCodes(new ExiuCallBack<List<MaintenceOilModel>>() {
                    @Override
                    public void onSuccess(List<MaintenceOilModel> result) {
                        for (MaintenceOilModel oilModel : result) {
                            stringListHashMap.put(oilModel.getBrand(), oilModel.getSpecs());
                        }
                        // An empty brand matches no key, so the brands keep map order, and the
                        // index strings preselect the first, second and third spec for the three
                        // tiers. With specs A, B, C and position "1", the list becomes "B,A,C,".
                        initSpinner("", "0", "1", "2");
                    }
                });
                go_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing nulls makes saveModelRequest build three fresh service models.
                        AddServicesRequest addServicesRequest = saveModelRequest(null, null, null);
                        ExiuNetWorkFactory.getInstance().productAddMaintenanceServices(addServicesRequest, new ExiuCallBack<Void>() {
                            @Override
                            public void onSuccess(Void result) {
                                popStack();
                            }
                        });
                    }
                });
                break;
            case EDIT:
                ExiuNetWorkFactory.getInstance().productGetMaintenanceCodes(new ExiuCallBack<List<MaintenceOilModel>>() {
                    @Override
                    public void onSuccess(List<MaintenceOilModel> result) {
                        for (MaintenceOilModel oilModel : result) {
                            stringListHashMap.put(oilModel.getBrand(), oilModel.getSpecs());
                        }
                        // The store fetch is nested in the codes callback, so the brand map is
                        // already filled when the saved brand is looked up.
                        ExiuNetWorkFactory.getInstance().storeGet(Const.getSTORE().getStoreId(), new ExiuCallBack<StoreViewModel>() {
                            @Override
                            public void onSuccess(StoreViewModel result) {
                                if (result != null && result.getCarMaintenance() != null) {
                                    // A failure reading the description is reported and swallowed,
                                    // so spinner setup still goes ahead.
                                    try {
                                        desc.setText(result.getCarMaintenance().getServices().get(0).getDesc());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BugtagsHelper.sendException(DevConfig.MODE, e);
                                    }
                                    carMaintenance = result.getCarMaintenance().getServices();
                                    // Only the brand of the first saved service decides which spec
                                    // list gets its prices replaced.
                                    List<MaintenceOilModel.SpecsBean> savedBrandSpecs = stringListHashMap.get(carMaintenance.get(0).getOilBrand());
                                    if (savedBrandSpecs != null)
                                    for (MaintenceOilModel.SpecsBean specsBean : savedBrandSpecs) {
                                        // A saved price for a matching oilSeries overwrites the
                                        // catalog price in the shared map, so getPice shows the
                                        // merchant's price. For example, a catalog price of 200
                                        // with a saved price of 180 becomes 180. Specs with no
                                        // saved service keep their catalog price.
                                        Double seriesPrice = getSeriesPrice(specsBean.getSpec());
                                        double price = seriesPrice == null ? specsBean.getPrice() : seriesPrice;
                                        specsBean.setPrice(price);
                                    }
                                    // Each tier's saved oilSeries is passed as the position, so
                                    // getOmpetitiveProducts preselects it by matching the spec
                                    // text.
                                    initSpinner(carMaintenance.get(0).getOilBrand(), getSeries(carMaintenance, OMPETITIVE_PRODUCTS).getOilSeries(), getSeries(carMaintenance, SENIOR).getOilSeries(), getSeries(carMaintenance, LUXURIOUS).getOilSeries());
                                }
                            }
                        });
                    }
                });
                go.setText("重新发布");
                header.setTitle("编辑");
                go_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (carMaintenance == null)
                            return;
                        // The existing models are reused, so saveModelRequest only overwrites the
                        // fields it sets and keeps any other fields they carry.
                        AddServicesRequest addServicesRequest = saveModelRequest(getSeries(carMaintenance, OMPETITIVE_PRODUCTS), getSeries(carMaintenance, SENIOR), getSeries(carMaintenance, LUXURIOUS));
                        ExiuNetWorkFactory.getInstance().productUpdateMaintenanceServices(addServicesRequest, new ExiuCallBack<Void>() {
                            @Override
                            public void onSuccess(Void result) {
                                popStack();
                            }
                        });
                    }
                });
                break;
        }
        return view;
    }

    /**
     * Returns the first service whose maintenanceName equals value. If none matches it returns an
     * empty model rather than null, so callers can chain getters.
     */
    private ProductViewModel getSeries(List<ProductViewModel> lists, String value) {
        for (ProductViewModel model : lists) {
            if (model.getMaintenanceName().equals(value)) {
                return model;
            }
        }
        return new ProductViewModel();
    }

    /**
     * Returns the saved price of the first service whose oilSeries equals value. It returns null
     * when none matches, which tells the caller to fall back to the catalog price.
     */
    private Double getSeriesPrice(String value) {
        for (ProductViewModel model : carMaintenance) {
            if (model.getOilSeries().equals(value)) {
                return model.getPrice();
            }
        }
        return null;
    }

    /**
     * The tier spinners take their options from whatever brand the oil spinner reports once it is
     * initialised. Each tier's change listener then shows the price of the chosen spec for that
     * brand.
     */
    private void initSpinner(String oil, String ompetitive, String senior, String luxurious) {
        //初始化
        oils_spinner.initView(getOils(oil), -1, textColor);
        ompetitive_products_spinner.initView(getOmpetitiveProducts(oils_spinner.getInputValue(), ompetitive), -1, textColor);
        senior_spinner.initView(getOmpetitiveProducts(oils_spinner.getInputValue(), senior), -1, textColor);
        luxurious_spinner.initView(getOmpetitiveProducts(oils_spinner.getInputValue(), luxurious), -1, textColor);

        ompetitive_products_spinner.setOnChange(new ExiuSpinnerCtrl.OnChange() {
            @Override
            public void onChange(String value) {
                ompetitive_products_price.setText(getPice(oils_spinner.getInputValue(), value));
            }
        });
        senior_spinner.setOnChange(new ExiuSpinnerCtrl.OnChange() {
            @Override
            public void onChange(String value) {
                senior_price.setText(getPice(oils_spinner.getInputValue(), value));
            }
        });
        luxurious_spinner.setOnChange(new ExiuSpinnerCtrl.OnChange() {
            @Override
            public void onChange(String value) {
                luxurious_price.setText(getPice(oils_spinner.getInputValue(), value));
            }
        });

        // The brand listener is attached only after 1500 ms; a brand change before then does not
        // rebuild the tier lists. After that, each brand change resets the three tiers to the
        // first, second and third spec of the new brand.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                oils_spinner.setOnChange(new ExiuSpinnerCtrl.OnChange() {
                    @Override
                    public void onChange(String value) {
                        ompetitive_products_spinner.initView(getOmpetitiveProducts(value, "0"), -1, textColor);
                        senior_spinner.initView(getOmpetitiveProducts(value, "1"), -1, textColor);
                        luxurious_spinner.initView(getOmpetitiveProducts(value, "2"), -1, textColor);
                    }
                });
            }
        }, 1500);
    }

    @NonNull
    private AddServicesRequest saveModelRequest(ProductViewModel ompetitive, ProductViewModel senior, ProductViewModel luxurious) {
        AddServicesRequest addServicesRequest = new AddServicesRequest();
        addServicesRequest.setStoreId(Const.getSTORE().getStoreId());
        String descStr;
        // An empty description field is replaced by a default description text.
        if (TextUtils.isEmpty(desc.getText().toString()))
            descStr = "本套餐包含工时费、机滤";
        else descStr = desc.getText().toString();
        List<ProductViewModel> productViewModels = new ArrayList<>();
        ProductViewModel productViewModel1 = ompetitive == null ? new ProductViewModel() : ompetitive;
        productViewModel1.setMaintenanceName(OMPETITIVE_PRODUCTS);
        productViewModel1.setOilBrand(oils_spinner.getInputValue());
        productViewModel1.setOilSeries(ompetitive_products_spinner.getInputValue());
        productViewModel1.setDesc(descStr);
        productViewModel1.setPrice(ompetitive_products_price.getInputValue());
        productViewModels.add(productViewModel1);

        ProductViewModel productViewModel2 = senior == null ? new ProductViewModel() : senior;
        productViewModel2.setMaintenanceName(SENIOR);
        productViewModel2.setOilBrand(oils_spinner.getInputValue());
        productViewModel2.setOilSeries(senior_spinner.getInputValue());
        productViewModel2.setDesc(descStr);
        productViewModel2.setPrice(senior_price.getInputValue());
        productViewModels.add(productViewModel2);

        ProductViewModel productViewModel3 = luxurious == null ? new ProductViewModel() : luxurious;
        productViewModel3.setMaintenanceName(LUXURIOUS);
        productViewModel3.setOilBrand(oils_spinner.getInputValue());
        productViewModel3.setOilSeries(luxurious_spinner.getInputValue());
        productViewModel3.setPrice(luxurious_price.getInputValue());
        productViewModel3.setDesc(descStr);
        productViewModels.add(productViewModel3);

        addServicesRequest.setServices(productViewModels);
        return addServicesRequest;
    }

    /**
     * Joins the brand keys with a trailing comma and moves the one equal to value to the front.
     * The other brands follow HashMap iteration order.
     */
    private String getOils(String value) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String oil : stringListHashMap.keySet()) {
            if (oil.equals(value))
                stringBuffer.insert(0, oil + ",");
            else stringBuffer.append(oil + ",");
        }
        return stringBuffer.toString();
    }

    /**
     * A spec is moved to the front when its index as a string or its text equals postion. This
     * lets callers select either by position ("0".."2") or by a saved spec name.
     */
    private String getOmpetitiveProducts(String item, String postion) {
        StringBuffer stringBuffer = new StringBuffer();
        List<MaintenceOilModel.SpecsBean> specsBeens = stringListHashMap.get(item);
        for (int i = 0; i < specsBeens.size(); i++) {
            String spec = specsBeens.get(i).getSpec();
            if (String.valueOf(i).equals(postion) || spec.equals(postion))
                stringBuffer.insert(0, spec + ",");
            else stringBuffer.append(spec + ",");
        }
        return stringBuffer.toString();
    }

    /**
     * Returns the price of the first spec whose text equals item, formatted by String.valueOf, so
     * 180 becomes "180.0". It returns "" when no spec matches.
     */
    private String getPice(String name, String item) {
        for (MaintenceOilModel.SpecsBean specsBean : stringListHashMap.get(name)) {
            if (specsBean.getSpec().equals(item)) {
                return String.valueOf(specsBean.getPrice());
            }
        }
        return "";
    }
}
