/*
 * Binds a list of ContactsVO records to contact rows, with optional group headers, a selection
 * mode with checkboxes and a recent-contacts mode that shows when each contact was last reached.
 * getView reuses rows through ViewHolder. It picks header rows through the SectionIndexer methods
 * or by first-match scans on department or position name. It also wires the call and SMS icons,
 * which store a record through DBManager.querychongfu. In selection mode, each item's ischeck flag
 * is kept in step with the static Constant_ct.SELECT_LIST, and rows matching the logged-in user or
 * Constant_ct.mMemberGridViewList are shown checked and locked. updateListView swaps the backing
 * list, and parseTimeSketchy turns a timestamp into a short label relative to now.
 */
package com.galnovex.drarimex.contacts.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.contacts.activity.MyDepartmentActivity_ct;
import com.galnovex.drarimex.schedule.dbhelper.DBManager;
import com.galnovex.drarimex.schedule.utils.CSIMCardUtil;
import com.galnovex.drarimex.schedule.view.MaterialDialog;
import com.galnovex.sns.im.entity.YYChatGroupMember;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.contacts.Constant_ct;
import com.galnovex.drarimex.schedule.vo.ContactsVO;

public class SortAdapter_ct extends BaseAdapter implements SectionIndexer {
    /**
     * Values for sortFlag. getView's switch only matches sort_depart and sort_level, so sort_abc
     * or any other value hides the headers when flag is false.
     */
    public static final String sort_abc = "abc";
    public static final String sort_depart = "depart";
    public static final String sort_level = "level";
    /**
     * Values for showWhat, which picks the secondary text line. search_name, search_depart and any
     * unmatched value (such as the default "all") all show the group name.
     */
    public static final String search_name = "1";
    public static final String search_call = "2";
    public static final String search_mail = "3";
    public static final String search_depart = "4";
    /**
     * Logged-in user, read once from local storage at construction; selection mode compares each
     * row's CuserId with it to lock that user's own checkbox.
     */
    private final UserInfo_lib user;
    /**
     * Scratch values, overwritten on every call or SMS click and passed straight to querychongfu.
     */
    private String timeStr;
    private String getUserNameTest;
    private Context mContext;
    private List<ContactsVO> list = null;
    /**
     * True makes rows use alphabetical headers from sortLetters; false uses sortFlag. Either way,
     * headers only appear inside MyDepartmentActivity_ct when its opFlag is "0".
     */
    private boolean flag = false;
    private boolean isSelect = false;
    private boolean isRecent = false;
    /**
     * Evaluated once in the constructor, so a SIM inserted or removed later is not seen by this
     * adapter instance.
     */
    private boolean hasSIMCard;
    /**
     * The same pattern (note the two spaces) both writes the timestamp stored by querychongfu and
     * parses contactTel in recent mode, so the two must stay identical.
     */
    private SimpleDateFormat formatterSave = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
    private DBManager dbmr;
    private String showWhat;
    private String sortFlag;

    /**
     * Full constructor; the other two delegate here. It creates the DBManager and runs the SIM
     * check once for the adapter's lifetime.
     */
    public SortAdapter_ct(Context mContext, List<ContactsVO> list, boolean flag, boolean isSelect, boolean isRecent, String showWhat, String sortFlag) {
        this.mContext = mContext;
        this.list = list;
        this.flag = flag;
        this.isSelect = isSelect;
        this.isRecent = isRecent;
        this.dbmr = new DBManager(mContext);
        this.hasSIMCard = new CSIMCardUtil(mContext).isHasSIMCard();
        this.showWhat = showWhat;
        this.sortFlag = sortFlag;
        this.user = (UserInfo_lib) BaseActivityMob_lib.readLocationObject("userInfo_gkh", UserInfo_lib.class);
    }

    /**
     * Defaults showWhat to "all", which shows the group name, and sortFlag to "", which hides
     * headers when flag is false.
     */
    public SortAdapter_ct(Context mContext, List<ContactsVO> list, boolean flag, boolean isSelect, boolean isRecent) {
        this(mContext, list, flag, isSelect, isRecent, "all", "");
    }

    public SortAdapter_ct(Context mContext, List<ContactsVO> list, boolean flag, boolean isSelect, boolean isRecent, String sortFlag) {
        this(mContext, list, flag, isSelect, isRecent, "all", sortFlag);
    }

    /**
     * Keeps the given list reference rather than copying it; Constant_ct.SELECT_LIST is not
     * touched, so selections survive a filter or refresh.
     */
    public void updateListView(List<ContactsVO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public ContactsVO getItem(int position) {
        return position > this.list.size() ? null : this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear scan that sets ischeck on the first item whose contactCode equals pk and stops, so
     * later duplicates keep their old flag. pk comes from string concatenation, so it is never
     * null.
     */
    private void setCheck(List<ContactsVO> list, String pk, boolean flag) {
        for (ContactsVO vo : list) {
            if (pk.equals(vo.getContactCode())) {
                vo.setIscheck(flag);
                break;
            }
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        final ContactsVO mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_ct, null);
            viewHolder.contact_leftmagin = (TextView) view.findViewById(R.id.contact_leftmagin);
            viewHolder.point_quan = (TextView) view.findViewById(R.id.point_quan);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.phoneView = (ImageView) view.findViewById(R.id.phone);
            viewHolder.messageView = (ImageView) view.findViewById(R.id.message);
            viewHolder.checkbox_quan_fl = (FrameLayout) view.findViewById(R.id.checkbox_quan_fl);
            viewHolder.checkbox_quan = (CheckBox) view.findViewById(R.id.checkbox_quan);
            viewHolder.deaprtment = (TextView) view.findViewById(R.id.department_des);
            viewHolder.headImage = (ImageView) view.findViewById(R.id.contact_headImage);
            viewHolder.rank = (TextView) view.findViewById(R.id.department_rant);
            viewHolder.showtime = (TextView) view.findViewById(R.id.show_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (isSelect) {
            viewHolder.contact_leftmagin.setVisibility(View.GONE);
            // The old listener is removed first because a recycled row still holds the listener of
            // its previous position; otherwise the setChecked call below would edit SELECT_LIST
            // for the wrong contact.
            viewHolder.checkbox_quan.setOnCheckedChangeListener(null);
            viewHolder.checkbox_quan.setVisibility(View.VISIBLE);
            viewHolder.phoneView.setVisibility(View.GONE);
            viewHolder.messageView.setVisibility(View.GONE);
            ContactsVO vo = list.get(position);

            // Only ever sets ischeck to true from SELECT_LIST membership; clearing it is left to
            // setCheck in the listener.
            if (vo != null && !TextUtils.isEmpty(vo.getCuserId())) {
                for (ContactsVO vo_ct : Constant_ct.SELECT_LIST) {
                    if (vo_ct.getCuserId().equals(vo.getCuserId())) {
                        mContent.setIscheck(true);
                    }
                }
            }

            viewHolder.checkbox_quan.setChecked(mContent.ischeck());
            // Tapping the surrounding frame only toggles the checkbox; the change listener below
            // does the bookkeeping.
            viewHolder.checkbox_quan_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FrameLayout frameLayout = (FrameLayout) v;
                    CheckBox checkBox = (CheckBox) frameLayout.findViewById(R.id.checkbox_quan);
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            // The tag holds contactCode so that setCheck can find the item, while SELECT_LIST
            // itself is keyed by CuserId.
            viewHolder.checkbox_quan.setTag(mContent.getContactCode());
            // On check, adds a fresh ContactsVO built from this position (contactCode set to
            // CuserId) unless a CuserId match already exists; on uncheck, removes entries with
            // that CuserId. position is the one captured when this row was bound.
            viewHolder.checkbox_quan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String pk = buttonView.getTag() + "";
                    setCheck(list, pk, isChecked);

                    if (isChecked) {
                        for (ContactsVO vo : Constant_ct.SELECT_LIST) {
                            if (vo.getCuserId().equals(list.get(position).getCuserId())) {
                                return;
                            }
                        }
                        ContactsVO constant_ct = new ContactsVO();
                        constant_ct.setContactName(list.get(position).getContactName());
                        constant_ct.setContactCode(list.get(position).getCuserId());
                        constant_ct.setCuserId(list.get(position).getCuserId());
                        constant_ct.setIscheck(true);
                        Constant_ct.SELECT_LIST.add(constant_ct);
                    } else {
                        for (int i = 0; i < Constant_ct.SELECT_LIST.size(); i++) {
                            if (Constant_ct.SELECT_LIST.get(i).getCuserId().equals(list.get(position).getCuserId())) {
                                Constant_ct.SELECT_LIST.remove(Constant_ct.SELECT_LIST.get(i));
                            }
                        }
                    }

                }
            });
            // This runs after the listener is attached, so if the current user's row was
            // unchecked, setChecked(true) fires it and adds the user to SELECT_LIST before the box
            // is disabled.
            if (mContent.getCuserId() != null && mContent.getCuserId().equalsIgnoreCase(user.getUserid())) {
                viewHolder.checkbox_quan.setChecked(true);
                viewHolder.checkbox_quan.setEnabled(false);
            } else {
                viewHolder.checkbox_quan.setEnabled(true);
            }

            // Also runs after the listener is attached, so a group member forced to checked here
            // is added to SELECT_LIST in the same way.
            isAlreadyExist(mContent, viewHolder);

        } else {
            viewHolder.contact_leftmagin.setVisibility(View.VISIBLE);
            viewHolder.checkbox_quan.setVisibility(View.GONE);
        }
        // In recent mode the contactTel field is parsed as a time in formatterSave's pattern. If
        // parsing fails, showtime is cleared.
        if (isRecent) {
            // This comes after the selection branch, so recent mode overrides it and hides the
            // checkbox and both action icons even when isSelect is true.
            viewHolder.checkbox_quan.setVisibility(View.GONE);
            viewHolder.phoneView.setVisibility(View.GONE);
            viewHolder.messageView.setVisibility(View.GONE);
            viewHolder.showtime.setVisibility(View.VISIBLE);
            try {
                Date d = formatterSave.parse(list.get(position).getContactTel());
                String str = SortAdapter_ct.parseTimeSketchy(d.getTime());
                viewHolder.showtime.setText(str);
            } catch (ParseException e1) {
                viewHolder.showtime.setText("");
            }
        } else {
            viewHolder.showtime.setVisibility(View.GONE);
        }

        // Headers appear only in MyDepartmentActivity_ct with opFlag "0"; every other host hides
        // tvLetter, so recycled rows never keep a stale header.
        if ((mContext instanceof MyDepartmentActivity_ct)) {
            if (((MyDepartmentActivity_ct) mContext).getOpFlag().equals("0")) {
                if (!flag) {
                    switch (sortFlag) {
                        case sort_depart:
                            String departSection = mContent.getGroupName();
                            // A header is shown on the first row carrying this group name. With
                            // groups [A, A, B], rows 0 and 2 get headers, so the list must be
                            // grouped for each name to appear once.
                            if (position == getOrgPosition(departSection)) {
                                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                                viewHolder.tvLetter.setText(mContent.getGroupName());
                            } else {
                                viewHolder.tvLetter.setVisibility(View.GONE);
                            }
                            break;
                        case sort_level:
                            String levelSection = mContent.getZhiwu_name();
                            if (position == getLevelPosition(levelSection)) {
                                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                                viewHolder.tvLetter.setText(mContent.getZhiwu_name());
                            } else {
                                viewHolder.tvLetter.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            viewHolder.tvLetter.setVisibility(View.GONE);
                            break;
                    }
                } else {

                    // section is the character code of the first sortLetters character; the row
                    // shows the letter if it is the first row with that upper-cased initial. With
                    // sortLetters [B, B, C], rows 0 and 2 show headers.
                    int section = getSectionForPosition(position);
                    if (position == getPositionForSection(section)) {
                        viewHolder.tvLetter.setVisibility(View.VISIBLE);
                        viewHolder.tvLetter.setText(mContent.getSortLetters());
                    } else {
                        viewHolder.tvLetter.setVisibility(View.GONE);
                    }
                }
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        String name;
        // Worked example: "ABCD" becomes "BC" and "ABC" becomes "BC", while a name of one or two
        // characters is shown whole.
        if (list.get(position) != null && list.get(position).getContactName().toString().length() > 2) {
            // 名字较长时只显示第二、三个字
            name = list.get(position).getContactName().substring(1, 3);
        } else {
            name = list.get(position).getContactName();
        }
        viewHolder.point_quan.setText(name);
        // Concatenating with "" turns a null URL into the text "null", which is why that literal
        // is checked alongside the empty case; either one shows the text avatar instead of an
        // image.
        String url = list.get(position).getAvatar_url() + "";
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            viewHolder.point_quan.setVisibility(View.VISIBLE);
            viewHolder.headImage.setVisibility(View.GONE);
        } else {
            viewHolder.point_quan.setVisibility(View.GONE);
            viewHolder.headImage.setVisibility(View.VISIBLE);
            // The placeholder and error image cover slow or failed loads, and
            // DiskCacheStrategy.SOURCE caches the downloaded original.
            Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().error(R.mipmap.name_background_ct).placeholder(R.mipmap.name_background_ct).into(viewHolder.headImage);
        }
        String showString;
        switch (showWhat) {
            case search_name:
                showString = list.get(position).getGroupName();
                break;
            case search_call:
                String vdef = list.get(position).getVdef();
                String contactTel = list.get(position).getContactTel();
                // Same priority as isPhoneNumber, vdef before contactTel, with a fixed message
                // when both are empty.
                if (vdef != null && !vdef.equals("")) {
                    showString = vdef;
                } else if (contactTel != null && !contactTel.equals("")) {
                    showString = contactTel;
                } else {
                    showString = "暂无联系方式";
                }
                break;
            case search_mail:
                showString = list.get(position).getUser_email();
                break;
            case search_depart:
                showString = list.get(position).getGroupName();
                break;
            default:
                showString = list.get(position).getGroupName();
                break;
        }
        viewHolder.deaprtment.setText(showString);
        viewHolder.tvTitle.setText(list.get(position).getContactName());
        viewHolder.rank.setText(list.get(position).getLevel_name());
        // Opens a confirmation dialog showing the name and the number chosen by isPhoneNumber; the
        // call starts only from its positive button.
        viewHolder.phoneView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final MaterialDialog dialog = new MaterialDialog(mContext);
                dialog.setTitle("拨打确认");
                final ContactsVO contactsVO_ct = list.get(position);
                dialog.setMessage(list.get(position).getContactName()
                        + "\n" + isPhoneNumber(contactsVO_ct));
                dialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (hasSIMCard) {
                            // An empty number opens an alert whose only button carries the
                            // message, instead of starting a call.
                            if (isPhoneNumber(contactsVO_ct) == "") {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setNegativeButton("未读取到电话号码!", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }

                                }).create().show();
                            } else {
                                ContactsVO vo = list.get(position);
                                // Concatenating with "" turns a null name into "null", so the
                                // fallback to contactCode only happens when the name is the empty
                                // string.
                                getUserNameTest = vo.getContactName() + "";
                                if (TextUtils.isEmpty(getUserNameTest))
                                    getUserNameTest = vo.getContactCode();
                                Date curDate = new Date(System.currentTimeMillis());
                                timeStr = formatterSave.format(curDate);
                                // The record is stored before the call starts, with the current
                                // time in formatterSave's pattern, which recent mode later parses
                                // back. ACTION_CALL dials directly and needs the CALL_PHONE
                                // permission.
                                dbmr.querychongfu(getUserNameTest, vo.getVdef(), timeStr, vo.getUser_email(), vo.getCuserId(), vo.getGroupName(), vo.getAvatar_url(), vo.getLevel_name());
                                Intent intent = new Intent().setData(Uri.parse("tel:" + isPhoneNumber(contactsVO_ct)));
                                intent.setAction(Intent.ACTION_CALL);
                                mContext.startActivity(intent);
                            }
                        } else {
                            CommonUtil.showToast(mContext,"SIM卡未插入或暂时不可用!");
                        }
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        viewHolder.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSIMCard) {
                    try {
                        // SMS goes to the number shown, through isPhoneNumber. The record is written after
                        // startActivity, so if no app handles SMSTO, nothing is stored and the
                        // toast is shown.
                        Uri smsToUri = Uri.parse("smsto:" + isPhoneNumber(list.get(position)));
                        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                        mContext.startActivity(intent);
                        ContactsVO vo = list.get(position);
                        getUserNameTest = vo.getContactName() + "";
                        if (TextUtils.isEmpty(getUserNameTest))
                            getUserNameTest = vo.getContactCode();
                        Date curDate = new Date(System.currentTimeMillis());
                        timeStr = formatterSave.format(curDate);
                        dbmr.querychongfu(getUserNameTest, vo.getVdef(), timeStr, vo.getUser_email(), vo.getCuserId(), vo.getGroupName(), vo.getAvatar_url(), vo.getLevel_name());
                    } catch (Exception e) {
                        Toast.makeText(mContext, "请确认是否已安装短信应用", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.showToast(mContext,"SIM卡未插入或暂时不可用!");
                }
            }
        });
        return view;
    }

    /**
     * Locks a row as checked when its CuserId equals the id of any entry in
     * Constant_ct.mMemberGridViewList; empty member ids are skipped, and the scan stops at the
     * first match.
     */
    private void isAlreadyExist(ContactsVO mContent, ViewHolder viewHolder) {
        for (YYChatGroupMember yyChatGroupMember : Constant_ct.mMemberGridViewList) {
            String memberId = yyChatGroupMember.getMemberId();
            if (!TextUtils.isEmpty(memberId) && memberId.equals(mContent.getCuserId())) {
                viewHolder.checkbox_quan.setChecked(true);
                viewHolder.checkbox_quan.setEnabled(false);
                break;
            }
        }
    }

    /**
     * Holds one row's child views, stored with setTag, so that recycled rows skip findViewById.
     */
    static final class ViewHolder {
        TextView tvLetter;
        TextView contact_leftmagin;
        TextView tvTitle;
        TextView rank;
        TextView point_quan;
        TextView showtime;
        ImageView headImage;
        ImageView phoneView;
        ImageView messageView;
        CheckBox checkbox_quan;
        FrameLayout checkbox_quan_fl;
        TextView deaprtment;
    }

    @Override
    public int getSectionForPosition(int position) {


        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First index with an equal position name, or -1; a null name yields -1, so such rows never
     * show a header.
     */
    private int getLevelPosition(String levelSection) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getZhiwu_name();
            if (levelSection != null && levelSection.equals(sortStr)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First index with an equal group name, or -1; a null group yields -1, so such rows never show
     * a header.
     */
    private int getOrgPosition(String departSection) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getGroupName();
            if (departSection != null && departSection.equals(sortStr)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks run in order. A different year gives "yyyy/MM/dd". The same year but a different week
     * gives "MM/dd". The same day gives "HH:mm". The day before, within the same week, gives a
     * fixed label. Other days in the same week fall through to "E", the weekday name in the
     * Chinese locale. So yesterday in the previous week shows as MM/dd.
     */
    public static String parseTimeSketchy(long timeInMillis) {
        String pattern = "E";
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeInMillis);
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy/MM/dd";
        } else if (now.get(Calendar.WEEK_OF_YEAR) != time.get(Calendar.WEEK_OF_YEAR)) {
            pattern = "MM/dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            return sdf.format(time.getTime());

            //如果是当年的昨天
        } else if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR) + 1) {

            return "昨天";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(time.getTime());
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Returns the number text itself rather than a boolean. A null contact or two empty fields
     * give "". It feeds the dialog message and the tel: and smsto: URIs.
     */
    private String isPhoneNumber(ContactsVO contactsVO_ct) {
        if (contactsVO_ct != null) {
            // VDEF 和 CONTACTTEL 两个字段，只要一个不为空，就认为是个人联系方式
            if (!TextUtils.isEmpty(contactsVO_ct.getVdef())) {
                return contactsVO_ct.getVdef().toString();
            } else {
                if (!TextUtils.isEmpty(contactsVO_ct.getContactTel())) {
                    return contactsVO_ct.getContactTel().toString();
                } else {
                    return "";
                }
            }
        } else {
            return "";
        }
    }
}
