package com.ixradex.util;

import com.ixradex.model.ad.AdViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns models into what the shared views show.
 */
public class ModelConverterHelper {

    /**
     * The ads' pictures, in the ads' order, for an ExiuBanner.
     */
    public static List<String> adToImageInfo(List<AdViewModel> ads) {
        List<String> urls = new ArrayList<String>();
        for (AdViewModel ad : ads) {
            urls.add(ad.getPicUrl());
        }
        return urls;
    }
}
