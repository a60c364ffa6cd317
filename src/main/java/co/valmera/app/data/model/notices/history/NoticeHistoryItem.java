/*
 * Extends a history entry with an isOnlyHeader flag. It is built either as a header holding only a
 * time or as a copy of an existing entry. On parceling it writes the flag as one byte after the
 * parent's data and reads it back from the same position.
 */
package co.valmera.app.data.model.notices.history;

import android.os.Parcel;

public class NoticeHistoryItem extends NoticeHistory {

    public boolean isOnlyHeader;

    public NoticeHistoryItem(String time, boolean isOnlyHeader) {
        setTime(time);
        this.isOnlyHeader = isOnlyHeader;
    }

    /**
     * Copies time, id, description, tutor name, user id and the same attachments list object, not
     * a copy. createdByUser, status and isEditable are not copied and keep 0, -1 and the NO
     * default, and isOnlyHeader stays false.
     */
    public NoticeHistoryItem(NoticeHistory item) {
        setTime(item.getTime());
        setAttachments(item.getAttachments());
        setId(item.getId());
        setDescription(item.getDescription());
        setTutorName(item.getTutorName());
        setUserId(item.getUserId());
    }

    public boolean isOnlyHeader() {
        return isOnlyHeader;
    }

    public void setOnlyHeader(boolean onlyHeader) {
        isOnlyHeader = onlyHeader;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.isOnlyHeader ? (byte) 1 : (byte) 0);
    }

    public NoticeHistoryItem(Parcel in) {
        super(in);
        this.isOnlyHeader = in.readByte() != 0;
    }

    public static final Creator<NoticeHistoryItem> CREATOR = new Creator<NoticeHistoryItem>() {
        @Override
        public NoticeHistoryItem createFromParcel(Parcel source) {
            return new NoticeHistoryItem(source);
        }

        @Override
        public NoticeHistoryItem[] newArray(int size) {
            return new NoticeHistoryItem[size];
        }
    };
}
