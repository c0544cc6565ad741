/*
 * Stand-in for the BBPOS WisePad Bluetooth card reader SDK (the M368 reader; no real device): the
 * reader's answers come from its own thread and are computed from simreader.SimulatedCard (card, PIN,
 * user at the keypad) and the reader key that the payment server shares.
 */
package com.bbpos.wisepad;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import simreader.SimulatedCard;
import simreader.SimulatedReader;

public class WisePadController {

	public enum BatteryStatus { LOW }
	public enum CheckCardMode { SWIPE_OR_INSERT }
	public enum CheckCardResult { NONE, MCR, ICC }
	public enum CurrencyCharacter { YUAN }
	public enum DisplayText { }
	public enum EmvOption { START }
	public enum Error { }
	public enum PhoneEntryResult { }
	public enum PinEntryResult { ENTERED, NO_PIN, CANCEL, TIMEOUT }
	public enum PrinterResult { }
	public enum StartEmvResult { }
	public enum TerminalSettingStatus { }
	public enum TransactionResult { APPROVED, TERMINATED }
	public enum TransactionType { GOODS }

	/** The reader's events and answers. */
	public interface WisePadControllerListener {
		void onAudioDeviceNotFound();
		void onBTv2Connected(BluetoothDevice device);
		void onBTv2Detected();
		void onBTv2DeviceListRefresh(List<BluetoothDevice> devices);
		void onBTv2DeviceNotFound();
		void onBTv2Disconnected();
		void onBTv2ScanStopped();
		void onBTv2ScanTimeout();
		void onBTv4Connected();
		void onBTv4DeviceListRefresh(List<BluetoothDevice> devices);
		void onBTv4Disconnected();
		void onBTv4ScanStopped();
		void onBTv4ScanTimeout();
		void onBatteryLow(BatteryStatus status);
		void onDevicePlugged();
		void onDeviceUnplugged();
		void onError(Error error);
		void onPrinterOperationEnd();
		void onRequestAdviceProcess(String tlv);
		void onRequestCheckServerConnectivity();
		void onRequestClearDisplay();
		void onRequestDisplayText(DisplayText text);
		void onRequestFinalConfirm();
		void onRequestInsertCard();
		void onRequestOnlineProcess(String tlv);
		void onRequestPinEntry();
		void onRequestPrinterData(int index, boolean flag);
		void onRequestReferProcess(String data);
		void onRequestSelectApplication(ArrayList<String> apps);
		void onRequestSetAmount();
		void onRequestTerminalTime();
		void onRequestVerifyID(String data);
		void onReturnAmount(String amount, String cashback);
		void onReturnAmount(Hashtable<String, String> data);
		void onReturnAmountConfirmResult(boolean confirmed);
		void onReturnBatchData(String tlv);
		void onReturnCancelCheckCardResult(boolean cancelled);
		void onReturnCheckCardResult(CheckCardResult cardResult, Hashtable<String, String> decodeData);
		void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);
		void onReturnDisableInputAmountResult(boolean success);
		void onReturnEmvCardBalance(boolean success, String balance);
		void onReturnEmvCardDataResult(boolean success, String tlv);
		void onReturnEmvCardNumber(String cardNumber);
		void onReturnEmvLoadLog(String[] logs);
		void onReturnEmvTransactionLog(String[] logs);
		void onReturnEnableInputAmountResult(boolean success);
		void onReturnEncryptDataResult(String encData, String ksn);
		void onReturnInjectSessionKeyResult(boolean success);
		void onReturnMagStripeCardNumber(CheckCardResult cardResult, String cardNumber);
		void onReturnPhoneNumber(PhoneEntryResult phoneResult, String phoneNumber);
		void onReturnPinEntryResult(PinEntryResult entryResult, Hashtable<String, String> data);
		void onReturnPrinterResult(PrinterResult printerResult);
		void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String value);
		void onReturnReversalData(String tlv);
		void onReturnStartEmvResult(StartEmvResult emvResult, String ksn);
		void onReturnTransactionLog(String log);
		void onReturnTransactionResult(TransactionResult transactionResult);
		void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> data);
		void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);
		void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> responses);
		void onReturnViposExchangeApduResult(String response);
		void onWaitingForCard(CheckCardMode mode);
	}

	private static WisePadController instance;
	private WisePadControllerListener listener;
	private ExecutorService thread = Executors.newSingleThreadExecutor();
	/** a cancel ends the user's wait that runs under an older generation */
	private volatile int generation;
	private volatile boolean checking;
	private String amount = "0";
	private final SimulatedReader reader = new SimulatedReader();

	public static synchronized WisePadController getInstance(Context context, WisePadControllerListener listener) {
		if (instance == null || instance.thread.isShutdown())
			instance = new WisePadController();
		instance.listener = listener;
		return instance;
	}

	private void later(Runnable r) {
		if (!thread.isShutdown())
			thread.execute(r);
	}

	/** Connects to the reader over Bluetooth (the link takes a moment). */
	public void startBTv2(final BluetoothDevice device) {
		later(new Runnable() {
			public void run() {
				try {
					// The link is only simulated: after a fixed 200 ms, a connection is always
					// reported for whichever device is passed, whereas the real SDK can fail to
					// connect.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				listener.onBTv2Connected(device);
			}
		});
	}

	/**
	 * This does nothing because the stub never scans; the real SDK stops a running Bluetooth scan.
	 */
	public void stopScanBTv2() {
	}

	public void stopBTv2() {
		generation++;
		reader.selection.offer(-1);
		later(new Runnable() {
			public void run() {
				listener.onBTv2Disconnected();
			}
		});
		thread.shutdown();
	}

	/** The reader drops the Bluetooth link by itself (switched off, out of range); returns once the app is told. */
	public static void linkLost() throws Exception {
		final WisePadController reader = instance;
		reader.thread.submit(new Runnable() {
			public void run() {
				reader.listener.onBTv2Disconnected();
			}
		}).get();
	}

	public void getDeviceInfo() {
		later(new Runnable() {
			public void run() {
				Hashtable<String, String> info = new Hashtable<String, String>();
				info.put("csn", SimulatedCard.csn);
				info.put("batteryLevel", SimulatedCard.batteryLow ? "3.4" : "4.1");
				listener.onReturnDeviceInfo(info);
			}
		});
	}

	/** Waits for a swipe or a chip card; a user who times out gets no answer. */
	public void checkCard(Hashtable<String, Object> params) {
		final int gen = ++generation;
		checking = true;
		final String randomNumber = String.valueOf(params.get("randomNumber"));
		later(new Runnable() {
			public void run() {
				if (SimulatedCard.batteryLow)
					listener.onBatteryLow(BatteryStatus.LOW);
				listener.onWaitingForCard(CheckCardMode.SWIPE_OR_INSERT);
				int act = SimulatedCard.userActs();
				if (gen != generation || act == SimulatedCard.TIMEOUT)
					return;
				checking = false;
				if (act == SimulatedCard.CANCEL) {
					listener.onReturnCancelCheckCardResult(true);
				} else if (SimulatedCard.chip) {
					listener.onReturnCheckCardResult(CheckCardResult.ICC, new Hashtable<String, String>());
				} else {
					Hashtable<String, String> card = SimulatedReader.swipedCard(randomNumber);
					card.put("ksn", SimulatedCard.csn);
					listener.onReturnCheckCardResult(CheckCardResult.MCR, card);
				}
			}
		});
	}

	/** answered only while a card check runs */
	public void cancelCheckCard() {
		generation++;
		if (!checking)
			return;
		checking = false;
		later(new Runnable() {
			public void run() {
				listener.onReturnCancelCheckCardResult(true);
			}
		});
	}

	public void getEmvCardNumber() {
		later(new Runnable() {
			public void run() {
				listener.onReturnEmvCardNumber(SimulatedCard.pan);
			}
		});
	}

	/** Shows the amount (yuan) on the reader; the user confirms it or not. */
	public void setAmount(String amount, String cashback, String currency, TransactionType type,
			CurrencyCharacter[] characters) {
		this.amount = amount;
		final int gen = generation;
		later(new Runnable() {
			public void run() {
				int act = SimulatedCard.userActs();
				if (gen == generation)
					listener.onReturnAmountConfirmResult(act == SimulatedCard.CONFIRM);
			}
		});
	}

	public void cancelSetAmount() {
		generation++;
	}

	/** PIN entry on the reader's keypad: the PIN encrypted with the reader key. */
	public void startPinEntry(final Hashtable<String, Object> params) {
		final int gen = generation;
		later(new Runnable() {
			public void run() {
				int act = SimulatedCard.userActs();
				if (gen != generation)
					return;
				Hashtable<String, String> data = new Hashtable<String, String>();
				data.put("ksn", SimulatedCard.csn);
				data.put("randomNumber", String.valueOf(params.get("randomNumber")));
				PinEntryResult result;
				if (act == SimulatedCard.CANCEL) {
					result = PinEntryResult.CANCEL;
					data.put("epb", "");
				} else if (act == SimulatedCard.TIMEOUT) {
					result = PinEntryResult.TIMEOUT;
					data.put("epb", "");
				} else if (SimulatedCard.pin == null || SimulatedCard.pin.length() == 0) {
					result = PinEntryResult.NO_PIN;
					data.put("epb", "");
				} else {
					result = PinEntryResult.ENTERED;
					data.put("epb", SimulatedCard.encryptedPin());
				}
				listener.onReturnPinEntryResult(result, data);
			}
		});
	}

	public void cancelPinEntry() {
		generation++;
	}

	/** Batch APDU, see SimulatedReader.batchApdu */
	public void viposBatchExchangeApdu(final Hashtable<Integer, String[]> commands) {
		later(new Runnable() {
			public void run() {
				listener.onReturnViposBatchExchangeApduResult(reader.batchApdu(commands));
			}
		});
	}

	/**
	 * EMV on the inserted chip card: amount, application choice, PIN on the keypad, terminal time
	 * and final confirmation, then the online request carries the card's TLV (PIN in tag 99).
	 */
	public void startEmv(final Hashtable<String, Object> params) {
		reader.selection.clear();
		final int gen = generation;
		later(new Runnable() {
			public void run() {
				listener.onRequestSetAmount();
				String[] apps = SimulatedCard.applications;
				if (apps.length > 1) {
					listener.onRequestSelectApplication(new ArrayList<String>(Arrays.asList(apps)));
					if (!reader.applicationChosen() || generation != gen) {
						listener.onReturnTransactionResult(TransactionResult.TERMINATED, new Hashtable<String, String>());
						return;
					}
				}
				listener.onRequestPinEntry();
				if (SimulatedCard.userActs() != SimulatedCard.CONFIRM || generation != gen) {
					listener.onReturnTransactionResult(TransactionResult.TERMINATED, new Hashtable<String, String>());
					return;
				}
				listener.onRequestTerminalTime();
				listener.onRequestFinalConfirm();
				listener.onRequestOnlineProcess(SimulatedReader.onlineTlv(params.get("randomNumber"), amount));
			}
		});
	}

	public void selectApplication(int index) {
		reader.selection.offer(index);
	}

	public void cancelSelectApplication() {
		reader.selection.offer(-1);
	}

	/**
	 * The time is ignored here; the real SDK hands it to the reader for the EMV transaction.
	 */
	public void sendTerminalTime(String time) {
	}

	/**
	 * The answer is ignored, so a false here does not stop the transaction as it would with the
	 * real SDK; startEmv goes straight on to the online request.
	 */
	public void sendFinalConfirmResult(boolean confirmed) {
	}

	/** vipos APDU exchange: each command is acknowledged with 9000 */
	public void viposExchangeApdu(String apdu) {
		later(new Runnable() {
			public void run() {
				listener.onReturnViposExchangeApduResult("9000");
			}
		});
	}

	/** online process result: the chip approves */
	public void sendOnlineProcessResult(String result) {
		// The result argument is ignored and APPROVED always follows; the real SDK passes the
		// issuer's response to the card, which decides the outcome.
		later(new Runnable() {
			public void run() {
				listener.onReturnTransactionResult(TransactionResult.APPROVED, new Hashtable<String, String>());
			}
		});
	}

	/** The TLV of the online request, by tag (lower case), plus maskedPAN, encTrack2Eq, encTrack2EqRandomNumber. */
	public static Hashtable<String, String> decodeTlv(String tlv) {
		return SimulatedReader.decodeTlv(tlv, true);
	}
}
