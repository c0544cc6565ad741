package com.midario.framework.swiper;

import android.graphics.Bitmap;

import com.midario.framework.util.HexUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * What the audio and WisePad readers share: the waiter their calls block on, the card data the
 * device callbacks fill, and the default steps for amount, PIN and submission.
 */
public abstract class BaseSwiper implements Swiper {

    protected ResponseWaiter waiter;

    protected Hashtable<String, String> results = new Hashtable<String, String>();

    protected TransType transType;

    protected String amount;

    protected String pin;

    /** the card data set is final: encryptAndSubmit has put it together */
    private boolean submitted;

    @Override
    public SwipeResult swipeAlt(String factor, int timeoutSec) {
        return null;
    }

    @Override
    public boolean printBitmap(int index, Bitmap bitmap) {
        return false;
    }

    @Override
    public boolean printString(String text) {
        return false;
    }

    @Override
    public boolean setTransType(TransType transType) {
        this.transType = transType;
        return true;
    }

    @Override
    public ActionResult setAmount(String amount, int currency) {
        this.amount = amount;
        return ActionResult.OK;
    }

    @Override
    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * The steps of EncryptingSwiper (amount, account, PIN, order fields) run over this reader; the
     * finished set stays in results for drainResults.
     */
    @Override
    public ActionResult encryptAndSubmit(String factor, int timeout) {
        EncryptingSwiper submission = new EncryptingSwiper(this);
        submission.setTransType(transType);
        submission.setAmount(amount, 0);
        submission.setPin(pin);
        ActionResult result = submission.encryptAndSubmit(factor, timeout);
        if (result == ActionResult.OK) {
            results.putAll(submission.drainResults());
            submitted = true;
        }
        return result;
    }

    /**
     * A snapshot of the card data, then cleared; null while the card's data is not ready (a chip
     * card runs its EMV step in isReadyForTransaction).
     */
    @Override
    public Hashtable<String, String> drainResults() {
        if (!submitted && !isReadyForTransaction()) {
            return null;
        }
        submitted = false;
        Hashtable<String, String> snapshot = new Hashtable<String, String>(results);
        results.clear();
        return snapshot;
    }

    protected boolean isReadyForTransaction() {
        return results.get("PlainAccountKey") != null;
    }

    /**
     * The reader's encrypt command: "80fa00" P2 Lc data, zero-padded to 8-byte blocks. Lc is the
     * length of the data without padding; P2 01 marks text, which SUPER_TRANS sends as ASCII hex.
     */
    protected String encodeCommand(String data) {
        boolean text = transType == TransType.SUPER_TRANS;
        StringBuilder hex = new StringBuilder(text ? HexUtil.stringToHex(data) : data);
        int length = (hex.length() + 1) / 2;
        if (hex.length() % 2 != 0) {
            hex.append('F');
        }
        while (hex.length() % 16 != 0) {
            hex.append('0');
        }
        return String.format(Locale.US, "80fa00%02x%02x", text ? 1 : 0, length) + hex;
    }

    /** hex strings of whole 8-byte blocks; the device chains the MAC over them */
    protected List<String> splitIntoBlocks(byte[] data) {
        List<String> blocks = new ArrayList<String>();
        for (int i = 0; i < data.length; i += 8) {
            byte[] block = new byte[8];
            System.arraycopy(data, i, block, 0, Math.min(8, data.length - i));
            blocks.add(HexUtil.bytesToHex(block));
        }
        return blocks;
    }
}
