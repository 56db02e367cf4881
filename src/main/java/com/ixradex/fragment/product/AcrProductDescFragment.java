/*
 * Edits a product description made of text strings and pictures through an ExiuPictureListControl2
 * and stores it as DescInfo lists. When the control reports completion, entries that are
 * ExiuBitmap are uploaded. The returned paths replace those entries in order as strings tagged
 * with the "exiuPicDesc" marker, and each non-empty string then becomes a Picture or Text
 * DescInfo. The result goes to a static list and to the model, the retail pair when "isRetail" is
 * set, and the fragment pops. With no new pictures the strings are saved directly; a lone empty
 * string is accepted only for retail.
 */
package com.ixradex.fragment.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrproduct.AcrProductViewModel;
import com.ixradex.model.acrproduct.DescInfo;
import com.ixradex.model.enums.EnumDescType;
import com.ixradex.model.enums.EnumUploadPicType;
import com.ixradex.util.BitmapHelper;
import com.ixradex.util.ImageViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuPictureListControl2;
import net.base.components.utils.ExiuBitmap;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class AcrProductDescFragment extends BaseFragment {

    /**
     * The description and edit flag are static, so they are shared by all instances and the latest
     * onCreateView overwrites them.
     */
    private ExiuPictureListControl2 m_upLoadPic;
    private static List<Object> descInfos;
    private static boolean getIsEdit;
    /**
     * PicStorage entries that split finds in the initial description.
     */
    private List<PicStorage> pics = new ArrayList<PicStorage>();
    /**
     * Last saved non-retail description, readable through the static getter; the retail one
     * follows.
     */
    public static List<DescInfo> ListdescInfos;
    public static List<DescInfo> listRetaiDescInfos;

    public static List<DescInfo> getListdescInfos() {
        return ListdescInfos;
    }

    public static void setListdescInfos(List<DescInfo> listdescInfos) {
        ListdescInfos = listdescInfos;
    }

    public static List<DescInfo> getListRetaiDescInfos() {
        return listRetaiDescInfos;
    }

    public static void setListRetaiDescInfos(List<DescInfo> listRetaiDescInfos) {
        AcrProductDescFragment.listRetaiDescInfos = listRetaiDescInfos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_product_desc, null);

        // Casting to boolean unboxes the argument, so a missing "isEdit" or "isRetail" throws a
        // NullPointerException.
        getIsEdit = (boolean) get("isEdit");
        final boolean isRetail = (boolean) get("isRetail");

        final AcrProductViewModel model = (AcrProductViewModel) get("model");
        descInfos = (List<Object>) get("desc");
        m_upLoadPic = (ExiuPictureListControl2) view.findViewById(R.id.uploadpic2);

        m_upLoadPic.setOnclickCompleteListen(new ExiuPictureListControl2.OnclickCompleteListen() {
            @Override
            public void getListData(List<Object> o) {

                // From here the shared descInfos is the control's list, which getListObject later
                // rewrites in place.
                descInfos = o;

                final ExiuCallBack exiuCallBack = new ExiuCallBack<List<PicStorage>>() {

                    @Override
                    public void onSuccess(List<PicStorage> urlList) {
                        // A null upload result leaves the fragment open with nothing saved.
                        if (urlList != null) {

                            if (isRetail) {
                                // Each setter gets its own freshly built list. The first
                                // getListObject call splices the paths into descInfos, and the
                                // second finds no ExiuBitmap left to replace.
                                setListRetaiDescInfos(getDescInfos(getDesc(getListObject(urlList))));
                                model.setDescForRetail(getDescInfos(getDesc(getListObject(urlList))));
                            } else {
                                setListdescInfos(getDescInfos(getDesc(getListObject(urlList))));
                                model.setDesc(getDescInfos(getDesc(getListObject(urlList))));
                            }


                            ToastUtil.showShort("描述上传成功");
                            popStack();
                        }
                    }
                };

                if (o != null) {

                    List<PicStorage> TupianList = getListBitmap(o);

                    if (TupianList != null && !TupianList.isEmpty()) {

                        // Only the new pictures are uploaded; the callback above saves once their
                        // paths are known.
                        ImageViewHelper.uploadPicStorages(TupianList, exiuCallBack);
                    } else if (o.size() != 1 || o.get(0) instanceof String && !((String) o.get(0)).equals("")) {
                        // 没有新图片时直接保存，无需上传图片
                        List<String> pic = getDesc(o);

                        if (isRetail) {
                            setListRetaiDescInfos(getDescInfos(pic));
                            model.setDescForRetail(getDescInfos(pic));
                        } else {
                            setListdescInfos(getDescInfos(pic));
                            model.setDesc(getDescInfos(pic));
                        }
                        popStack();
                    } else if (o.size() == 1 && o.get(0) instanceof String && ((String) o.get(0)).equals("")) {
                        if (isRetail) {
                            List<String> pic = new ArrayList<String>();
                            pic.add((String) o.get(0));
                            setListRetaiDescInfos(getDescInfos(pic));
                            popStack();
                        } else {
                            ToastUtil.showShort("亲，你还没添加产品描述");
                        }
                    }
                }
            }
        });

        // Runs on the initial entries before the control is initialised with them.
        split();
        m_upLoadPic.initView(new ExiuPhotoHandler(), getIsEdit, descInfos);


        return view;
    }

    private void split() {
        for (Object object : descInfos) {
            if (object instanceof PicStorage) {
                pics.add((PicStorage) object);
            }
        }
    }

    /**
     * 得到带有ExiuBitMap类型的集合
     * 把ExiuBitmap 转换成PicStorage 传到服务器
     */
    private List<PicStorage> getListBitmap(List<Object> desc) {
        // Picks the ExiuBitmap entries in list order and tags each as a product-description
        // upload; the objects are changed in place.
        List<PicStorage> listPic = new ArrayList<>();

        for (int i = 0; i < desc.size(); i++) {
            if (desc.get(i) instanceof ExiuBitmap) {

                PicStorage ps = (PicStorage) desc.get(i);
                ps.setType(EnumUploadPicType.ProductDesc);
                listPic.add(ps);
            }

        }
        return listPic;
    }


    /**
     * ExiuBitmap转换成PicStorage
     */
    private List<PicStorage> getListPicStorage(List<PicStorage> list) {
        // Fills the pics field through BitmapHelper and returns that same list.
        BitmapHelper.convertExiuBitmap2PicStorage(list, pics, EnumUploadPicType.ProductDesc);
        return pics;
    }


    private List<Object> getListObject(List<PicStorage> pics) {
        // m walks the upload results while i walks descInfos, so the n-th picture entry gets the
        // n-th returned path; this relies on one result per uploaded picture, in the same order.
        // Example: ["hi", bmpA, bmpB] with paths p1 and p2 becomes ["hi", "exiuPicDesc"+p1,
        // "exiuPicDesc"+p2].
        int m = 0;
        if (pics != null && pics.size() > 0) {
            for (int i = 0; i < descInfos.size(); i++) {
                if (descInfos.get(i) instanceof ExiuBitmap) {
                    descInfos.set(i, "exiuPicDesc" + pics.get(m).getPicPath());
                    m++;
                }
            }
        }
        return descInfos;
    }

    public List<String> getDesc(List<Object> iconList) {
        // Skips null and empty entries and casts every other entry to String, so pictures must
        // already be replaced by strings; ["a", "", null] gives ["a"].
        List<String> urlList = new ArrayList<String>();
        for (int i = 0; i < iconList.size(); i++) {
            if (iconList.get(i) != null) {
                String str = (String) iconList.get(i);
                if (!"".equals(str)) {
                    urlList.add(str);
                }

            }
        }
        return urlList;

    }


    public List<DescInfo> getDescInfos(List<String> iconList) {
        List<DescInfo> urlList = new ArrayList<DescInfo>();
        for (int i = 0; i < iconList.size(); i++) {
            DescInfo descInfo = new DescInfo();
            // The marker is 11 characters long, so substring(11) removes it from a string that
            // starts with it: "exiuPicDescx.jpg" becomes a Picture with content "x.jpg". Anything
            // else becomes a Text entry.
            if (iconList.get(i).contains("exiuPicDesc")) {
                descInfo.setType(EnumDescType.Picture);
                descInfo.setContent(iconList.get(i).substring(11));
            } else {
                descInfo.setType(EnumDescType.Text);
                descInfo.setContent(iconList.get(i));
            }
            urlList.add(descInfo);
        }
        return urlList;

    }
}
