/*
 * Declares the backend calls that ExiuNetWorkFactory's proxy turns into POSTs, so each declaration
 * is also a wire contract. The method name is the URL path after DevConfig.getServer(). The
 * non-callback parameters, in declared order, form the JSON args array. The callback's type
 * argument is the type the reply's data is parsed to. Renaming a method, reordering its parameters
 * or changing that type argument changes what is sent or how the reply is read, and no other code
 * needs updating. Overloads would share one path and differ only in their args.
 */
package com.ixradex.net;

import com.ixradex.model.account.ModifyPasswordRequest;
import com.ixradex.model.account.UserViewModel;
import com.ixradex.model.feedback.FeedbackViewModel;
import com.ixradex.model.systems.GetLastedSoftRequest;
import com.ixradex.model.systems.SoftUpgradeViewModel;
import com.ixradex.model.creditrecord.CreditHistoryViewModel;
import com.ixradex.model.insurance.InsuranceQueryOrderRequest;
import com.ixradex.model.insurance.InsuranceOrderViewModel;
import com.ixradex.model.Share.GetShareRequest;
import com.ixradex.model.Share.ShareViewModel;
import com.ixradex.model.acrorder.QueryLabelsRequest;
import com.ixradex.model.acrproduct.RequestMigration;
import com.ixradex.model.acrproduct.ResponseMigration;
import com.ixradex.model.product.AddServicesRequest;
import com.ixradex.model.product.MaintenceOilModel;
import com.ixradex.model.product.QueryPackageableProductsRequest;
import com.ixradex.model.product.QueryStoreRealGoodsRequest;
import com.ixradex.model.product.QueryStoreRealGoodsViewModel;
import com.ixradex.model.storelabel.StoreLabelViewModel;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.model.acrorder.AfterServiceBuyerLogistics;
import com.ixradex.model.acrorder.AfterServiceComplainRequest;
import com.ixradex.model.acrorder.AfterServiceRefuseRequest;
import com.ixradex.model.acrorder.ChangePriceRequest;
import com.ixradex.model.acrorder.DeleteOrderRequest;
import com.ixradex.model.acrorder.DeliverRequest;
import com.ixradex.model.acrorder.OrderFlowViewModel;
import com.ixradex.model.acrorder.QueryAcrOrderRequest;
import com.ixradex.model.acrorderrefund.AcrOrderAfterServiceViewModel;
import com.ixradex.model.alliance.AllianceViewModel;
import com.ixradex.model.alliance.QueryAllianceRequest;
import com.ixradex.model.account.UpdateUserCarRequest;
import com.ixradex.model.account.favorite.FavoriteExpertRequest;
import com.ixradex.model.expert.ExpertViewModel;
import com.ixradex.model.expert.QuitExpertRequest;
import com.ixradex.model.coupon.IssueCouponRequest;
import com.ixradex.model.coupon.ListToRequestModel;
import com.ixradex.model.coupon.StoreCouponListRequest;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.model.order.SubmitOrderRequest;
import com.ixradex.model.store.StoreQrCodeRequest;
import com.ixradex.model.store.StoreQrCodeResponse;
import com.ixradex.model.store.StoreQrCodeStatus;
import com.ixradex.model.store.StoreQrCodeStatusRequest;
import com.ixradex.model.order.ChangFinalAmountRequest;
import com.ixradex.model.order.ConfirmRefundRequest;
import com.ixradex.model.order.OrderStoreGetVersion2Request;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.ProcessOrderRequest;
import com.ixradex.model.order.QueryOrderRequest;
import com.ixradex.model.order.SettleOrderRequest;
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

import com.ixradex.model.account.GetUserRequest;
import com.ixradex.model.account.GetUserResponse;
import com.ixradex.model.custom.InviteOrAddRequest;
import com.ixradex.model.custom.InviteOrAddResponse;
import com.ixradex.model.custom.InviteRecordViewModel;
import com.ixradex.model.custom.QueryInviteRecordRequest;
import com.ixradex.model.store.StoreCustomerRequest;
import com.ixradex.model.storecustomer.CustomerSMSViewModel;
import com.ixradex.model.storecustomer.DeleteStoreCustomerRequest;
import com.ixradex.model.storecustomer.QueryStoreCustomerRequest;
import com.ixradex.model.storecustomer.StoreCustomerCountViewModel;
import com.ixradex.model.storecustomer.StoreCustomerRecordViewModel;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.model.ad.AdViewModel;
import com.ixradex.model.ad.QueryAdRequest;
import com.ixradex.model.morningpager.MorningPagerViewModel;
import com.ixradex.model.requirepublish.RequirePublishViewModel;
import com.ixradex.model.systemmsg.SystemMsgViewModel;

import com.ixradex.model.acrlogisticstemplate.AcrLogisticsTemplateDetailViewModel;
import com.ixradex.model.acrlogisticstemplate.AcrLogisticsTemplateViewModel;
import com.ixradex.model.acrorder.StoreTradeStatisticViewModel;
import com.ixradex.model.coupon.CouponBindViewModel;
import com.ixradex.model.store.viewmodel.QueryStoreForCRequest;

import net.base.components.utils.CallBack;
import net.base.components.utils.Page;

import java.util.List;
import java.util.Map;

/**
 * The backend's methods, as the screens call them. Each answers through its callback, typed by
 * the result; a paged method takes the Page first and answers a Page of rows.
 */
public interface IExiuNetWork {

    /**
     * The data object's keys become the map's keys, and each value must be a JSON number; a
     * non-numeric value fails parsing and is reported as a connection failure.
     */
    void acrOrderGetFreight(GetFreightRequest request, CallBack<Map<String, Double>> callBack);

    /**
     * The data is parsed as a JSON array of strings; args is [request].
     */
    void acrOrderSubmitBuyCartGetOrderIds(SubmitBuyCartRequest request, CallBack<List<String>> callBack);

    void acrProductGetContainFreight(GetAcrProductRequest request, CallBack<AcrProductViewModel> callBack);

    /**
     * acrStoreId is a boxed Integer, so a null id is posted as args [null] rather than failing on
     * the client.
     */
    void getAcrStore(Integer acrStoreId, CallBack<AcrStoreViewModel> callBack);

    /**
     * storeId is a primitive int, so args here always holds a number.
     */
    void getStoreStoreConsigneeAddress(int storeId, CallBack<List<StoreConsigneeAddressViewModel>> callBack);

    void productQueryStoreServices(QueryStoreServicesRequest request, CallBack<List<QueryStoreServicesViewModel>> callBack);

    /**
     * Posted with the same client block as any other call; nothing in the transport treats login
     * specially.
     */
    void login(LoginRequest request, CallBack<LoginResponse> callBack);

    /**
     * The callback is third and the filter fourth, so args is [page, request, filterSortMap]; the
     * callback is dropped and the filter keeps its relative order.
     */
    void queryAcrProduct(Page page, QueryProductRequest request, CallBack<Page<AcrProductViewModel>> callBack, FilterSortMap filterSortMap);

    void queryAcrStoreForS(Page page, QueryAcrStoreForSRequest request, CallBack<Page<AcrStoreViewModel>> callBack, FilterSortMap filterSortMap);

    void queryPackages(QueryPackagesRequest request, CallBack<List<ProductViewModel>> callBack);

    /**
     * The data is parsed as Page<ReviewViewModel>, taken from the callback's type argument.
     */
    void queryReview(Page page, QueryReviewRequest request, CallBack<Page<ReviewViewModel>> callBack);

    /**
     * The id is a String and is posted as a JSON string. The Void callback gets onSuccess(null)
     * when data is absent or null.
     */
    void storeDeleteStoreConsigneeAddress(String storeAddressId, CallBack<Void> callBack);

    void storeGet(Integer storeId, CallBack<StoreViewModel> callBack);

    void updateStoreConsigneeAddress(StoreConsigneeAddressViewModel storeConsigneeAddressViewModel, CallBack<Void> callBack);

    /**
     * The password goes as the single string element of args, next to the client block.
     */
    void accountSetPaymentPassword(String password, CallBack<Void> callBack);

    /**
     * The data is read as a String; a JSON number is also accepted and read as its text.
     */
    void paymentApiGetCarWashOweMony(int storeId, CallBack<String> callBack);

    void paymentApiGetPaymentViewModelByOrderId(OrderPaymentViewModel model, CallBack<PaymentViewModel> callBack);

    /**
     * Void callback: onSuccess receives null when data is absent or null.
     */
    void paymentApiNotify(PaymentResult result, CallBack<Void> callBack);

    void paymentApiSubmitPayment(PaymentViewModel model, CallBack<PaymentViewModel> callBack);

    /**
     * userId travels in args even though the client block may also carry a user id from
     * ClientCommonInfo.
     */
    void walletGetUserWallet(int userId, CallBack<UserWalletViewModel> callBack);

    /**
     * The signed-in user's statement; the callers pass no filter (null).
     */
    void walletQueryStatement(Page page, Object filter, CallBack<Page<StatementViewModel>> callBack);

    /**
     * Answers with a PaymentViewModel, the same type that paymentApiSubmitPayment takes and
     * returns.
     */
    void walletRecharge(RechargeRequest request, CallBack<PaymentViewModel> callBack);

    /**
     * The nested card is serialized inside the request, so args is [{amount, card: {...},
     * walletPassword}], with unset fields left out.
     */
    void walletWithdraw(WithdrawRequest request, CallBack<Void> callBack);

    void productQueryStoreRealGoods(QueryStoreRealGoodsRequest request, CallBack<List<QueryStoreRealGoodsViewModel>> callBack);

    /**
     * This method and productGet both answer ProductViewModel but post to different paths, their
     * own names.
     */
    void productGetRealGoods(int productId, CallBack<ProductViewModel> callBack);

    /**
     * The data is read as an Integer; a value with a fractional part fails parsing and ends in
     * onFailure.
     */
    void productAddRealGoods(ProductViewModel model, CallBack<Integer> callBack);

    void productUpdateRealGoods(ProductViewModel model, CallBack<Void> callBack);

    void productGet(int productId, CallBack<ProductViewModel> callBack);

    void productDelete(int productId, CallBack<Void> callBack);

    /**
     * The same ProductViewModel type goes out in args and comes back as data.
     */
    void productRequestPromotion(ProductViewModel model, CallBack<ProductViewModel> callBack);

    void productMigrationToAcrProduct(RequestMigration request, CallBack<ResponseMigration> callBack);

    /**
     * productAddServices, productAddMaintenanceServices and productUpdateMaintenanceServices all
     * take AddServicesRequest; only the method name, and so the path, tells them apart.
     */
    void productAddServices(AddServicesRequest request, CallBack<Void> callBack);

    void productUpdateService(ProductViewModel model, CallBack<Void> callBack);

    void productQueryPackageableProducts(QueryPackageableProductsRequest request, CallBack<List<ProductViewModel>> callBack);

    void productAddPackage(ProductViewModel model, CallBack<Integer> callBack);

    void productUpdatePackage(ProductViewModel model, CallBack<Void> callBack);

    /**
     * The callback is the only parameter, so args is an empty array and only the client block
     * describes the caller.
     */
    void productGetMaintenanceCodes(CallBack<List<MaintenceOilModel>> callBack);

    void productAddMaintenanceServices(AddServicesRequest request, CallBack<Void> callBack);

    void productUpdateMaintenanceServices(AddServicesRequest request, CallBack<Void> callBack);

    /**
     * Paged like the other page-first calls; the data is read as Page<StoreLabelViewModel>.
     */
    void storeLabelQueryLabels(Page page, QueryLabelsRequest request, CallBack<Page<StoreLabelViewModel>> callBack);

    void shareGet(GetShareRequest request, CallBack<ShareViewModel> callBack);

    void queryAcrOrder(Page page, QueryAcrOrderRequest request, CallBack<Page<AcrOrderViewModel>> callBack);

    /**
     * One parts order, by its number, for its buyer or its seller (the order detail).
     */
    void getAcrOrder(String acrOrderNo, CallBack<AcrOrderViewModel> callBack);

    /**
     * Takes the same String order number as getAcrOrder, posted as args [acrOrderNo].
     */
    void closeAcrOrder(String acrOrderNo, CallBack<Void> callBack);

    void deleteAcrOrder(DeleteOrderRequest request, CallBack<Void> callBack);

    void settleOrderSettleConfirm(SettleOrderRequest request, CallBack<Void> callBack);

    void addReview(ReviewViewModel model, CallBack<Void> callBack);

    void changeAcrOrderPrice(ChangePriceRequest request, CallBack<Void> callBack);

    void deliverAcrOrder(DeliverRequest request, CallBack<Void> callBack);

    /**
     * Shares DeliverRequest with deliverAcrOrder; on the wire the two differ only by path.
     */
    void updateAcrOrderDeliverInfo(DeliverRequest request, CallBack<Void> callBack);

    /**
     * acrOrderId is a boxed Integer and the data is read as a Double. Null data gives
     * onSuccess(null), so a caller that auto-unboxes it would throw.
     */
    void acrOrderGetAfterServiceRefundAmount(Integer acrOrderId, CallBack<Double> callBack);

    void acrOrderAddAfterService(AcrOrderAfterServiceViewModel model, CallBack<AcrOrderAfterServiceViewModel> callBack);

    /**
     * The page comes first, then the order id: args is [page, acrOrderId].
     */
    void acrOrderQueryAfterServiceProcess(Page page, Integer acrOrderId, CallBack<Page<OrderFlowViewModel>> callBack);

    void acrOrderAfterServiceConfirm(Integer acrOrderId, CallBack<Void> callBack);

    void acrOrderAfterServiceRefuse(AfterServiceRefuseRequest request, CallBack<Void> callBack);

    void acrOrderAfterServiceBuyerLogistics(AfterServiceBuyerLogistics request, CallBack<Void> callBack);

    void acrOrderAfterServiceComplete(Integer acrOrderId, CallBack<Void> callBack);

    /**
     * The buyer's complaint about a refused after-sales request (OrderSendComplainFragment).
     */
    void acrOrderAfterServiceComplain(AfterServiceComplainRequest request, CallBack<Void> callBack);

    void orderGetList(Page page, QueryOrderRequest request, CallBack<Page<OrderViewModel>> callBack);

    void orderGetVersion2(OrderStoreGetVersion2Request request, CallBack<OrderViewModel> callBack);

    void orderConfirmRefund(ConfirmRefundRequest request, CallBack<Void> callBack);

    void orderRejectRefund(int orderId, CallBack<Void> callBack);

    /**
     * The data is read as a Boolean; absent or null data yields onSuccess(null), not false.
     */
    void orderProcess(ProcessOrderRequest request, CallBack<Boolean> callBack);

    /**
     * Same Boolean rule as orderProcess: missing data gives null.
     */
    void orderChangFinalAmount(ChangFinalAmountRequest request, CallBack<Boolean> callBack);

    void couponIssue(IssueCouponRequest request, CallBack<StoreCouponViewModel> callBack);

    void couponGetStoreCoupons(Page page, StoreCouponListRequest request, CallBack<Page<StoreCouponViewModel>> callBack);

    void couponGetStoreCoupon(int couponStoreId, CallBack<StoreCouponViewModel> callBack);

    void couponDeleteStoreCoupon(int couponStoreId, CallBack<Void> callBack);

    /**
     * Lists copies of coupons in the store, the coupon centre or the insurance gifts; a count of 0
     * takes the listed copies back.
     */
    void couponListTo(ListToRequestModel[] models, CallBack<Void> callBack);

    void couponUpdate(StoreCouponViewModel model, CallBack<StoreCouponViewModel> callBack);

    /**
     * The data is a list, not a Page, so no Page argument goes first.
     */
    void allianceQueryJoin(int storeId, CallBack<List<AllianceViewModel>> callBack);

    /**
     * Same argument shape as queryAcrProduct: args is [page, request, filterSortMap].
     */
    void allianceQuery(Page page, QueryAllianceRequest request, CallBack<Page<AllianceViewModel>> callBack, FilterSortMap filterSortMap);

    void allianceAdd(AllianceViewModel model, CallBack<AllianceViewModel> callBack);

    void allianceUpdate(AllianceViewModel model, CallBack<Void> callBack);

    /**
     * Keeps the signed-in user's car (its configuration).
     */
    void updateUserCar(UpdateUserCarRequest request, CallBack<Void> callBack);

    void getExpert(Integer expertId, CallBack<ExpertViewModel> callBack);

    /**
     * Keeps the expert's basic data (name, grade, phone, years of work).
     */
    void updateExpert(ExpertViewModel model, CallBack<Void> callBack);

    /**
     * Unbinds the expert from the store.
     */
    void expertQuit(QuitExpertRequest request, CallBack<Void> callBack);

    /**
     * With CallBack<Object>, any data arrives as Gson's generic maps, lists, strings or doubles,
     * because no class is given.
     */
    void favoriteAddFavoriteExpert(FavoriteExpertRequest request, CallBack<Object> callBack);

    void favoriteDeleteFavoriteExpert(FavoriteExpertRequest request, CallBack<Object> callBack);

    /**
     * Service and coupon orders: a coupon pushed to a car owner, a redemption, a quotation.
     */
    void orderSubmit(SubmitOrderRequest request, CallBack<OrderViewModel> callBack);

    void orderGet(int orderId, CallBack<OrderViewModel> callBack);

    /**
     * The capital G is part of the posted path, so lowercasing the name would change the endpoint.
     */
    void GenerateQrCodeForFreeCarwash(StoreQrCodeRequest request, CallBack<StoreQrCodeResponse> callBack);

    /**
     * Whether the free-wash code has been scanned.
     */
    void WaitQrCodeSacnResult(StoreQrCodeStatusRequest request, CallBack<StoreQrCodeStatus> callBack);

    void accountGet(GetUserRequest request, CallBack<GetUserResponse> callBack);

    /**
     * The filter follows the callback, yet still lands last in args, after page and request.
     */
    void storeCustomerQuery(Page page, QueryStoreCustomerRequest request, CallBack<Page<StoreCustomerViewModel>> callBack, FilterSortMap filterSortMap);

    void storeCustomerGetCount(int storeId, CallBack<StoreCustomerCountViewModel> callBack);

    void storeCustomerGetCustomer(Integer storeCustomerId, CallBack<StoreCustomerViewModel> callBack);

    void storeCustomerDelete(DeleteStoreCustomerRequest request, CallBack<Void> callBack);

    void storeCustomerMigrationToOnLine(StoreCustomerRequest request, CallBack<Void> callBack);

    /**
     * Only the page is posted: args is [page].
     */
    void storeCustomerQueryCustomerSMS(Page page, CallBack<Page<CustomerSMSViewModel>> callBack);

    void storeCustomerQueryRecord(Page page, QueryStoreCustomerRequest request, CallBack<Page<StoreCustomerRecordViewModel>> callBack);

    void upgradeToHonoured(StoreCustomerRequest request, CallBack<Void> callBack);

    /**
     * The data is read as an Integer, and a fractional or missing value follows the same rules as
     * productAddRealGoods.
     */
    void editRemark(StoreCustomerViewModel model, CallBack<Integer> callBack);

    void inviteOrAddCustomer(InviteOrAddRequest request, CallBack<InviteOrAddResponse> callBack);

    void queryInviteRecord(Page page, QueryInviteRecordRequest request, CallBack<Page<InviteRecordViewModel>> callBack, FilterSortMap filterSortMap);

    /**
     * Like storeGet, it answers StoreViewModel, but it takes a primitive int instead of a nullable
     * Integer and posts to its own path.
     */
    void storeGetStep(int storeId, CallBack<StoreViewModel> callBack);

    /**
     * Saves the profile of the signed-in merchant's store (name, address, pictures).
     */
    void storeUpdate(StoreViewModel store, CallBack<Void> callBack);

    /**
     * Saves the profile of the signed-in user's auto-parts store.
     */
    void updateAcrStore(AcrStoreViewModel store, CallBack<Void> callBack);

    void accountModifyPassword(ModifyPasswordRequest request, CallBack<Void> callBack);

    void feedbackAdd(FeedbackViewModel model, CallBack<Void> callBack);

    /**
     * The request's null versionNum is omitted from the JSON; the data is read as
     * SoftUpgradeViewModel.
     */
    void getLastedSoft(GetLastedSoftRequest request, CallBack<SoftUpgradeViewModel> callBack);

    /**
     * args is [page, storeId]; a null storeId is sent as JSON null.
     */
    void queryCreditHistory(Page page, Integer storeId, CallBack<Page<CreditHistoryViewModel>> callBack);

    /**
     * The name queryOrder is its path, distinct from orderGetList and queryAcrOrder, though all
     * three answer pages.
     */
    void queryOrder(Page page, InsuranceQueryOrderRequest request, CallBack<Page<InsuranceOrderViewModel>> callBack);

    /**
     * The users who joined through the signed-in user (its 好友).
     */
    void accountQueryDownline(Page page, CallBack<Page<UserViewModel>> callBack);

    /**
     * The signed-in user's income from its 好友, newest first.
     */
    void accountQueryIncome(Page page, CallBack<Page<StatementViewModel>> callBack);

    void queryAd(QueryAdRequest request, CallBack<List<AdViewModel>> callBack);

    /**
     * roleType is a plain string placed after the page: args is [page, roleType].
     */
    void querySystemMsg(Page page, String roleType, CallBack<Page<SystemMsgViewModel>> callBack);

    /**
     * The whole Integer[] becomes one nested JSON array, so args is [[id, id, ...]]; a null
     * element stays null inside it.
     */
    void systemMsgSetMsgReaded(Integer[] msgIds, CallBack<Boolean> callBack);

    /**
     * How many of the signed-in user's system messages are unread.
     */
    void systemMsgGetUnReadCount(CallBack<Integer> callBack);

    void requirePublishGetUnReadCount(Integer id, CallBack<Integer> callBack);

    /**
     * args is empty; the data is read as a list of strings.
     */
    void requirePublishQueryUserRoles(CallBack<List<String>> callBack);

    /**
     * The demands that car owners put to the signed-in user's roles, newest first; the user has
     * read those it is given.
     */
    void requirePublishQuery(Page page, CallBack<Page<RequirePublishViewModel>> callBack);

    /**
     * The newest morning paper.
     */
    void queryMorningPager(CallBack<MorningPagerViewModel> callBack);

    /**
     * Data of any shape is accepted through CallBack<Object>; only success and message decide the
     * outcome.
     */
    void addAcrProduct(AcrProductViewModel product, CallBack<Object> callBack);

    void updateAcrProduct(AcrProductViewModel product, CallBack<Object> callBack);

    /**
     * The List<Integer> is posted as one nested array, args [[id, ...]]; an empty list sends [].
     */
    void acrProductDelete(List<Integer> acrProductIds, CallBack<Object> callBack);

    /**
     * Puts the auto-parts store's goods (all, or those asked for) into the user's retail store.
     */
    void acrProductMigrationToProduct(RequestMigration request, CallBack<ResponseMigration> callBack);

    /**
     * The store coupons bound to the auto-parts goods.
     */
    void getAcrGoodsBandCoupon(Integer acrProductId, CallBack<List<CouponBindViewModel>> callBack);

    /**
     * acrStoreId is a primitive int placed after the page: args is [page, acrStoreId].
     */
    void queryAcrLogisticsTemplate(Page page, int acrStoreId, CallBack<Page<AcrLogisticsTemplateViewModel>> callBack);

    void addAcrLogisticsTemplate(AcrLogisticsTemplateViewModel template, CallBack<Object> callBack);

    void acrLogisticsTemplateUpdate(AcrLogisticsTemplateViewModel template, CallBack<Object> callBack);

    void deleteAcrLogisticsTemplate(int acrTemplateId, CallBack<Object> callBack);

    /**
     * acrTemplateId is boxed, so a null goes out as JSON null in the second slot.
     */
    void queryAcrLogisticsTemplateDetail(Page page, Integer acrTemplateId, CallBack<Page<AcrLogisticsTemplateDetailViewModel>> callBack);

    void addDetailAcrLogisticsTemplate(AcrLogisticsTemplateDetailViewModel detail, CallBack<Object> callBack);

    void acrLogisticsTemplateUpdateDetail(AcrLogisticsTemplateDetailViewModel detail, CallBack<Object> callBack);

    /**
     * As with the other template calls, CallBack<Object> leaves the data untyped.
     */
    void deleteAcrLogisticsTemplateDetail(int acrTemplateDetailId, CallBack<Object> callBack);

    /**
     * The car-service stores of the directory.
     */
    void storeQuery(Page page, QueryStoreForCRequest request, FilterSortMap filterSortMap, CallBack<Page<StoreViewModel>> callBack);

    /**
     * The auto-parts store's trade with each customer store.
     */
    void acrOrderQueryStoreTrade(Page page, int storeId, CallBack<Page<StoreTradeStatisticViewModel>> callBack);
}
