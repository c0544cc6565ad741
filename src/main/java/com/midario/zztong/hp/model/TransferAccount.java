package com.midario.zztong.hp.model;

import java.io.Serializable;

/**
 * The card that a super transfer or a repayment pays into: the number as typed (shown) and the
 * holder's name. The account number is the card number without its spaces.
 */
public class TransferAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String cardNo;
    private final String name;

    public TransferAccount(String cardNo, String name) {
        this.cardNo = cardNo;
        this.name = name;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getName() {
        return name;
    }

    public String getAccountNo() {
        return cardNo.replace(" ", "");
    }
}
