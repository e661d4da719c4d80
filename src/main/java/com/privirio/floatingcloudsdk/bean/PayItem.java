/*
 * Carries one purchasable item as eight string fields, set through the setters and read by the pay
 * screens. The Parcelable part writes the fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. CREATOR uses that constructor to rebuild items, for example
 * from a Bundle. Nothing here checks or converts values.
 */
package com.privirio.floatingcloudsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One purchasable amount of a pay channel (an Item of the PayItems reply). Parcelable, because
 * the pay screens pass lists of them in their arguments under "pay_items".
 */
public class PayItem implements Parcelable {
    private String id;
    private String amount;
    private String jb;
    private String payDescription;
    private String vip;
    private String itemType;
    private String cardType;
    private String matchTicket;

    /**
     * Empty constructor for building an item field by field through the setters.
     */
    public PayItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one method without the other shifts every later value into the wrong
     * field.
     */
    protected PayItem(Parcel in) {
        id = in.readString();
        amount = in.readString();
        jb = in.readString();
        payDescription = in.readString();
        vip = in.readString();
        itemType = in.readString();
        cardType = in.readString();
        matchTicket = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so unset fields come back as null after the round trip.
        dest.writeString(id);
        dest.writeString(amount);
        dest.writeString(jb);
        dest.writeString(payDescription);
        dest.writeString(vip);
        dest.writeString(itemType);
        dest.writeString(cardType);
        dest.writeString(matchTicket);
    }

    @Override
    public int describeContents() {
        // 0, since the item holds no file descriptors.
        return 0;
    }

    /**
     * Used by Android to rebuild single items and item arrays from a Parcel, as when a list of
     * them is read back from fragment arguments.
     */
    public static final Creator<PayItem> CREATOR = new Creator<PayItem>() {
        @Override
        public PayItem createFromParcel(Parcel in) {
            return new PayItem(in);
        }

        @Override
        public PayItem[] newArray(int size) {
            return new PayItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getJb() {
        return jb;
    }

    public void setJb(String jb) {
        this.jb = jb;
    }

    public String getPayDescription() {
        return payDescription;
    }

    public void setPayDescription(String payDescription) {
        this.payDescription = payDescription;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getMatchTicket() {
        return matchTicket;
    }

    public void setMatchTicket(String matchTicket) {
        this.matchTicket = matchTicket;
    }
}
