package drarimex.galnovex.com.commonlib.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 banner（公告）数据，点击时以 Parcelable "banner" 传给详情页
 */
public class VO_banner implements Parcelable {

    private String dispatch_id;
    private String pic_url;
    private String title;
    private String summary;
    /**
     * 正文（html）
     */
    private String text;
    private List<Enclosure> enclosures = new ArrayList<Enclosure>();

    public VO_banner() {
    }

    protected VO_banner(Parcel in) {
        dispatch_id = in.readString();
        pic_url = in.readString();
        title = in.readString();
        summary = in.readString();
        text = in.readString();
        enclosures = in.createTypedArrayList(Enclosure.CREATOR);
    }

    public void setDispatch_id(String dispatch_id) {
        this.dispatch_id = dispatch_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEnclosures(List<Enclosure> enclosures) {
        this.enclosures = enclosures;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dispatch_id);
        dest.writeString(pic_url);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(text);
        dest.writeTypedList(enclosures);
    }

    public static final Creator<VO_banner> CREATOR = new Creator<VO_banner>() {
        @Override
        public VO_banner createFromParcel(Parcel in) {
            return new VO_banner(in);
        }

        @Override
        public VO_banner[] newArray(int size) {
            return new VO_banner[size];
        }
    };
}
