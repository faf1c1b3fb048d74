package cn.cydatix.online.smsapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索结果项: a company and its number, kept across rotation as a Parcelable.
 */
class SearchResultItem implements Parcelable {
    String company;
    String number;
    String remark;

    SearchResultItem() {
    }

    private SearchResultItem(Parcel in) {
        company = in.readString();
        number = in.readString();
        remark = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(company);
        dest.writeString(number);
        dest.writeString(remark);
    }

    public static final Creator<SearchResultItem> CREATOR = new Creator<SearchResultItem>() {
        @Override
        public SearchResultItem createFromParcel(Parcel in) {
            return new SearchResultItem(in);
        }

        @Override
        public SearchResultItem[] newArray(int size) {
            return new SearchResultItem[size];
        }
    };
}
