package com.ixradex.net;

import com.ixradex.model.account.LoginRequest;
import com.ixradex.model.account.LoginResponse;
import com.ixradex.model.acrorder.GetFreightRequest;
import com.ixradex.model.acrorder.SubmitBuyCartRequest;
import com.ixradex.model.acrproduct.AcrProductViewModel;
import com.ixradex.model.acrproduct.GetAcrProductRequest;
import com.ixradex.model.acrproduct.QueryProductRequest;
import com.ixradex.model.acrstore.AcrStoreViewModel;
import com.ixradex.model.acrstore.QueryAcrStoreForSRequest;
import com.ixradex.model.pay.OrderPaymentViewModel;
import com.ixradex.model.pay.PaymentResult;
import com.ixradex.model.pay.PaymentViewModel;
import com.ixradex.model.base.FilterSortMap;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.product.QueryPackagesRequest;
import com.ixradex.model.product.QueryStoreServicesRequest;
import com.ixradex.model.product.QueryStoreServicesViewModel;
import com.ixradex.model.review.QueryReviewRequest;
import com.ixradex.model.review.ReviewViewModel;
import com.ixradex.model.store.StoreConsigneeAddressViewModel;
import com.ixradex.model.store.StoreViewModel;
import com.ixradex.model.wallet.RechargeRequest;
import com.ixradex.model.wallet.StatementViewModel;
import com.ixradex.model.wallet.UserWalletViewModel;
import com.ixradex.model.wallet.WithdrawRequest;

import net.base.components.utils.CallBack;
import net.base.components.utils.Page;

import java.util.List;
import java.util.Map;

/**
 * The backend's methods, as the screens call them. Each answers through its callback, typed by
 * the result; a paged method takes the Page first and answers a Page of rows.
 */
public interface IExiuNetWork {

    void acrOrderGetFreight(GetFreightRequest request, CallBack<Map<String, Double>> callBack);

    void acrOrderSubmitBuyCartGetOrderIds(SubmitBuyCartRequest request, CallBack<List<String>> callBack);

    void acrProductGetContainFreight(GetAcrProductRequest request, CallBack<AcrProductViewModel> callBack);

    void getAcrStore(Integer acrStoreId, CallBack<AcrStoreViewModel> callBack);

    void getStoreStoreConsigneeAddress(int storeId, CallBack<List<StoreConsigneeAddressViewModel>> callBack);

    void productQueryStoreServices(QueryStoreServicesRequest request, CallBack<List<QueryStoreServicesViewModel>> callBack);

    void login(LoginRequest request, CallBack<LoginResponse> callBack);

    void queryAcrProduct(Page page, QueryProductRequest request, CallBack<Page<AcrProductViewModel>> callBack, FilterSortMap filterSortMap);

    void queryAcrStoreForS(Page page, QueryAcrStoreForSRequest request, CallBack<Page<AcrStoreViewModel>> callBack, FilterSortMap filterSortMap);

    void queryPackages(QueryPackagesRequest request, CallBack<List<ProductViewModel>> callBack);

    void queryReview(Page page, QueryReviewRequest request, CallBack<Page<ReviewViewModel>> callBack);

    void storeDeleteStoreConsigneeAddress(String storeAddressId, CallBack<Void> callBack);

    void storeGet(Integer storeId, CallBack<StoreViewModel> callBack);

    void updateStoreConsigneeAddress(StoreConsigneeAddressViewModel storeConsigneeAddressViewModel, CallBack<Void> callBack);

    void accountSetPaymentPassword(String password, CallBack<Void> callBack);

    void paymentApiGetCarWashOweMony(int storeId, CallBack<String> callBack);

    void paymentApiGetPaymentViewModelByOrderId(OrderPaymentViewModel model, CallBack<PaymentViewModel> callBack);

    void paymentApiNotify(PaymentResult result, CallBack<Void> callBack);

    void paymentApiSubmitPayment(PaymentViewModel model, CallBack<PaymentViewModel> callBack);

    void walletGetUserWallet(int userId, CallBack<UserWalletViewModel> callBack);

    /**
     * The signed-in user's statement; the callers pass no filter (null).
     */
    void walletQueryStatement(Page page, Object filter, CallBack<Page<StatementViewModel>> callBack);

    void walletRecharge(RechargeRequest request, CallBack<PaymentViewModel> callBack);

    void walletWithdraw(WithdrawRequest request, CallBack<Void> callBack);
}
