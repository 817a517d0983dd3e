/*
 * Holds one episode of a recorded course and passes it between Android components as a Parcelable.
 * The public no-argument constructor and the setters build it. The protected Parcel constructor,
 * reached through CREATOR, rebuilds it. writeToParcel and that constructor must keep the same
 * field order and types, or every field after a mismatch reads back wrong.
 */
package com.talrevik.LFapp.entity.interestClass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode of a recorded course (/mofang/broadcastvideos): its name, the class name the server
 * knows it by (into, sent in session 1111), the course it belongs to (classId), whether it is a free
 * audition, whether the user has watched it (record), its price and its handout link.
 */
public class RecordCourseDetailBean implements Parcelable {
    private String name;
    private String into;
    private String classId;
    private boolean audition;
    private boolean record;
    private String money;
    private String dllink;

    public RecordCourseDetailBean() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getInto() { return into; }
    public void setInto(String into) { this.into = into; }
    public String getClassId() { return classId; }
    public void setClassId(String classId) { this.classId = classId; }
    public boolean isAudition() { return audition; }
    public void setAudition(boolean audition) { this.audition = audition; }
    public boolean isRecord() { return record; }
    public void setRecord(boolean record) { this.record = record; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public String getDllink() { return dllink; }
    public void setDllink(String dllink) { this.dllink = dllink; }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field must be
     * added at the same position in both.
     */
    protected RecordCourseDetailBean(Parcel in) {
        name = in.readString();
        into = in.readString();
        classId = in.readString();
        // Each flag travels as a byte rather than a boolean, and any non-zero byte reads back as
        // true.
        audition = in.readByte() != 0;
        record = in.readByte() != 0;
        money = in.readString();
        dllink = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(into);
        dest.writeString(classId);
        // Writes 1 for true and 0 for false, which matches the != 0 test on read.
        dest.writeByte((byte) (audition ? 1 : 0));
        dest.writeByte((byte) (record ? 1 : 0));
        dest.writeString(money);
        dest.writeString(dllink);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<RecordCourseDetailBean> CREATOR = new Creator<RecordCourseDetailBean>() {
        @Override
        public RecordCourseDetailBean createFromParcel(Parcel in) {
            return new RecordCourseDetailBean(in);
        }

        @Override
        public RecordCourseDetailBean[] newArray(int size) {
            return new RecordCourseDetailBean[size];
        }
    };
}
