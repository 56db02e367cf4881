/*
 * Shows a store's real goods grouped by category in an expandable list and lets the merchant add,
 * edit, delete, share, apply a promotion price to, and sync (migrate) products. onCreateView
 * builds one store-scoped query, and refresh loads it through the network client and hands the
 * categories to the list, with getCellView building each product row and wiring its buttons. After
 * a successful add, delete or sync, refresh reloads with the same stored request; an edit reloads
 * when its dialog is dismissed. The latest loaded categories are kept so the sync-all button can
 * check whether there is anything to sync.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.ExiuWebView;
import com.ixradex.database.DBHelper;
import com.ixradex.exiucarowner.wxapi.ShareManager;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrproduct.RequestMigration;
import com.ixradex.model.acrproduct.ResponseMigration;
import com.ixradex.model.enums.EnumProductType;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.product.QueryRealGoodsRequest;
import com.ixradex.model.product.QueryStoreRealGoodsRequest;
import com.ixradex.model.product.QueryStoreRealGoodsViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.IExiuNetWork;
import com.ixradex.sdk.BaseHeaderDialog;
import com.ixradex.util.FormatHelper;
import com.ixradex.util.dialog.RepickDialog;
import com.ixradex.view.MerProductRealGoodsEditView;
import com.ixradex.view.MerProductServiceEditView;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuExpandListView;
import net.base.components.sdk.view.Header;
import net.base.components.utils.CallBack;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * 
 * 发布商品
 *
 */
public class ProductPublishFragment extends BaseFragment {
	
	/**
	 * Network client set in onCreateView; refresh and the row handlers use it, so none of them may
	 * run before onCreateView.
	 */
	private IExiuNetWork instance;
	/**
	 * Categories from the latest successful load; null until the first response arrives, which
	 * getProductNun treats as having no products.
	 */
	private List<QueryStoreRealGoodsViewModel> goodsList;
	/**
	 * Store-scoped query built once and reused for every reload, so each refresh repeats the same
	 * request.
	 */
	private QueryStoreRealGoodsRequest realGoodsRequest;
	/**
	 * The expandable list that each successful refresh re-initialises with the new categories.
	 */
	private ExiuExpandListView expandListView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with the activity and no parent rather than the supplied inflater and
		// container.
		View rootView = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_mer_product_publish, null);
		expandListView = (ExiuExpandListView) rootView.findViewById(R.id.elvShow);
		TextView allAgreeView = (TextView) rootView.findViewById(R.id.allAgreeView);
		instance = ExiuNetWorkFactory.getInstance();
		QueryRealGoodsRequest request =new QueryRealGoodsRequest();
		request.setStoreId(Const.getSTORE().getStoreId());
		realGoodsRequest = new QueryStoreRealGoodsRequest();
		realGoodsRequest.setStoreId(Const.getSTORE().getStoreId());
		// The load is asynchronous, so the settings below apply before any data arrives.
		refresh(realGoodsRequest);

		expandListView.setEditable(true);
		// INVISIBLE rather than GONE keeps the sync-all button's space in the layout when the
		// store cannot sync.
		if(Const.getSTORE().isStoreMigrationable()){
			allAgreeView.setVisibility(View.VISIBLE);
		}else{
			allAgreeView.setVisibility(View.INVISIBLE);
		}

		allAgreeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the first load completes, or when every category is empty, this shows the
				// toast instead of asking to sync.
				if(getProductNun(goodsList)){
					List<Integer> integerList = new ArrayList<>();
					String str="要将商品一键同步到你的配件店中吗？";
					// The true flag marks a whole-store sync, so no product ids are listed.
					migration(integerList,str,true);
				}else{
					ToastUtil.showLong("亲，你还没有商品无法同步");
				}
			}
		});

		return rootView;
	}
	
	/**
	 * 更新实货数据
	 * @param request 参数
	 */
	private void refresh(QueryStoreRealGoodsRequest request) {
		// Only success is handled, so a failed load leaves the list and goodsList as they were.
		instance.productQueryStoreRealGoods(request, new ExiuCallBack<List<QueryStoreRealGoodsViewModel>>() {
			@Override
			public void onSuccess(List<QueryStoreRealGoodsViewModel> result) {
				goodsList=result;
				// The two strings match the category model's name and products properties
				// (getProducts is what getProductNun reads). Clicking a category opens the add
				// dialog for it, and each product row comes from getCellView.
				expandListView.initView(result, "name", "products", new ExiuExpandListView.IExiuExpendListViewListener() {
					@Override
					public void onClick(Object model) {
						showAddDialog((QueryStoreRealGoodsViewModel) model);
					}

					@Override
					public View getItemView(Object parentObj, Object childObj) {
						return getCellView(parentObj, childObj);
					}
				});
			}
		});
	}

	/**
	 * 是否有商品
	 */
	private boolean getProductNun(List<QueryStoreRealGoodsViewModel> product ){
		// Returns on the first category holding at least one product; for example, with [null,
		// category with empty list, category with 2 products], the null and empty entries are
		// skipped and the third returns true.
		if(product!=null&&!product.isEmpty()){
			for(int i=0;i<product.size();i++){
				QueryStoreRealGoodsViewModel pro = product.get(i);
				if(pro!=null){
					if(pro.getProducts()!=null&&pro.getProducts().size()>0){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 新增商品
	 *
	 * @param parentModel 分类产品
	 */
	private void showAddDialog(QueryStoreRealGoodsViewModel parentModel) {
		final BaseHeaderDialog dialog = new BaseHeaderDialog(BaseMainActivity.getActivity(), com.ixradex.cardragonking.R.style.Transparent);
		MerProductRealGoodsEditView serviceEditView = new MerProductRealGoodsEditView(BaseMainActivity.getActivity(), null);
		// A blank product is pre-filled with the store id and the RealGoods type; the edit view
		// passed this model fills in the rest. The false flag, compared with true in
		// showEditDialog, selects add mode.
		ProductViewModel model = new ProductViewModel();
		model.setStoreId(Const.getSTORE().getStoreId());
		model.setProductType(EnumProductType.RealGoods);
		serviceEditView.initView(model,new MerProductServiceEditView.MerProductOnClickListener() {
			@Override
			public void confirm() {
				// Sends the same model instance the edit view populated. The dialog closes and the
				// list reloads only on success, so a failed add leaves the dialog open with its
				// input.
				instance.productAddRealGoods(model, new ExiuCallBack<Integer>() {

					@Override
					public void onSuccess(Integer result) {
						dialog.dismiss();
						refresh(realGoodsRequest);
					}
				});

			}

			@Override
			public void cancel() {

			}
		}, false,parentModel);
		dialog.setContentView(serviceEditView);
		dialog.show();
	}

	/**
	 *
	 * @param parentObj  分类名称
	 * @param childObj 商品
	 * @return view
	 */
	private View getCellView(Object parentObj,Object childObj){
		// childObj is one product of the category parentObj; the cast assumes the list's children
		// are product models.
		final ProductViewModel model = (ProductViewModel) childObj;
		View view = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_mer_product_lv_item, null);
		TextView tvProductName = (TextView)view.findViewById(R.id.tvProductName);
		ImageView agreeView = (ImageView)view.findViewById(R.id.agreeView);
		tvProductName.setText(model.getName());

		TextView tvPrice =  (TextView)view.findViewById(R.id.tvPrice);
		double price=model.getPrice();
		// The price is printed with Java's default double formatting, so 12.5 shows as "￥ 12.5"
		// and 12 as "￥ 12.0".
		tvPrice.setText("￥ "+price);
		TextView tvNum =  (TextView)view.findViewById(R.id.tvNum);
		tvNum.setText("数量"+model.getInventory()+"件");
		// The sync icon appears only when the store supports syncing and the local database has a
		// category code for the product's bottom category. A non-null migrated id picks the second
		// drawable to mark an already-synced product.
		if(Const.getSTORE().isStoreMigrationable()){
			String categoryCode = DBHelper.queryStoreProductCategoryCodeByCode(model.getBottomCategoryId());
			if (categoryCode!=null) {
				agreeView.setVisibility(View.VISIBLE);
				if(model.getMigrationAcrProductId()!=null){
					agreeView.setBackgroundResource(R.drawable.em_publishproduct_mig_gradle);
				}else{
					agreeView.setBackgroundResource(R.drawable.em_publishproduct_mig);
				}


			}else{
				agreeView.setVisibility(View.GONE);
			}
		}else{
			agreeView.setVisibility(View.GONE);
		}

		view.findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fetches the product again instead of editing the row's model, so the edit dialog
				// starts from server data; on failure no dialog opens.
				instance.productGetRealGoods(model.getProductId(), new ExiuCallBack<ProductViewModel>() {
					
					@Override
					public void onSuccess(ProductViewModel result) {
						showEditDialog(result, (QueryStoreRealGoodsViewModel) parentObj);
					}
				});

				
			}
		});
		
		// Rows without share info hide the share button and get no click handler.
		if(model.getShareInfo()==null){
			view.findViewById(R.id.btnShare).setVisibility(View.GONE);
		}else {
			view.findViewById(R.id.btnShare).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShareManager.showShare(model.getShareInfo());
				}
			});
		}
		
		final ImageView discount = (ImageView)view.findViewById(R.id.btnDiscount);
		// The discount icon only reflects the promotion flag; tapping it always opens the discount
		// dialog.
		if (model.isPromotion()) {
			discount.setBackgroundResource(R.drawable.em_publishproduct_discounting);
		}else {
			discount.setBackgroundResource(R.drawable.em_publishproduct_no_discount);
		}

		discount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDiscountDialog(model);
				
			}
		});
		
		view.findViewById(com.ixradex.cardragonking.R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            // Deletion happens only after the confirmation dialog is accepted, and the list
	            // reloads only when the server call succeeds.
	            new RepickDialog(BaseMainActivity.getActivity()).show(getActivity().getString(R.string.ifs_confirm_delete),
	            		new RepickDialog.RepickDialogListener() {
						@Override
						public void confirm() {
			                 instance.productDelete(model.getProductId(), new ExiuCallBack<Void>() {
								
				 				@Override
				 				public void onSuccess(Void result) {
				 					refresh(realGoodsRequest);
				 				}
				 			});
						}
					});
			}
		});
		
		//图标
		agreeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Syncs just this product with isAllMigration false; the prompt changes when the
				// product already carries a migrated id.
				List<Integer> integerList = new ArrayList<>();
				integerList.add(model.getProductId());
				String str = "要将该商品同步到你的配件店中吗？";
				if(model.getMigrationAcrProductId()!=null){
					str = "已显示在你的配件店中要重新同步吗?";
				}
				migration(integerList,str,false);
			}
		});

		return view;
	}
	
	/**
	 * @param integerList 同步商品id
	 * @param dialogStr 提示文字
	 * @param isAllMigration true 为所有商品
	 */
	private void migration(final List<Integer> integerList,String dialogStr,final boolean isAllMigration){
		// Nothing is sent until the user confirms. The request carries the current user's id, the
		// product ids and the whole-store flag.
		new RepickDialog(BaseMainActivity.getActivity()).show(dialogStr,
				new RepickDialog.RepickDialogListener() {
					@Override
					public void confirm() {
						RequestMigration requestMigration = new RequestMigration();
						requestMigration.setUserid(Const.getUSER().getUserId());
						requestMigration.setProductids(integerList);
						requestMigration.setAllMigration(isAllMigration);
						// Uses the plain CallBack with an empty onFailure, so a failed sync shows
						// nothing and does not reload.
						ExiuNetWorkFactory.getInstance().productMigrationToAcrProduct(requestMigration, new CallBack<ResponseMigration>() {
							@Override
							public void onSuccess(ResponseMigration o) {
								// Shows the server's message as returned, then reloads so row
								// icons reflect the new migrated ids.
								ToastUtil.showLong(o.getMessage());
								refresh(realGoodsRequest);

							}

							@Override
							public void onFailure() {

							}
						});

					}
				});
	}
	
	/**
	 * 显示打折dialog
	 */
	private void showDiscountDialog(final ProductViewModel model){
		// The header's right action opens the promotion rules page, and back closes this dialog.
		final BaseHeaderDialog dialog = new BaseHeaderDialog(BaseMainActivity.getActivity(), com.ixradex.cardragonking.R.style.Transparent);
		View view = View.inflate(getContext(), R.layout.dialog_mer_product_discount, null);
		dialog.HeaderClickImpl(new Header.HeaderClickImpl() {
			
			@Override
			public void clickRight() {
				showWebViewDialog();
            }

            @Override
            public void clickBack() {
                dialog.dismiss();
            }
       });
            // Looked up before the fetch so the callbacks and the nested refersh method can update
            // them.
            final TextView apply = (TextView) view.findViewById(R.id.apply);
            final LinearLayout discountinfoapply = (LinearLayout) view.findViewById(R.id.discount_info_apply);
            final TextView discountapplyreason = (TextView) view.findViewById(R.id.discount_apply_reason);
            final TextView discountapplycount = (TextView) view.findViewById(R.id.discount_apply_count);
            final TextView discountapplyprice = (TextView) view.findViewById(R.id.discount_apply_price);
            final TextView discountapplytitle = (TextView) view.findViewById(R.id.discount_apply_title);
            final LinearLayout discountinfoshow = (LinearLayout) view.findViewById(R.id.discount_info_show);
            final TextView discountcount = (TextView) view.findViewById(R.id.discount_count);
            final TextView discountprice = (TextView) view.findViewById(R.id.discount_price);
            final TextView discounttitle = (TextView) view.findViewById(R.id.discount_title);
            final TextView productprice = (TextView) view.findViewById(R.id.product_price);
            final TextView productname = (TextView) view.findViewById(R.id.product_name);

            // The dialog is shown only after this fetch succeeds, so a failed fetch leaves the
            // screen unchanged.
            ExiuNetWorkFactory.getInstance().productGet(model.getProductId(), new ExiuCallBack<ProductViewModel>() {

                @Override
                public void onSuccess(final ProductViewModel result) {
                    // The apply button opens a second dialog to enter a promotion price and
                    // quantity for the fetched product.
                    apply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            View view = View.inflate(getContext(), R.layout.dialog_mer_product_discount_apply, null);
                            final EditText price = (EditText) view.findViewById(R.id.applyPrice);
                            final EditText count = (EditText) view.findViewById(R.id.applyCount);
                            builder.setView(view);
                            final AlertDialog alertDialog = builder.create();
                            view.findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both inputs go through FormatHelper, and the parsed values
                                    // are written into the fetched model before it is sent as the
                                    // promotion request.
                                    Double parseDouble = FormatHelper.parseDouble(price.getText().toString().trim());
                                    Integer integer = FormatHelper.parseInteger(count.getText().toString().trim());
                                    result.setPromotionPrice(parseDouble);
                                    result.setPromotionInventory(integer);
                                    ExiuNetWorkFactory.getInstance().productRequestPromotion(result, new ExiuCallBack<ProductViewModel>() {

                                        @Override
                                        public void onSuccess(ProductViewModel model) {
                                            // Redraws the discount dialog from the model the
                                            // server returns, which can now carry a pending
                                            // application.
                                            refersh(model);
                                            alertDialog.dismiss();
                                        }
                                    });

                                }
                            });
                            alertDialog.show();
                        }
                    });
                    // First render of the fetched product, before the dialog is attached and
                    // shown.
                    refersh(result);

                    dialog.setContentView(view);
                    dialog.show();

                }

                // Renders the current and the applied promotion. For example, with an active
                // promotion and no application, the info block and the modify button are visible.
                // With an application and an empty result, the application block is visible and
                // the button hidden. A non-empty result shows the failure reason and brings the
                // button back.
                private void refersh(ProductViewModel result) {
                    productname.setText("商品名称  " + result.getName());
                    productprice.setText("商品价格  " + result.getPrice());
                    if (result.isPromotion()) {
                        discountinfoshow.setVisibility(View.VISIBLE);
                        discounttitle.setText("特价信息（特价中）");
                        discountprice.setText("活动价格 " + result.getPromotionPrice());
                        discountcount.setText("活动数量 （剩余" + result.getPromotionInventory() + "件）");
                        apply.setText("修改");
                    } else {
                        discountinfoshow.setVisibility(View.GONE);
                        apply.setText("申请特价");
                    }
                    // A non-null application record hides the apply button, which stops a second
                    // request while one is shown.
                    if (result.getPromotionVertify() == null) {
                        discountinfoapply.setVisibility(View.GONE);
                        apply.setVisibility(View.VISIBLE);
                    } else {
                        discountinfoapply.setVisibility(View.VISIBLE);
                        apply.setVisibility(View.GONE);
                        discountapplytitle.setText("特价申请（" + result.getPromotionVertify().getStatus() + "）");
                        discountapplyprice.setText("活动价格 " + result.getPromotionVertify().getPrice());
                        discountapplycount.setText("活动数量 " + result.getPromotionVertify().getInventory());
                        String reason = result.getPromotionVertify().getResult();
                        // Only a non-empty result re-enables applying, so an application without a
                        // reason keeps the button hidden.
                        if (TextUtils.isEmpty(reason)) {
                            discountapplyreason.setVisibility(View.GONE);
                        } else {
                            discountapplyreason.setVisibility(View.VISIBLE);
                            discountapplyreason.setText("失败原因：" + reason);
                            apply.setVisibility(View.VISIBLE);
                        }
                    }
			    }
		    });
    }
	
        private void showWebViewDialog(){
                // Opens the promotion rules page in a web view inside a header dialog.
                final BaseHeaderDialog dialog = new BaseHeaderDialog(getActivity(), com.ixradex.cardragonking.R.style.Transparent);
                View view = View.inflate(getContext(), R.layout.fragment_webview, null);
                final ExiuWebView webView = ((ExiuWebView)view.findViewById(com.ixradex.cardragonking.R.id.webview));
                webView.load("http://www.shop-portal.example/mobile/doc/eula/promotion_rule.html");
        
                dialog.HeaderClickImpl(new Header.HeaderClickImpl() {

                       @Override
                        public void clickBack() {
	                               // Back first steps through the web view's history and closes
	                               // the dialog only when there is none.
	                               if (webView!=null&&webView.canGoBack()) {
		                               webView.goBack();
		                            }else {
		                              dialog.dismiss();
		                         }
	                 }

                }); 
                dialog.setContentView(view);
                dialog.show();		
        }
	
	
	/**
	 * 商品编辑信息
	 */
	protected void showEditDialog(ProductViewModel model,QueryStoreRealGoodsViewModel parentObj) {
		// Same edit view as the add dialog, but with true for edit mode and the freshly fetched
		// product.
		final BaseHeaderDialog dialog = new BaseHeaderDialog(BaseMainActivity.getActivity(), com.ixradex.cardragonking.R.style.Transparent);
		MerProductRealGoodsEditView serviceEditView = new MerProductRealGoodsEditView(BaseMainActivity.getActivity(), null);
		serviceEditView.initView(model,new MerProductServiceEditView.MerProductOnClickListener() {
			@Override
			public void confirm() {
				// Only dismisses on success; a failed update keeps the dialog open.
				instance.productUpdateRealGoods(model, new ExiuCallBack<Void>() {
					
					@Override
					public void onSuccess(Void result) {
						dialog.dismiss();
					}
				});
			}

			@Override
			public void cancel() {

			}
		}, true,parentObj);
		dialog.setContentView(serviceEditView);
		// The dialog edits the row's data in place, so the list reloads whenever it closes, saved
		// or not.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				refresh(realGoodsRequest);
			}
		});
		dialog.show();
	}
	
}
