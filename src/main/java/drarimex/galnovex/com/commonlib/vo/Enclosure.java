package drarimex.galnovex.com.commonlib.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公告/banner 的附件
 */
public class Enclosure implements Parcelable {

    private String dispatch_id;
    /**
     * 附件地址
     */
    private String enclosure;
    private String enclosure_name;
    private String type;

    public Enclosure() {
    }

    protected Enclosure(Parcel in) {
        dispatch_id = in.readString();
        enclosure = in.readString();
        enclosure_name = in.readString();
        type = in.readString();
    }

    public void setDispatch_id(String dispatch_id) {
        this.dispatch_id = dispatch_id;
    }

    public void setEnclosure(String enclosure) {
        this.enclosure = enclosure;
    }

    public void setEnclosure_name(String enclosure_name) {
        this.enclosure_name = enclosure_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dispatch_id);
        dest.writeString(enclosure);
        dest.writeString(enclosure_name);
        dest.writeString(type);
    }

    public static final Creator<Enclosure> CREATOR = new Creator<Enclosure>() {
        @Override
        public Enclosure createFromParcel(Parcel in) {
            return new Enclosure(in);
        }

        @Override
        public Enclosure[] newArray(int size) {
            return new Enclosure[size];
        }
    };
}
