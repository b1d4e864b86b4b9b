package drarimex.galnovex.com.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 组织架构(orglist)返回:result.data 为本级人员,result.orgdata 为下级部门。由 Gson 解析。
 */
public class OrgListBean_ct {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<DataBean> data;       //人员
        private List<OrgdataBean> orgdata; //部门

        public List<DataBean> getData() {
            return data;
        }

        public List<OrgdataBean> getOrgdata() {
            return orgdata;
        }

        /**
         * 部门下的人员;选中的人以 Parcelable 列表回传给上一页
         */
        public static class DataBean implements Parcelable {
            private String cuserid;
            private String user_name;
            private String user_mobilephone;
            private String user_telephone;
            private String user_email;
            private String groupname;   //部门名称
            private String level_name;  //职级
            private String zhiwu_name;  //职务
            private String avatar_url;
            private boolean checked;    //本地选中状态,不来自服务器

            public DataBean() {
            }

            protected DataBean(Parcel in) {
                cuserid = in.readString();
                user_name = in.readString();
                user_mobilephone = in.readString();
                user_telephone = in.readString();
                user_email = in.readString();
                groupname = in.readString();
                level_name = in.readString();
                zhiwu_name = in.readString();
                avatar_url = in.readString();
                checked = in.readByte() != 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(cuserid);
                dest.writeString(user_name);
                dest.writeString(user_mobilephone);
                dest.writeString(user_telephone);
                dest.writeString(user_email);
                dest.writeString(groupname);
                dest.writeString(level_name);
                dest.writeString(zhiwu_name);
                dest.writeString(avatar_url);
                dest.writeByte((byte) (checked ? 1 : 0));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel in) {
                    return new DataBean(in);
                }

                @Override
                public DataBean[] newArray(int size) {
                    return new DataBean[size];
                }
            };

            public String getCuserid() {
                return cuserid;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_mobilephone() {
                return user_mobilephone;
            }

            public String getUser_telephone() {
                return user_telephone;
            }

            public String getUser_email() {
                return user_email;
            }

            public String getGroupname() {
                return groupname;
            }

            public String getLevel_name() {
                return level_name;
            }

            public String getZhiwu_name() {
                return zhiwu_name;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        /**
         * 下级部门;也用作导航条(面包屑)的一节
         */
        public static class OrgdataBean {
            private String dept_name;
            private String pk_dept;
            private boolean checked; //本地选中状态

            public OrgdataBean() {
            }

            public OrgdataBean(String dept_name, String pk_dept) {
                this.dept_name = dept_name;
                this.pk_dept = pk_dept;
            }

            public String getDept_name() {
                return dept_name;
            }

            public String getPk_dept() {
                return pk_dept;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
