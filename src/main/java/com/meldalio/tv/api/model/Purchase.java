/*
 * Result of a purchase: success flag, message id and text, price and a purchasedUntil value, all
 * read-only after construction.
 */
package com.meldalio.tv.api.model;

public class Purchase {

    private String messageID;
    private String messageText;
    private double price;
    /**
     * Boxed Long, so unlike price it can be null when no value is given.
     */
    private Long purchasedUntil;
    private boolean success;

    public Purchase(){}

    public String getMessageID() {
        return messageID;
    }

    public String getMessageText() {
        return messageText;
    }

    public double getPrice() {
        return price;
    }

    public Long getPurchasedUntil() {
        return purchasedUntil;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "Purchase{" +
                "messageID='" + messageID + '\'' +
                ", messageText='" + messageText + '\'' +
                ", price=" + price +
                ", purchasedUntil=" + purchasedUntil +
                ", success=" + success +
                '}';
    }
}
