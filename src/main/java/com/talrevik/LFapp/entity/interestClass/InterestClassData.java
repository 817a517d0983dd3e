package com.talrevik.LFapp.entity.interestClass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of an XML course catalogue: its section title, name, course item (the class name the
 * server knows), price, and for the live/paid catalogues its intro, class id and room id.
 */
public class InterestClassData implements Parcelable {
    private int index;
    private String name;
    private String title;
    private String money;
    private String item;
    private String into;
    private String classId;
    private String roomID;

    /** A recorded-course catalogue entry: index in its section, name, section title, price, item. */
    public InterestClassData(int index, String name, String title, String money, String item) {
        this.index = index;
        this.name = name;
        this.title = title;
        this.money = money;
        this.item = item;
    }

    /** A live/paid catalogue entry: index, name, into, item, section title, class id, price. */
    public InterestClassData(int index, String name, String into, String item, String title, String classId, String money) {
        // The recorded-course constructor leaves into, classId and roomID null. Parcel writes and
        // reads these nulls as they are.
        this(index, name, title, money, item);
        this.into = into;
        this.classId = classId;
        // For a live or paid entry, roomID is always the same as the class id.
        this.roomID = classId;
    }

    /**
     * Reads in exactly the order writeToParcel writes: index, name, title, money, item, into,
     * classId, roomID. A field added to one side must go at the same place in the other.
     */
    protected InterestClassData(Parcel in) {
        index = in.readInt();
        name = in.readString();
        title = in.readString();
        money = in.readString();
        item = in.readString();
        into = in.readString();
        classId = in.readString();
        roomID = in.readString();
    }

    public static final Creator<InterestClassData> CREATOR = new Creator<InterestClassData>() {
        @Override
        public InterestClassData createFromParcel(Parcel in) {
            return new InterestClassData(in);
        }

        @Override
        public InterestClassData[] newArray(int size) {
            return new InterestClassData[size];
        }
    };

    public String getName() { return name; }
    public String getTitle() { return title; }
    public String getMoney() { return money; }
    /**
     * money is the only field that can change after construction.
     */
    public void setMoney(String money) { this.money = money; }
    public String getItem() { return item; }
    public String getInto() { return into; }
    public String getClassId() { return classId; }
    public String getRoomID() { return roomID; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(money);
        dest.writeString(item);
        dest.writeString(into);
        dest.writeString(classId);
        dest.writeString(roomID);
    }
}
