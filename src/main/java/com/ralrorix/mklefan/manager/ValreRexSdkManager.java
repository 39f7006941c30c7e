/*
 * Wraps a payment and authorization SDK bound to one Context. init starts the SDK asynchronously;
 * coreHandler's initCallback stores the resulting sdk and rebuilds a saved access token from
 * SharedPreferences. queryPrice fetches goods services and shows a dialog with one radio button
 * per payment, and its Pay button calls subscribe. subscribe checks the login, sends the order,
 * and once the order is accepted runs servicePlayAuth, which passes a play URL to the registered
 * ValreRexSdkHandler. The sdk, the chosen service and payment, and the dialog views are state
 * shared across these callbacks, and initCallback must have set sdk before any other SDK call is
 * made.
 */
package com.ralrorix.mklefan.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;
import cn.valrerex.sdk.core.service.ValreRexCoreService;
import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.Order;
import cn.valrerex.sdk.pay.bean.PayInfo;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.pay.handler.ValidateHandler;
import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.user.auth.AuthHandler;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;

import com.ralrorix.mklefan.Constants;
import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.RSA;

import java.util.List;

public class ValreRexSdkManager {

    private static final String TAG = "ValreRexSdkManager";
    /**
     * Receives play URLs from servicePlayAuth and serviceAuth; when it is null, those URLs are
     * dropped.
     */
    private ValreRexSdkHandler mValreRexSdkHandler;
    /**
     * Each constructor call replaces this, so getInstance returns the most recently constructed
     * manager, or null if none has been built yet.
     */
    private static ValreRexSdkManager mValreRexSdkManager = null;
    /**
     * Null until initCallback runs; init relies on this null check so the SDK is started only
     * once.
     */
    private ValreRexCoreSdk sdk = null;
    private Context mContext;
    /**
     * Filled either from SharedPreferences in initCallback or from the authorize result in
     * UserAuthHandler.
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * These three views belong to the most recent payment dialog; onRadioButtonClicked writes into
     * them when the selection changes.
     */
    private RadioGroup payTypeGroup;
    private TextView name;
    private TextView price;
    /**
     * Id of the last checked radio button. It equals the button's flat position across every
     * payment of every service, in list order.
     */
    private int index = 0;
    /**
     * Result of the last accepted price query; subscribe and onRadioButtonClicked both read it.
     */
    private List<GoodsService> services;
    private GoodsService currentService;
    private Payment currentPayment;
    private String validId;
    /**
     * The Pay button goes ahead only while this is false.
     */
    private boolean needValidateOrder = false;
    private SubscribeInfo subscribeInfo;
    ValreRexCoreHandler coreHandler = new ValreRexCoreHandler() {
        @Override
        public String encryptByRSA(String data) {
            // If RSA.encrypt throws, the stack trace is printed and an empty string is returned to
            // the SDK instead.
            String encryptData = "";
            try {
                encryptData = RSA.encrypt(data);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return encryptData;
        }

        @Override
        public void initCallback(String resultCode, String resultDesc, ValreRexCoreSdk sdk) {
            Log.i(TAG,"initCallback: resultCode = " + resultCode + ", resultDesc = " + resultDesc + ", sdk = " + sdk);
            // The sdk is stored before the result code is checked, so it is kept even when
            // initialization reports a failure.
            ValreRexSdkManager.this.setSdk(sdk);
            if(ResultCode.SUCCESS.name().equals(resultCode)){
                SharedPreferences user_info = mContext.getSharedPreferences(Constants.USER_LOGIN_ID,
                        Context.MODE_PRIVATE);
                // Reads the same three keys that UserAuthHandler writes, with empty strings as
                // defaults when nothing was saved.
                String userid = user_info.getString("userid","");
                String usernum = user_info.getString("usernum","");
                String accesstoken = user_info.getString("accesstoken","");
                ValreRexSdkManager.this.mAccessToken = new Oauth2AccessToken();
                ValreRexSdkManager.this.mAccessToken.setUserId(userid);
                ValreRexSdkManager.this.mAccessToken.setToken(accesstoken);
                ValreRexSdkManager.this.mAccessToken.setUsernum(usernum);
            }else{
                Log.e(TAG,"ValreRexCoreService init failed, " + resultDesc);
                Toast toast = Toast.makeText(mContext, resultDesc, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    };

    /**
     * One listener is shared by every payment radio button, and the button's id identifies the
     * choice.
     */
    View.OnClickListener radioBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ValreRexSdkManager.this.onRadioButtonClicked(v);
        }
    };

    ValidateHandler validateHandler = new ValidateHandler() {
        @Override
        public void onResult(String resultCode, String resultDesc, String externalOrderId, Order order) {
        }
    };

    public ValreRexSdkManager(Context context) {
        mContext = context;
        // Registers this object as the static instance that getInstance returns.
        mValreRexSdkManager = this;
    }
    public static ValreRexSdkManager getInstance() {
        return mValreRexSdkManager;
    }
    public void setHandler(ValreRexSdkHandler handler){
        mValreRexSdkHandler = handler;

    }
    public ValreRexCoreSdk getSdk() {
        return sdk;
    }

    public void setSdk(ValreRexCoreSdk sdk) {
        this.sdk = sdk;
    }

    public void setContext(Context context){
        mContext = context;
    }

    public void init(){
        // Initialization is asynchronous, so sdk stays null until initCallback arrives. A second
        // call made before then starts the service again.
        if(this.sdk == null){
            ValreRexCoreService.init(mContext,coreHandler);
        }
    }
    public void release(){
        // Requires initCallback to have set sdk first.
        this.sdk.release(mContext);
    }
    /**
     * Besides checking, this starts the SDK's authorize flow when the token is missing or invalid
     * and returns false. The caller therefore stops, and the user has to repeat the action after
     * UserAuthHandler has saved a token.
     */
    private boolean isLogin() {
        if(this.mAccessToken != null && this.mAccessToken.isSessionValid()) {
            return true;
        }else{
            sdk.authorize(mContext,Constants.APP_KEY,Constants.APP_SECRET,new UserAuthHandler());
            return false;
        }
    }

    class UserAuthHandler implements AuthHandler {

        @Override
        public void onComplete(Bundle values) {
            // Parses the token from the result bundle and persists it only when the session is
            // valid; commit writes synchronously, so the values are on disk before this method
            // returns.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            if(mAccessToken.isSessionValid()){
                Log.i(TAG, "accessToken obtained");
                SharedPreferences user_info = mContext.getSharedPreferences(Constants.USER_LOGIN_ID,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = user_info.edit();
                editor.putString("userid",mAccessToken.getUserId());
                editor.putString("usernum",mAccessToken.getUsernum());
                editor.putString("accesstoken",mAccessToken.getToken());
                editor.commit();
            } else {
                Log.i(TAG, "code=" + values.getString("code"));
            }
        }
    }
    /**
     * Asks the SDK for sales prices and, when the result code is ACCEPTED and the list is not
     * empty, builds the payment dialog from the list. Any other result code is shown as a toast
     * with the code and description.
     */
    public void queryPrice(QueryPriceInfo info) {
        sdk.querySalesPrice(mContext,info,new QueryPriceHandler() {
            @Override
            public void onResult(String resultCode, String resultDesc, List<GoodsService> goodsServiceList) {
                String detailMsg = String.format("resultCode=%s, resultDesc=%s", resultCode, resultDesc);
                Log.d(TAG, detailMsg);
                if(ResultCode.ACCEPTED.name().equals(resultCode)) {
                    ValreRexSdkManager.this.services = goodsServiceList;
                    Log.d(TAG, "services.size=" + (goodsServiceList == null ? 0 : goodsServiceList.size()));
                    if(goodsServiceList != null && goodsServiceList.size() > 0) {
                        View inFlater = LayoutInflater.from(mContext).inflate(R.layout.dialog_payment, null);
                        payTypeGroup = (RadioGroup) inFlater.findViewById(R.id.payTypeGroup);
                        name = (TextView) inFlater.findViewById(R.id.nameValTxt);
                        price = (TextView) inFlater.findViewById(R.id.priceValTxt);
                        Dialog alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom).
                                setTitle("支付方式").
                                setView(inFlater).
                                setPositiveButton("支付", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(needValidateOrder == false){
                                            // The resource id is read from the query's goods
                                            // properties under the key "resourceId" and cast to
                                            // String.
                                            subscribe((String) info.getGoodsProperties().get("resourceId"));
                                        }
                                    }
                                }).
                                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();
                        alertDialog.show();
                        // Gives the radio buttons ids 0, 1, 2 and so on, one for each payment in
                        // nested order. For example, service A with payments p1 and p2 plus
                        // service B with p3 gives ids 0, 1 and 2, with id 2 meaning B and p3.
                        // Button 0 is checked and preselects its pair.
                        int tmpIndex = 0;
                        for (GoodsService goodsService : goodsServiceList) {
                            for(Payment payment : goodsService.getPayments()){
                                RadioButton radionBtn = new RadioButton(mContext);
                                if(tmpIndex == 0){
                                    radionBtn.setChecked(true);
                                    ValreRexSdkManager.this.currentService = goodsService;
                                    ValreRexSdkManager.this.currentPayment = payment;
                                }
                                radionBtn.setId(tmpIndex);
                                radionBtn.setText(payment.getName());
                                radionBtn.setOnClickListener(radioBtnClick);
                                payTypeGroup.addView(radionBtn);
                                tmpIndex++;
                            }
                        }
                        // The initial labels come from the first service and its first payment,
                        // which match button 0.
                        name.setText(goodsServiceList.get(0).getServiceInfo().getName());
                        // The amount is divided by 100 and shown with two decimals, so an amount
                        // of 1990 is shown as 19.90.
                        price.setText(String.format("%.2f",Double.parseDouble((goodsServiceList.get(0).getPayments().get(0).getAmount() + "")) / 100));
                    }
                } else {
                    Toast toast = Toast.makeText(mContext, detailMsg, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
    }

    /**
     * Turns the clicked button's id back into a service and payment pair by walking the lists in
     * the same nested order that queryPrice used to assign ids. Both methods must keep that order
     * in step.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton)view).isChecked();
        if(checked){
            index = view.getId();
            if(services == null || services.size() <= 0){
                return;
            }
            int tmpIndex = 0;
            for(GoodsService goodsService : services){
                // Set when the match is found so that the outer loop stops too.
                boolean loop = false;
                for(Payment payment : goodsService.getPayments()){
                    if(tmpIndex == index){
                        currentService = goodsService;
                        currentPayment = payment;
                        name.setText(goodsService.getServiceInfo().getName());
                        price.setText(String.format("%.2f",Double.parseDouble((payment.getAmount()+"")) / 100));
                        loop = true;
                        break;
                    }
                    tmpIndex ++;
                }
                if(loop){
                    break;
                }
            }

        }
    }

    private void subscribe(String resourceId) {
        // Three guards run in order: login, which may start authorization; a non-empty price query
        // result; and a current selection.
        if(!isLogin()) {

            return;
        }

        if(services == null || services.size() < 1) {
            Toast toast = Toast.makeText(mContext, "批价失败，无法订购！", Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        if(currentService == null || currentPayment == null) {
            Toast toast = Toast.makeText(mContext, "currentService或者currentPayment不可以为空", Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        subscribeInfo = new SubscribeInfo();
        subscribeInfo.setUserId(mAccessToken.getUserId());
        subscribeInfo.setUsernum(mAccessToken.getUsernum());
        subscribeInfo.setAccessToken(mAccessToken.getToken());
        subscribeInfo.setServiceInfo(currentService.getServiceInfo());// Goods信息从接口查询出来
        subscribeInfo.setProlongAuthSupport(currentService.getServiceInfo().isSupportProlongAuth());
        // Auto subscription is turned on only when both the service and the chosen payment support
        // it.
        if(currentService.getServiceInfo().isAutoSubscriptionSupport() && currentPayment.isAutoSubscriptionSupport()) {
            subscribeInfo.setAutoSubscription(true);
        } else {
            subscribeInfo.setAutoSubscription(false);
        }
        PayInfo pay = new PayInfo();//从GoodsService接口POJO中Payment相关getter方法获取
        pay.setCharge(currentPayment.getCharge());
        pay.setPaymentCode(currentPayment.getCode());
        // Any amount above -1 takes the amount of the service's first payment; otherwise the
        // service's last price is used.
        if(currentPayment.getAmount() > -1) {
            pay.setAmount(currentService.getPayments().get(0).getAmount());
        } else {
            pay.setAmount(currentService.getLastPrice());
        }
        subscribeInfo.setPayInfo(pay);
        subscribeInfo.setMainDeliveryItem(currentService.getMainDeliveryItem());//从GoodsService接口MainDeliveryItem POJO中获取
        Goods goods = new Goods();
        goods.setId(Constants.GOODS_ID);
        goods.setType(Constants.GOODS_TYPE);
        goods.setResourceId(resourceId);
        goods.setName(currentService.getServiceInfo().getName());
        subscribeInfo.setGoods(goods);
        // An ACCEPTED result with a non-null order shows the order status and goes on to play
        // authorization. NEED_VALIDATE_ORDER shows nothing, and any other result shows a toast
        // with the code, description and validId.
        sdk.subscribe(mContext, currentService, currentPayment, mAccessToken, goods, new SubscribeHandler() {
            @Override
            public void onResult(String resultCode, String resultDesc, String externalOrderId, Order order, String validId, String imageHexStream) {
                String detailMsg = String.format("resultCode=%s, resultDesc=%s, validId=%s", resultCode, resultDesc, validId);
                Log.d(TAG, detailMsg);
                if(ResultCode.ACCEPTED.name().equals(resultCode) && order != null) {
                    Toast toast = Toast.makeText(mContext, "订购状态="+order.getStatus(), Toast.LENGTH_LONG);
                    toast.show();
                    servicePlayAuth(resourceId);
                } else {
                    if(!ResultCode.NEED_VALIDATE_ORDER.name().equals(resultCode)) {
                        Toast toast = Toast.makeText(mContext, detailMsg, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });
    }


    /**
     * Returns null for an empty array; otherwise BitmapFactory decodes it, which also gives null
     * for data it cannot decode.
     */
    public Bitmap bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * On SUCCESS this uses the full play URL. Otherwise it uses the trial URL when a response is
     * present. A non-empty URL is passed to the handler either way.
     */
    private void servicePlayAuth(String resourceId) {
        sdk.serviceAuth(mContext, mAccessToken.getUserId(), mAccessToken.getToken(), resourceId, "POMS_PROGRAM_ID", Codec.normal,new ServiceAuthHandler() {
            @Override
            public void onResult(String resultCode, String resultDesc, AuthInfo authInfo, PlayExtResponse playExtResponse) {

                String playUrl = "";
                if (ResultCode.SUCCESS.name().equals(resultCode)) {
                    playUrl = playExtResponse.getPlayUrl();
                    String msg = String.format("鉴权成功！播放地址为: %s", playUrl);
                }else {
                    if(playExtResponse != null){
                        playUrl=playExtResponse.getPlayUrl4Trial();
                    }
                    String msg = String.format("鉴权失败！试播地址为: %s", playUrl);
                }
                if(ValreRexSdkManager.this.mValreRexSdkHandler !=null
                        && !TextUtils.isEmpty(playUrl)) {
                    ValreRexSdkManager.this.mValreRexSdkHandler.getPlayUrl(playUrl);
                }
            }
        });
    }
    /**
     * Public form of play authorization. If the user is not logged in, it returns without calling
     * authResultHandler. On SUCCESS it only forwards the play URL. On failure it reports false to
     * authResultHandler.
     */
    public void serviceAuth(String resourceId,final ServiceAuthResultHandler authResultHandler) {
        if(!isLogin()) {

            return;
        }
        sdk.serviceAuth(mContext, mAccessToken.getUserId(), mAccessToken.getToken(), resourceId, "POMS_PROGRAM_ID", Codec.normal,new ServiceAuthHandler() {
            @Override
            public void onResult(String resultCode, String resultDesc, AuthInfo authInfo, PlayExtResponse playExtResponse) {

                Log.i(TAG, "serviceAuth onResult: resultCode = " + resultCode
                        + ", resultDesc = " + resultDesc);
                boolean result = ResultCode.SUCCESS.name().equals(resultCode);
                if (result) {
                    String msg = String.format("鉴权成功！播放地址为: %s", playExtResponse.getPlayUrl());
                    if(ValreRexSdkManager.this.mValreRexSdkHandler !=null
                            && !TextUtils.isEmpty(playExtResponse.getPlayUrl())) {
                        ValreRexSdkManager.this.mValreRexSdkHandler.getPlayUrl(playExtResponse.getPlayUrl());
                    }
                } else {
                    String playUrl = "";
                    if(playExtResponse != null){
                        playUrl=playExtResponse.getPlayUrl4Trial();
                    }
                    String msg = String.format("鉴权失败！试播地址为: %s", playUrl);
                    if(authResultHandler != null){
                        authResultHandler.getResult(result);
                    }
                }

            }
        });
    }
    /**
     * Callback that receives a non-empty play URL after play authorization.
     */
    public interface ValreRexSdkHandler{
        void getPlayUrl(String playUrl);
    }
    /**
     * In this class it is called only from the failure branch of serviceAuth, so it always
     * receives false.
     */
    public interface ServiceAuthResultHandler{
        void getResult(boolean result);
    }
}
