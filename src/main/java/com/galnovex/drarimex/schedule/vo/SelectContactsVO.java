/*
 * Parcelable record of a contact's name, user id and a changed flag, passed between Android
 * components. writeToParcel writes name, id, then the flag as one byte, and the Parcel constructor
 * reads them back in that same order. CREATOR is the hook the platform uses to rebuild instances
 * and arrays. The class does not override equals, so two instances compare by identity.
 */
package com.galnovex.drarimex.schedule.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 被选择的人员信息列表
 */
public class SelectContactsVO implements Parcelable{
    private String contactName;  //人员名称
    private String cuserId;  //用户主键id
    private boolean ischange;//是否被点击过的
    
    public SelectContactsVO(){}
    
    /**
     * The read order must mirror writeToParcel exactly. Reordering one without the other would
     * swap name and id.
     */
    public SelectContactsVO(Parcel parcel){
        this.contactName = parcel.readString();
        this.cuserId = parcel.readString();
        // Any nonzero byte reads as true; the writer only ever emits 1 or 0.
        this.ischange = parcel.readByte()!=0;
    }
    
    /**
     * Android requires this public static field named CREATOR to unmarshal the class from a
     * Parcel.
     */
    public static final Creator<SelectContactsVO> CREATOR = new Creator<SelectContactsVO>() {
        @Override
        public SelectContactsVO createFromParcel(Parcel source) {
            return new SelectContactsVO(source);
        }

        @Override
        public SelectContactsVO[] newArray(int size) {
            return new SelectContactsVO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactName);
        dest.writeString(cuserId);
        dest.writeByte((byte) (ischange?1:0));
    }

    @Override
    public String toString() {
        // The flag is printed under the label "ischeck" although the field is ischange.
        return "SelectContactsVO{" +
                "contactName='" + contactName + '\'' +
                ", cuserId='" + cuserId + '\'' +
                ", ischeck=" + ischange +
                '}';
    }

    public String getCuserId() {
        return cuserId;
    }

    public void setCuserId(String cuserId) {
        this.cuserId = cuserId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public boolean getIschange() {
        return ischange;
    }

    public void setIschange(boolean ischeck) {
        this.ischange = ischeck;
    }
    
    
    
}
