/*
 * Drives a card reader through its SDK and returns each answer synchronously. Each request method
 * (swipeCard, getCSN, encryptData) sends a command to the device, then blocks on the shared waiter
 * until the matching SDK callback stores its answer and signals the same code. The codes are 3 for
 * a swipe decode, 1 for the CSN, 7 for encrypted data and 6 for a MAC. stopOperation, onError and
 * onDetectInvalidCard signal -1 instead. The SDK is created and bound in the constructor, and
 * closeDevice stops and releases it.
 */
package com.midario.framework.swiper;

import android.content.Context;
import android.text.TextUtils;

import com.midario.framework.AppLog;
import com.midario.framework.swiper.listener.AppSelector;
import com.midario.framework.util.HexUtil;

import com.mset.cardswiper.CMsetSwiper;
import com.mset.cardswiper.CSwiperStateListener;
import com.mset.cardswiper.Convert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

/**
 * The instance passes itself to the SDK as its listener in initSdk, so the callback methods below
 * are the only way answers reach the blocked request methods.
 */
public class CMsetCardSwiper extends BaseSwiper implements CSwiperStateListener {
   private Context context;

   protected AppSelector listener;

   CMsetSwiper device = null;

   /**
    * Set true by the constructor and false by closeDevice. isSwiperReady reports this flag alone,
    * not whether the SDK connection succeeded.
    */
   public boolean ready = false;

   /**
    * Filled by onGetCSNCompleted. getCSN clears it before each request, so a timed-out read
    * returns null rather than an earlier serial.
    */
   private String csn = null;

   /**
    * Holds the swipe factor minus its last two characters, sent to the SDK as the transaction
    * submit time.
    */
   private String swipeTime = null;

   /**
    * Only stopOperation sets this to false. After the wait, swipeCard reads it to report
    * SWIPE_CANCEL rather than SWIPE_ERROR when no account came back.
    */
   private boolean running = true;

   /**
    * Written by onGetEncDataComplete. It is reset before each "13" or "14" request and by
    * stopOperation and onError, so encryptData returns null unless the current request's callback
    * arrived.
    */
   private String encData; // 针对密文数据

   /**
    * Static, so the latest MAC is shared by every instance; the "15" branch clears it before each
    * request, so a timeout or an error returns null.
    */
   private static String mac = null;

   public CMsetCardSwiper(Context context, AppSelector listener) {
      super();

      AppLog.info("CMSETSwiper", ">>>>CMSETSwiper<<<<");

      this.context = context;
      this.listener = listener;
      ready = true;
      // Created before initSdk connects the SDK, so every later request and callback share this
      // one waiter.
      waiter = new ResponseWaiter();
      initSdk();
   }

   /************************** 初始化SDK ***************************/
   private void initSdk() {
      AppLog.info("CMSETSwiper", ">>>>CMSETSwiper:initSdk<<<<");

      try {
         // If the SDK constructor throws, device stays null and swipeCard reports SWIPE_ERROR. An
         // exception from connectCSwiper is only logged, with device already set.
         if (device == null) {
            device =new CMsetSwiper(context, this);
            // 绑定服务
            device.connectCSwiper();
         }
      } catch (Exception e) {
         AppLog.info("CMSETSwiper", ">>>>CMSETSwiper:initSdk :Exception<<<<");
         e.printStackTrace();
      }
   }



   @Override
   public SwipeResult swipeCard(String infoStr, int timeOut) {
      // 时间戳 标志交易
      SwipeResult aResult = null;
      // With no SDK instance the swipe fails at once, without waiting.
      if (device == null) {
         aResult = new SwipeResult(SwipeStatus.SWIPE_ERROR);
         return aResult;
      }

      AppLog.info("CMSETSwiper", ">>>>swipeCard<<<<");
      AppLog.info("CMSETSwiper", infoStr);
      running = true;
      // Example: "123456XY" becomes "123456". infoStr needs at least two characters, or substring
      // throws.
      swipeTime = infoStr.substring(0, infoStr.length() - 2);

      // 发送PBOC交易请求 infoStr:不可以为null, 这里使用时间戳代替
      HashMap<String, String> tempMap = new HashMap<String, String>();
      tempMap.put("transaction_submitTime", swipeTime);
      tempMap.put("transaction_type", "Purchase.APReq");//增加交易类型
      device.startCSwiper(tempMap);

      try {
         // Waits up to timeOut for code 3, which onDecodeCompleted and onDecodeError signal. A
         // timeout returns SWIPE_TIMEOUT before the results are read.
         waiter.waitFor(timeOut, 3);
      } catch (TimeoutException e) {
         AppLog.warn("CMSETSwiper", "", e);
         aResult = new SwipeResult(SwipeStatus.SWIPE_TIMEOUT);
         return aResult;
      }

      // A PAN in the results is the only success test. onDecodeError and the abort callbacks clear
      // the results, so they land in the else branch.
      if (results.get("PlainAccountKey") != null) {
         aResult = new SwipeResult(SwipeStatus.SWIPE_OK, results.get("PlainAccountKey"));
         String isICC = results.get("isICC");
         // Only magnetic-stripe reads ("2") carry cardType, which onDecodeCompleted takes from the
         // service code.
         if ("2".equals(isICC)) {
            aResult.cardType = results.get("cardType");
         }
         return aResult;
      } else {
         if (running == false) {
            AppLog.debug("CMSETSwiper", "--isStop--" + running);
            aResult = new SwipeResult(SwipeStatus.SWIPE_CANCEL);
         } else {
            aResult = new SwipeResult(SwipeStatus.SWIPE_ERROR);
         }
         return aResult;
      }

   }

   /************************** 实现SDK接口 ***************************/
   @Override
   public String getCSN() {
      String strCSN = null;
      AppLog.info("CMSETSwiper", ">>>>getCSN<<<<");
      this.csn = null;

      device.getCSN();

      try {
         // Code 1 pairs with onGetCSNCompleted. A timeout is logged, not thrown, so the method
         // falls through and returns null.
         waiter.waitFor(30L, 1);
      } catch (TimeoutException e) {
         AppLog.warn("CMSETSwiper", "getCSN Exption", e);
      }

      AppLog.info("CMSETSwiper", ">>>>getCSN strCSN:<<<<" + this.csn);
      if (this.csn != null) {
         // Locale.US keeps the uppercase conversion independent of the device's locale.
         strCSN = this.csn.toUpperCase(Locale.US);
      }

      return strCSN;
   }

   /**
    * Dispatches on pinAlg. "13" encrypts zero-padded hex from formatData, "14" encrypts the digits
    * wrapped in a fixed frame, and "15" asks the device for a MAC. Any other value returns null
    * without contacting the device. Each branch waits up to 30 on its own code (7 for encryption,
    * 6 for the MAC), and tmkHex is passed to the device as given.
    */
   @Override
   public String encryptData(String data, String pinAlg, String tmkHex) {
      /********************* PIN 加密 校验码计算 ********************/

      String tmkKeyEnc = tmkHex;
      AppLog.info("CMSETSwiper", "encData-data index: " + pinAlg);
      AppLog.info("CMSETSwiper", tmkKeyEnc);

      String plainPinStr = null;

      if ("13".equals(pinAlg)) {
         plainPinStr = formatData(data,0);
         AppLog.info("CMSETSwiper", "encData-data-format");
         encData = null;
         // The number passed to the SDK matches pinAlg. The answer arrives through
         // onGetEncDataComplete, which signals 7.
         device.encryptDataEx(plainPinStr, tmkKeyEnc, 13, 0);
         try {
            waiter.waitFor(30L, 7);
         } catch (TimeoutException e) {
            AppLog.warn("CMSETSwiper", "", e);
         }
         // Returns what onGetEncDataComplete stored for this request, null after a timeout or an
         // error.
         return encData;

      } else if ("14".equals(pinAlg)) {
         // Example: data "123456" becomes "06123456FFFFFFFF", sixteen hex characters. Data of
         // another length changes the total length.
         plainPinStr = String.format("06%sFFFFFFFF", data);
         encData = null;
         device.encryptDataEx(plainPinStr, tmkKeyEnc, 14, 0);
         try {
            waiter.waitFor(30L, 7);
         } catch (TimeoutException e) {
            AppLog.warn("CMSETSwiper", "", e);
         }

         return encData;

      } else if ("15".equals(pinAlg)) {

         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         try {
            // Takes the bytes of data in the platform default charset, adds 0x80, pads with zeros
            // to an 8-byte boundary, then appends a fixed block of 0x80 and seven zeros. Example:
            // "1234567" is 7 bytes, 0x80 makes 8 so no zeros are added, and the extra block gives
            // 16 bytes, or 32 hex characters. "12345678" grows to 9 bytes, is padded to 16 and
            // ends at 24.
            baos.write(String.valueOf(data.toCharArray()).getBytes());
            baos.write(0x80);
            while (baos.size() % 8 != 0){
               baos.write(0x00);
            }
            baos.write(0x80);
            for (int i = 0; i < 7; i++) {
               baos.write(0x00);
            }

            plainPinStr=HexUtil.bytesToHex(baos.toByteArray());

         } catch (IOException e) {
            AppLog.debug("CMSETSwiper", "", e);
            try {
               baos.close();
            } catch (IOException e1) {
               AppLog.debug("CMSETSwiper", "", e1);
            }
         }

         AppLog.info("CMSETSwiper", "加密前Mac");

         mac = null;
         device.getMAC(plainPinStr, tmkKeyEnc);
         try {
            // Code 6 pairs with onGetMACComplete, which writes the static mac field.
            waiter.waitFor(30L, 6);
         } catch (TimeoutException e) {
            AppLog.warn("CMSETSwiper", "", e);
         }

         return mac;

      }

      return null;
   }

   //0填充规则的数据
   
   public  String  formatData(String data,int type) {
	   // Builds hex plaintext. Under SUPER_TRANS the characters of data are hex-encoded byte by
	   // byte. Otherwise data is already hex and is only parsed and re-encoded. transType is the
	   // inherited field.
	   StringBuffer result=new StringBuffer();
    
	   if(transType==TransType.SUPER_TRANS){
		    AppLog.info("devtrace","super");
	       result.append(Convert.bytesToHexString(data.getBytes()));
	   }else{
		   AppLog.info("devtrace","normal");
		   
		    result.append(Convert.bytesToHexString(HexUtil.hexToBytes(data)));
	   }
	   // Type 0 pads with "00" to a multiple of 16 hex characters. Example: "1234" gets six pairs
	   // and becomes "1234000000000000". Any type other than 0 or 1 returns the hex unpadded.
	   if(type==0){
		   int length=result.length();
		   while (length%16>0){
			   result.append("00");
			   length=result.length();
		   }
	   }else  if(type==1){
		  // Example for type 1: "1234" becomes "123480", is padded to "1234800000000000", and then
		  // gains "8000000000000000" for 32 characters in all.
		  result.append("80");
		  int length=result.length();
		   while (length%16>0){
			   result.append("00");
			   length=result.length();
		   }
		   result.append("8000000000000000");
	   }
	   return result.toString();
   }
   


   @Override
   public boolean closeDevice() {
      AppLog.info("CMSETSwiper", ">>>>closeDevice<<<<");
      // 先停止操作
      stopOperation();

      ready = false;
      // With device set to null afterwards, swipeCard returns SWIPE_ERROR at once.
      context = null;
      listener = null;

      if (device != null) {
         device.releaseCSwiper();
         device = null;
      }
      return true;
   }

   @Override
   public boolean isSwiperReady() {
      AppLog.debug("CMSETSwiper", ">>>>isSwiperReady<<<<" + ready);
      return ready;
   }

   @Override
   public boolean stopOperation() {
      AppLog.info("CMSETSwiper", ">>>>stopOperation<<<<");
      // A false running lets the waiting swipeCard report a cancel, and clearing the results drops
      // any partial decode.
      running = false;
      encData = null;
      results.clear();
      waiter.signal(-1);

      if(device!=null){
         device.stopCSwiper();
      }

      return true;
   }

   @Override
   public DeviceType getSwiperModel() {
      AppLog.debug("CMSETSwiper", ">>>>getSwiperModel<<<<");

      return DeviceType.CMSET_VOICE;
   }

   @Override
   public Hashtable<String, String> drainResults() {
      // Cloning then clearing gives the caller its own snapshot and leaves the table empty for the
      // next swipe.
      Hashtable<String, String> clone = (Hashtable<String, String>) results.clone();
      results.clear();
      return clone;
   }

   // ////////////////////// ICC Call back///////////////////

   @Override
   public void onGetCSNCompleted(String csn) {

      AppLog.debug("CMSETSwiper", "onGetCSNCompleted: " + csn);
      // The value is stored before the signal, so getCSN sees it as soon as it is released.
      this.csn = csn;
      waiter.signal(1);
   }

   @Override
   public void onGetPanComplete(String pan, String track2, String track3, boolean isIc) {
      AppLog.debug("CMSETSwiper", ">>>>onGetPanComplete<<<<");
   }

   @Override
   public void onDecodeCompleted(String swipeType, HashMap<String, String> tlvMap, boolean isICChip) {
      AppLog.debug("CMSETSwiper", tlvMap.keySet().toString());
      // The IC branch also records dcdata and icnumber and marks isICC "1". The stripe branch
      // instead adds cardType and marks isICC "2".
      if (isICChip) {
         // IC卡

         results.put("PlainAccountKey", tlvMap.get("pan"));
         results.put("dcdata", tlvMap.get("transaction_DCData"));
         String dynamicKeyData = tlvMap.get("transaction_dynamicKeyData");
         results.put("dynamicKeyData", dynamicKeyData.toUpperCase(Locale.US));
         String track_data = tlvMap.get("transaction_track2Data");
         // 补齐40位
         track_data = EncryptingSwiper.padTo40(track_data.toUpperCase(Locale.US));
         results.put("track2", track_data);
         results.put("icnumber", tlvMap.get("transaction_ICNumber"));
         // 卡类型 1--IC卡 2--磁条卡
         results.put("isICC", "1");

      } else {
         // 磁条卡

         results.put("PlainAccountKey", tlvMap.get("pan"));
         String dynamicKeyData = tlvMap.get("transaction_dynamicKeyData");
         results.put("dynamicKeyData", dynamicKeyData.toUpperCase(Locale.US));
         String track_data = tlvMap.get("transaction_track2Data");
         track_data = EncryptingSwiper.padTo40(track_data.toUpperCase(Locale.US));
         results.put("track2", track_data);
         String serviceCode = tlvMap.get("serviceCode");
         // 添加卡类型
         if (!TextUtils.isEmpty(serviceCode)) {
            // Example: service code "201" gives cardType "2". An empty or absent code adds no
            // cardType.
            results.put("cardType", serviceCode.substring(0, 1));
         }
         results.put("isICC", "2");

      }
      // The signal comes after every put, so swipeCard reads a complete table.
      waiter.signal(3);
   }

   @Override
   public void onDecodeError() {
      AppLog.debug("CMSETSwiper", ">>>>onDecodeError<<<<");
      // With the PAN gone and running still true, swipeCard reports SWIPE_ERROR.
      results.clear();
      waiter.signal(3);
   }

   @Override
   public void onDetectIcc() {
      AppLog.debug("CMSETSwiper", "检测到IC卡插入,正在读取IC卡数据...");
   }

   @Override
   public void onDetectIcc(ArrayList<String> appList) {
      AppLog.debug("CMSETSwiper", "检测到多应用IC卡插入,正在读取IC卡数据...");
      // 对于多应用的IC卡,需要选择
      listener.selectApplication(appList, new ICCTransCallback(this));
   }

   @Override
   public void onDetectInvalidCard() {
      AppLog.debug("CMSETSwiper", ">>>>onDetectInvalidCard<<<<");
      results.clear();
      // Clearing the results and signalling -1 ends a waiting swipe with no PAN.
      waiter.signal(-1);
   }

   @Override
   public void onEncryptedComleted(String type, HashMap<String, String> data) {
      AppLog.debug("CMSETSwiper", ">>>>onEncryptedComleted<<<<");
   }

   @Override
   public void onError(int code, String message) {
      AppLog.debug("CMSETSwiper", ">>>>onError<<<<int arg0, String arg1 =" + message);
      // Clears both the encryption output and the results, so whichever request is waiting returns
      // null or an error status.
      encData = null;
      results.clear();
      waiter.signal(-1);
   }

   @Override
   public void onGetBalanceComplete(String balance, String currency) {
      AppLog.debug("CMSETSwiper", ">>>>onGetBalanceComplete<<<<");
   }

   @Override
   public void onGetMACComplete(String mac) {
      AppLog.debug("CMSETSwiper", "mac: " + mac);

      // The field is static, so the class name is needed to assign it past the same-named
      // parameter.
      CMsetCardSwiper.mac = mac;
      waiter.signal(6);
   }

   @Override
   public void onGetEncDataComplete(String data) {
      AppLog.debug("CMSETSwiper", "result: " + data);

      // Stored before signal 7, so encryptData returns this value once released.
      encData =  data;
      waiter.signal(7);
   }

   @Override
   public void onDeviceLowPower(String battery) {
      AppLog.info("CMSETSwiper", ">>>>onDeviceLowPower : battery<<<<"+battery);
      // Only a listener that also implements BatteryLowListener is told. After closeDevice the
      // null listener is skipped.
      if(listener != null && listener instanceof BatteryLowListener){
         ((BatteryLowListener)listener).onBatteryLow();
      }
   }

   @Override
   public void onGetTransLogComplete(String log, int count, String status) {
      AppLog.debug("CMSETSwiper", ">>>>onGetTransLogComplete<<<<");
   }

   @Override
   public void onICResponse(int code, byte[] data, byte[] status) {
      AppLog.debug("CMSETSwiper", ">>>>onICResponse<<<<");
   }

   @Override
   public void onNoDeviceDetected() {
      AppLog.debug("CMSETSwiper", ">>>>onNoDeviceDetected<<<<");
   }

   @Override
   public void onWaitSwipeTimeout() {
      AppLog.debug("CMSETSwiper", ">>>>onWaitSwipeTimeout<<<<");
   }

   @Override
   public void onDevicePlugged() {
      AppLog.debug("CMSETSwiper", ">>>>onDevicePlugged<<<<");
   }

   @Override
   public void onDeviceUnplugged() {
      AppLog.debug("CMSETSwiper", ">>>>onDeviceUnplugged<<<<");
   }

   @Override
   public void onWaitingForCardSwipe() {
      AppLog.info("CMSETSwiper", ">>>>onWaitingForCardSwipe<<<<");
   }

   @Override
   public void onWaitingForCryptoData() {
      AppLog.debug("CMSETSwiper", ">>>>onWaitingForCryptoData<<<<");
   }

   @Override
   public void onWaitingForDevice() {
      AppLog.info("CMSETSwiper", ">>>>onWaitingForDevice<<<<");
   }

   @Override
   public void onWaitingForICCard() {
      AppLog.info("CMSETSwiper", ">>>>onWaitingForICCard<<<<");
   }
}
