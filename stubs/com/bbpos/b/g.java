/* Stand-in for the BBPOS audio-jack card reader SDK (obfuscated names as the app calls them): no real device; it reads simreader.SimulatedCard. */
package com.bbpos.b;

import java.util.ArrayList;
import java.util.Hashtable;

/** The reader's listener; what each method reports is in its comment. */
public interface g {
	void a(b_2 batteryStatus); // battery low
	void a(c_2 checkCardMode); // waiting for card
	void a(d result, Hashtable<String, String> cardInfo); // card result
	void a(e displayText);
	void a(h error);
	void a(i nfcDataResult, String data, int length);
	void a(j startEmvResult, String ksn);
	void a(k settingResult); // update terminal setting
	void a(k settingResult, String setting); // read terminal setting
	void a(l transactionResult, Hashtable<String, String> transactionInfo);
	void a(String batchData);
	void a(String epb, String ksn); // encrypt PIN result
	void a(ArrayList<String> applications); // select application
	void a(Hashtable<String, String> deviceInfo);
	void a(boolean isSuccess); // cancel check card
	void a(boolean isSuccess, String apdu); // APDU with PKCS#7 padding
	void a(boolean isSuccess, String apdu, int apduLength);
	void a(boolean isSuccess, String ksn, String atr, int atrLength); // power on ICC
	void b(); // request PIN
	void b(String transactionLog);
	void b(String encryptedData, String ksn);
	void b(Hashtable<Integer, String> data); // batch APDU result
	void b(boolean isSuccess); // power off ICC
	void b(boolean isSuccess, String cardData); // EMV card data
	void b(boolean isSuccess, String ksn, int length); // power on NFC
	void c(String reversalData);
	void c(Hashtable<String, String> ksn); // KSN, key "csn"
	void c(boolean isSuccess); // power off NFC
	void d(); // request terminal time
	void d(String apdu); // vipos APDU result
	void d(boolean isHere);
	void e(String pan); // EMV card number
	void f(String idData); // verify ID
	void f_(); // request set amount
	void g(); // no device detected
	void g(String tlv); // request online process
	void g_(); // check server connectivity
	void h(); // device plugged
	void h(String tlv); // refer process
	void h_(); // clear display
	void i(); // device unplugged
	void i(String tlv); // advice process
	void i_(); // final confirm
	void j(); // power down
}
