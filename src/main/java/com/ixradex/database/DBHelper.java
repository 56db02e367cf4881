package com.ixradex.database;

import com.ixradex.ExiuApplication;
import com.ixradex.database.table.AcrProductCategory;
import com.ixradex.database.table.Area;
import com.ixradex.database.table.CarCode;
import com.ixradex.database.table.ProductCategory;
import com.ixradex.net.netutils.GsonHelper;
import com.ixradex.util.StreamHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's local reference data: areas (province, city, district with their codes), the
 * auto-parts goods categories, the enum configs, the store's product categories, the car
 * codes, the car configurations, the store categories and the parts brands. It ships as assets/dbdata.json and is read
 * once, on the first query.
 */
public class DBHelper {

    private static final String DATA_FILE = "dbdata.json";
    private static final String PATH_SEPARATOR = ",";

    private static Data data;

    /**
     * The content of the data file.
     */
    private static class Data {
        List<Area> areas;
        List<AcrProductCategory> acrProductCategories;
        Map<String, String> enumConfigs;
        List<ProductCategory> productCategories;
        List<CarCode> carCodes;
        List<String> carConfigurations;
        List<String> storeCategories;
        List<String> acrProductBrands;
    }

    private static synchronized Data data() {
        if (data == null) {
            InputStream in = null;
            try {
                in = ExiuApplication.getContext().getAssets().open(DATA_FILE);
                data = GsonHelper.fromJson(new String(StreamHelper.read(in), "UTF-8"), Data.class);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + DATA_FILE, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // nothing more to read
                    }
                }
            }
        }
        return data;
    }

    /**
     * The provinces, each with its cities and their districts.
     */
    public static List<Area> queryAreas01() {
        return data().areas;
    }

    /**
     * The area of that name: a city when one has it (so "上海市" is the city 310100, not the
     * province), else a province, else a district. A comma-joined path, the way the app keeps
     * area names ("广东省,深圳市"), is followed level by level and gives its last area. Null when
     * nothing matches.
     */
    public static Area queryAreaByName(String name) {
        if (name == null) {
            return null;
        }
        String[] path = name.split(PATH_SEPARATOR);
        if (path.length > 1) {
            List<Area> level = queryAreas01();
            Area found = null;
            for (String part : path) {
                found = findByName(level, part.trim());
                if (found == null) {
                    return null;
                }
                level = found.getChildren();
            }
            return found;
        }
        String target = name.trim();
        List<Area> provinces = queryAreas01();
        List<Area> cities = new ArrayList<Area>();
        List<Area> districts = new ArrayList<Area>();
        for (Area province : provinces) {
            cities.addAll(province.getChildren());
        }
        for (Area city : cities) {
            districts.addAll(city.getChildren());
        }
        Area found = findByName(cities, target);
        if (found == null) {
            found = findByName(provinces, target);
        }
        if (found == null) {
            found = findByName(districts, target);
        }
        return found;
    }

    private static Area findByName(List<Area> areas, String name) {
        for (Area area : areas) {
            if (area.getName().equals(name)) {
                return area;
            }
        }
        return null;
    }

    /**
     * The auto-parts goods categories, each with its sub-categories.
     */
    public static List<AcrProductCategory> queryAcrProductCategories() {
        return data().acrProductCategories;
    }

    /**
     * The value of an enum config ("ShowAcrProductSaleCount" → "true"), null when there is none.
     */
    public static String queryEnumCongfigs(String key) {
        return data().enumConfigs.get(key);
    }

    /**
     * The top categories of the store's goods, services and packages.
     */
    public static List<ProductCategory> queryTopProductCategories() {
        return data().productCategories;
    }

    /**
     * The sub-categories of the category with that id; empty when there is none.
     */
    public static List<ProductCategory> querySonProductCategories(int parentId) {
        for (ProductCategory category : queryTopProductCategories()) {
            if (category.getProductCategoryID() == parentId) {
                return category.getChildren();
            }
        }
        return new ArrayList<ProductCategory>();
    }

    /**
     * The sub-categories of the top category with that id.
     */
    public static List<ProductCategory> queryProductCategories(Integer topCategoryId) {
        return querySonProductCategories(topCategoryId);
    }

    /**
     * The auto-parts category code of the goods sub-category with that id, null when its goods
     * have no place in the auto-parts catalogue.
     */
    public static String queryStoreProductCategoryCodeByCode(Integer bottomCategoryId) {
        for (ProductCategory top : queryTopProductCategories()) {
            for (ProductCategory category : top.getChildren()) {
                if (category.getProductCategoryID().equals(bottomCategoryId)) {
                    return category.getAcrProductCategoryCode();
                }
            }
        }
        return null;
    }

    /**
     * The goods sub-category (its id as text) that has the auto-parts category of the code, null
     * when the store's goods have none.
     */
    public static String queryAcrStoreProductCategoryCodeByCode(String acrProductCategoryCode) {
        for (ProductCategory top : queryTopProductCategories()) {
            for (ProductCategory category : top.getChildren()) {
                if (acrProductCategoryCode != null && acrProductCategoryCode.equals(category.getAcrProductCategoryCode())) {
                    return String.valueOf(category.getProductCategoryID());
                }
            }
        }
        return null;
    }

    /**
     * The brands of auto-parts goods.
     */
    public static List<String> queryAcrProductBrands() {
        return data().acrProductBrands;
    }

    /**
     * The car brands with their series, in the order of their first letters.
     */
    public static List<CarCode> queryCarCodes() {
        return data().carCodes;
    }

    /**
     * The configurations a car may have (天窗, 倒车雷达…).
     */
    public static List<String> queryEnumCarConfigurations() {
        return data().carConfigurations;
    }

    /**
     * The categories of stores (洗车美容, 快修保养…), also the themes of store alliances.
     */
    public static List<String> queryStoreCategories() {
        return data().storeCategories;
    }
}
