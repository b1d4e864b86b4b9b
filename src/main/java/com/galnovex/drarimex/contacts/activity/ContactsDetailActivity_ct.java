/*
 * Shows one person's directory card. initData reads the logged-in user and the launch extras
 * 'name' and 'cuserId', then callService fetches that person's details. dealWithSuccess parses the
 * reply with Gson into labels, view tags and one inflated row per non-main department. Click
 * handlers read those labels and tags back to dial, text, mail, chat, or open department, superior
 * and subordinate screens; opening a superior starts another instance of this same activity. On
 * the user's own card the avatar can be replaced: the picked or captured image is cropped, turned
 * into a string, uploaded, and the returned url is saved and redrawn.
 */
package com.galnovex.drarimex.contacts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.schedule.dbhelper.DBManager;
import com.galnovex.drarimex.schedule.utils.CSIMCardUtil;
import com.galnovex.drarimex.contacts.utils.CameraAndAlbumUtil_ct;
import com.galnovex.drarimex.contacts.utils.ContactsUtil_ct;
import cn.com.velrator.meap.gkhmob.baseui.activity.GlideCircleTransform;
import com.galnovex.drarimex.contacts.view.BottomPopupOption;
import com.galnovex.drarimex.schedule.view.MaterialDialog;
import com.galnovex.drarimex.contacts.vo.DeptInfoBean;
import com.galnovex.drarimex.contacts.vo.DeptShortBean;
import com.galnovex.drarimex.contacts.vo.PersonDetailVo_ct;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.uap.um.service.ServiceCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.contact.MAService_contact;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.ChangeIconMAServices_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.view.view.RotateTextView;
import com.galnovex.drarimex.schedule.vo.ContactsVO;

import org.json.JSONObject;

/**
 * Much of the screen state lives in view text and view tags rather than in fields. dealWithSuccess
 * tags department keys, manager codes and subordinate lists onto views, and showDept, showSuperior
 * and showSubordinate read them back from whichever view was clicked, so changing what is tagged
 * means changing both sides.
 */
public class ContactsDetailActivity_ct extends BaseActivityMob_lib implements View.OnClickListener {
    /**
     * Receives one inflated row per non-main department from dealWithSuccess; showOtheDept toggles
     * it against the single collapsed line in first_part_dept.
     */
    LinearLayout layout_sub_depts;
    private ImageView back_btn, iv_head, dept_icon, subordinate_icon, superior_icon, officeNum, telIV, emailIV,
            messageIV, phoneIV, more_btn_mune, show_other_dept;
    private TextView contactName, contactDep, contactPho, contactTel, contactEmail, contactOrg, contactDept;
    private TextView firstPartDept, contactWorkNum, contactOfficeNum, contactOfficeLocal, contactStaNum,
            contactSuperior, contactSubordinate, iconTV;
    private LinearLayout first_part_dept;
    private DBManager dbmr;
    private ContactsUtil_ct contactsUtilCt;
    private BottomPopupOption bottomPopupOption, bottomPopupOption2;
    /**
     * Sent as 'opflag' by setAttenService. dealWithSuccess sets it to '1' when concernstatus is
     * '0' and to '0' otherwise. MorePopWindow reads it for its label and flips it after each
     * follow tap.
     */
    private String opflag = "1";
    /**
     * timeStr and getUserNameTest are rebuilt before each dbmr.querychongfu call; cuserID is the
     * id from the launching intent and drives every request; dataString is the last image string
     * passed to callServiceForChangeIcon.
     */
    private String timeStr, getUserNameTest = " ", cuserID, dataString;
    /**
     * Produces the timestamp passed to querychongfu, with two spaces between the date part and the
     * time part.
     */
    private SimpleDateFormat formatterSave = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
    /**
     * Result of CSIMCardUtil.isHasSIMCard, read once in initView; the SMS and the three dial
     * handlers check it and show a toast instead of starting an intent when it is false.
     */
    private boolean hasSIMCard;
    private TextView sendMessage;
    /**
     * Camera output file, recreated empty by initData; it is only assigned when the launching
     * intent carries extras.
     */
    private File picture;

    /**
     * Extra keys and the type value placed on the intent that openChatActivity sends to the chat
     * screen.
     */
    public static final String TYPE_CHAT = "chat";
    public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
    public static final String EXTRA_CHAT_GROUP_NAME = "EXTRA_CHAT_GROUP_NAME";
    public static final String EXTRA_CHAT_GROUP_TYPE = "EXTRA_CHAT_GROUP_TYPE";
    /**
     * Request code for the runtime CAMERA request made from the avatar popup's camera item.
     */
    public static final int REQUEST_CODE_ASK_CALL_CAMERA = 123;
    /**
     * Built in dealWithSuccess from the fetched details and null before that; the dial, SMS and
     * send-message handlers pass its fields to querychongfu, and openChatActivity takes the chat
     * id and name from it.
     */
    private ContactsVO contacts;
    private RotateTextView watermark;
    /**
     * Created only after a successful fetch, so the more button does nothing until the details
     * have loaded.
     */
    private MorePopWindow morePopWindow;
    /**
     * Rows that dealWithSuccess hides when their value is empty, so the card shows no blank
     * entries.
     */
    private LinearLayout contactPhoLL, contactEmailLL, contactWorkNumLL, contactOfficeNumLL, contactOfficeLocalLL,
            contactStaNumLL, contactOrgLL, contactLevelLL,sendmessage_layout;
    /**
     * Dividers paired with the first six rows in order: mobile, email, work number, office phone,
     * office location and station; each is hidden together with its row.
     */
    private View line1, line2, line3, line4, line5, line6;
    View show_other_dept_layout;
    String userdept_name = "";
    /**
     * Subordinates of the main department; the click handlers read the same list from
     * contactSubordinate's tag rather than from this field.
     */
    ArrayList<DeptShortBean> subordinatelist = null;
    /**
     * Full parsed reply from the last successful fetch.
     */
    PersonDetailVo_ct personDetailVo_ct = null;
    private Dialog loadingDialog;
    private UserInfo_lib user;
    /**
     * Arrow bitmaps rotated by 90 and 270 degrees, created lazily by get90Bitmap and get270Bitmap
     * and recycled in onDestroy.
     */
    Bitmap new270Bitmap, new90Bitmap;
    private TextView tv_sex, tv_level;
    /**
     * Avatar URL of the contact shown by this instance. showSuperior opens another instance of
     * this same class, which keeps its own url.
     */
    private String url = null;
    /**
     * Static, so one value is shared by every instance of this activity, including those stacked
     * by showSuperior. It holds the crop output uri that the REQUEST_CROP branch of
     * onActivityResult opens.
     */
    private static Uri uritempFile = null;

    /**
     * Request code for the album pick; its result uri is handed to
     * CameraAndAlbumUtil_ct.startCrop5.
     */
    private final int openPhotos = 6666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        setContentView(R.layout.contact_detail_ct);
        // initData starts the detail request whose callback writes into the views, so initView has
        // to run first; initListener then attaches handlers that read label text and tags at click
        // time, not at attach time.
        initView();
        initData();
        initListener();
    }

    /**
     * Left empty; the view lookups are done in initView, which onCreate calls directly.
     */
    @Override
    public void initVeiw() {
    }

    public void initView() {
        sendmessage_layout = (LinearLayout) findViewById(R.id.sendmessage_layout);
        // The send-message row is removed when isHaveMessage() returns false; otherwise it keeps
        // the layout's visibility.
        if (isHaveMessage() == false) {
            sendmessage_layout.setVisibility(View.GONE);
        }
        watermark = (RotateTextView) findViewById(R.id.contact_detail_watermark);
        iv_head = (ImageView) this.findViewById(R.id.contact_detail_head_image);
        // Used only through querychongfu, called by the SMS, dial and send-message handlers before
        // or after they start their intent.
        dbmr = new DBManager(this);
        // Shared by callService only: shown before the request goes out and dismissed on every
        // callback path.
        loadingDialog = MobUtils.createLoadingDialog(this, "加载中请稍后...");
        // 保存联系人的弹框显示内容
        bottomPopupOption = new BottomPopupOption(this);
        // Positions 0 and 1 map to add and edit in the listener that MorePopWindow.setListener
        // registers.
        bottomPopupOption.setItemText("新增联系人", "修改联系人");
        // 头像选择的弹框
        bottomPopupOption2 = new BottomPopupOption(this);
        // Positions 0, 1 and 2 match the album, camera and view cases in the bottomPopupOption2
        // listener.
        bottomPopupOption2.setItemText("相册", "拍照", "查看头像");
        back_btn = (ImageView) findViewById(R.id.top_img_back);
        contactName = (TextView) findViewById(R.id.contact_sign);
        contactDep = (TextView) findViewById(R.id.contact_dep);
        contactPho = (TextView) findViewById(R.id.contact_pho);
        contactTel = (TextView) findViewById(R.id.contact_tel);
        contactEmail = (TextView) findViewById(R.id.contact_email);
        contactOrg = (TextView) findViewById(R.id.contact_org);
        contactDept = (TextView) findViewById(R.id.contact_dept);
        firstPartDept = (TextView) findViewById(R.id.firstPartDept);
        contactWorkNum = (TextView) findViewById(R.id.worker_number);
        contactOfficeNum = (TextView) findViewById(R.id.office_tel);
        contactOfficeLocal = (TextView) findViewById(R.id.office_local);
        contactStaNum = (TextView) findViewById(R.id.work_station_number);
        contactSuperior = (TextView) findViewById(R.id.superior);
        contactSubordinate = (TextView) findViewById(R.id.subordinate);
        officeNum = (ImageView) findViewById(R.id.office_tel_icon);

        subordinate_icon = (ImageView) findViewById(R.id.subordinate_icon);
        superior_icon = (ImageView) findViewById(R.id.superior_icon);
        dept_icon = (ImageView) findViewById(R.id.dept_icon);
        messageIV = (ImageView) findViewById(R.id.message_icon);
        phoneIV = (ImageView) findViewById(R.id.phone_icon);
        telIV = (ImageView) findViewById(R.id.tel_icon);
        emailIV = (ImageView) findViewById(R.id.email_icon);
        iconTV = (TextView) findViewById(R.id.top_img_name);
        hasSIMCard = new CSIMCardUtil(this).isHasSIMCard();
        more_btn_mune = (ImageView) findViewById(R.id.more_btn_mune);
        // Used by the save-contact popup to hand the displayed fields to toContactsEdit.
        contactsUtilCt = new ContactsUtil_ct(this);
        sendMessage = (TextView) findViewById(R.id.contact_detail_send_message);
        tv_sex = (TextView) findViewById(R.id.contact_sex);
        tv_level = (TextView) findViewById(R.id.contact_level);
        show_other_dept_layout = findViewById(R.id.show_other_dept_layout);
        show_other_dept = (ImageView) findViewById(R.id.show_other_dept);
        // The other-department section starts collapsed with the 90-degree arrow; showOtheDept
        // swaps in the 270-degree arrow when it expands.
        show_other_dept.setImageBitmap(get90Bitmap());
        layout_sub_depts = (LinearLayout) findViewById(R.id.layout_sub_depts);
        contactPhoLL = (LinearLayout) findViewById(R.id.contact_pho_ll);
        contactEmailLL = (LinearLayout) findViewById(R.id.contact_email_ll);
        contactWorkNumLL = (LinearLayout) findViewById(R.id.worker_number_ll);
        contactOfficeNumLL = (LinearLayout) findViewById(R.id.office_tel_ll);
        contactOfficeLocalLL = (LinearLayout) findViewById(R.id.office_local_ll);
        contactStaNumLL = (LinearLayout) findViewById(R.id.work_station_number_ll);
        contactOrgLL = (LinearLayout) findViewById(R.id.contact_org_ll);
        contactLevelLL = (LinearLayout) findViewById(R.id.contact_level_ll);
        first_part_dept = (LinearLayout) findViewById(R.id.first_part_dept);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        line6 = findViewById(R.id.line6);
    }

    @Override
    protected void onDestroy() {
        // Recycles the cached arrows; an exception here is ignored so that super.onDestroy still
        // runs.
        try {
            if (new270Bitmap != null) {
                new270Bitmap.recycle();
            }
            if (new90Bitmap != null) {
                new90Bitmap.recycle();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Rotates the arrow_right_ct resource by 270 degrees once and caches the result; a w by h
     * source gives an h by w bitmap. The drawable must be a BitmapDrawable for the cast to hold.
     */
    public Bitmap get270Bitmap() {
        if (new270Bitmap == null) {
            Bitmap bit = ((BitmapDrawable) getResources().getDrawable(R.mipmap.arrow_right_ct)).getBitmap();
            Matrix matrix = new Matrix();
            matrix.setRotate(270);
            new270Bitmap = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, false);
        }
        return new270Bitmap;
    }

    /**
     * Same as get270Bitmap with a 90-degree rotation and its own cache field.
     */
    public Bitmap get90Bitmap() {
        if (new90Bitmap == null) {
            Bitmap bit = ((BitmapDrawable) getResources().getDrawable(R.mipmap.arrow_right_ct)).getBitmap();
            Matrix matrix = new Matrix();
            matrix.setRotate(90);
            new90Bitmap = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, false);
        }
        return new90Bitmap;
    }

    @Override
    public void initListener() {
        // Creating both arrows here means showOtheDept only ever reuses cached bitmaps.
        get270Bitmap();
        get90Bitmap();
        // The department label's tag holds the main department's pk_dept from dealWithSuccess, and
        // its text is passed as the title.
        contactDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDept(v, contactDept.getText().toString());
            }
        });
        first_part_dept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDept(v, firstPartDept.getText().toString());
            }
        });
        // Passes contactDept, not the icon, because only the label carries the pk_dept tag.
        dept_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDept(contactDept, contactDept.getText().toString());
            }
        });
        // Copies the displayed address to the clipboard and returns false, so the long click is
        // reported as not consumed.
        contactEmail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(contactEmail.getText());
                Toast.makeText(ContactsDetailActivity_ct.this, "邮箱地址已复制", Toast.LENGTH_LONG).show();
                return false;
            }
        });
        contactSuperior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击上级
                TextView vv = (TextView) v;
                // An empty label means the main department had no manager_name; otherwise the tag
                // holds manager_code, or the manager fallback chosen in dealWithSuccess, which
                // showSuperior sends as the new screen's cuserId.
                if (TextUtils.isEmpty(vv.getText().toString())) {
                    showMessage("没有上级");
                } else {
                    showSuperior(v, "");
                }

            }
        });
        superior_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击上级
                if (TextUtils.isEmpty(contactSuperior.getText().toString())) {
                    showMessage("没有上级");
                } else {
                    // Uses contactSuperior, not the icon, because the manager code tag is on the
                    // label.
                    showSuperior(contactSuperior, "");
                }
            }
        });
        contactSubordinate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击下级
                showSubordinate(v);
            }
        });
        // Uses contactSubordinate because its tag holds the subordinate list.
        subordinate_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击下级
                showSubordinate(contactSubordinate);
            }
        });
        show_other_dept_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtheDept();
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomPopupOption2.dismiss();
                finish();
            }
        });
        // On one's own card, where the logged-in user's name equals cuserID, the album/camera/view
        // popup opens. On anyone else's card the full-size avatar opens, and an empty url only
        // shows a toast.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 自己的名片:弹出 相册/拍照/查看头像 (bottomPopupOption2)
                if (user != null && user.getUserName().equals(cuserID)) {
                    bottomPopupOption2.showPopupWindow();
                } else if (TextUtils.isEmpty(url)) {
                    showToast("暂无头像可查看");
                } else {
                    Intent intent = new Intent(ContactsDetailActivity_ct.this, HeadImageActivity_ct.class);
                    // Every '_min' in the url is removed to request the full image; for example
                    // 'a_min.jpg' becomes 'a.jpg'.
                    intent.putExtra("url", url.replace("_min", ""));
                    startActivity(intent);
                }
            }
        });
        // SMS path: requires a mobile number and a SIM, opens an smsto: intent, and records the
        // contact only after startActivity returns. When no app handles the intent, the record is
        // skipped and a toast is shown.
        messageIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(contactPho.getText().toString())) {
                    mActivity.showToast("电话号码不可为空!");
                    return;
                }
                if (hasSIMCard == true) {
                    Uri uri = Uri.parse("smsto:" + contactPho.getText().toString());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    try {
                        startActivity(intent);
                        // Reached only if startActivity did not throw; the stored name falls back
                        // to the contact code when the name string is empty.
                        Date curDate = new Date(System.currentTimeMillis());
                        timeStr = formatterSave.format(curDate);
                        getUserNameTest = "" + contacts.getContactName();     //获取的联系人名称
                        if (TextUtils.isEmpty(getUserNameTest)) {
                            getUserNameTest = contacts.getContactCode();
                        }
                        dbmr.querychongfu(getUserNameTest, contacts.getVdef(), timeStr, contacts.getUser_email(),
                                contacts.getCuserId(), contacts.getGroupName(), contacts.getAvatar_url(), contacts.getLevel_name());
                    } catch (android.content.ActivityNotFoundException ex) {
                        LogUtils.e(ex);
                        Toast.makeText(mActivity, "请确认是否已安装短信应用", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CommonUtil.showToast(ContactsDetailActivity_ct.this, "SIM卡未插入或暂时不可用!");
                }
            }
        });
        // The confirmation dialog comes first, and the office number is checked only after the
        // user confirms.
        officeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDialog dialog1 = new MaterialDialog(ContactsDetailActivity_ct.this);
                dialog1.setTitle("拨打确认");
                dialog1.setMessage(contactName.getText().toString() + "\n" + contactOfficeNum.getText().toString());
                dialog1.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                        if (TextUtils.isEmpty(contactOfficeNum.getText().toString())) {
                            mActivity.showToast("电话号码不可为空!");
                            return;
                        }
                        if (hasSIMCard == true) {
                            if (contactOfficeNum.getText().toString().equals("")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ContactsDetailActivity_ct.this);
                                builder.setNegativeButton("未读取到电话号码!",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).create().show();
                            } else {
                                // 获取系统当前时间
                                Date curDate = new Date(System.currentTimeMillis());
                                timeStr = formatterSave.format(curDate);
                                getUserNameTest = "" + contacts.getContactName();
                                if (TextUtils.isEmpty(getUserNameTest)) {
                                    getUserNameTest = contacts.getContactCode();
                                }
                                // The contact is recorded before the call is started, so the
                                // record is written even when no app handles the call intent.
                                dbmr.querychongfu(getUserNameTest, contacts.getVdef(), timeStr, contacts.getUser_email(),
                                        contacts.getCuserId(), contacts.getGroupName(), contacts.getAvatar_url(), contacts.getLevel_name());

                                // ACTION_CALL places the call directly and needs the CALL_PHONE
                                // permission; the confirmation dialog above is the only prompt the
                                // user sees.
                                Intent intent = new Intent().setData(Uri.parse("tel:" + contactOfficeNum.getText().toString()));
                                intent.setAction("android.intent.action.CALL");
                                try {
                                    startActivity(intent);
                                } catch (android.content.ActivityNotFoundException ex) {
                                    Toast.makeText(mActivity, "请确认是否已安装电话应用", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            CommonUtil.showToast(ContactsDetailActivity_ct.this, "SIM卡未插入或暂时不可用!");
                        }
                    }
                });
                dialog1.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });
                dialog1.show();
            }
        });
        // Same flow as the office number handler, but with the mobile number shown in contactPho.
        phoneIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MaterialDialog dialog1 = new MaterialDialog(ContactsDetailActivity_ct.this);
                dialog1.setTitle("拨打确认");
                dialog1.setMessage(contactName.getText().toString() + "\n" + contactPho.getText().toString());
                dialog1.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();

                        if (TextUtils.isEmpty(contactPho.getText().toString())) {
                            mActivity.showToast("电话号码不可为空!");
                            return;
                        }
                        if (hasSIMCard == true) {
                            if (contactPho.getText().toString().equals("")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ContactsDetailActivity_ct.this);
                                builder.setNegativeButton("未读取到电话号码!",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).create().show();
                            } else {
                                // 获取系统当前时间
                                Date curDate = new Date(System.currentTimeMillis());
                                timeStr = formatterSave.format(curDate);
                                getUserNameTest = "" + contacts.getContactName();
                                if (TextUtils.isEmpty(getUserNameTest)) {
                                    getUserNameTest = contacts.getContactCode();
                                }
                                dbmr.querychongfu(getUserNameTest, contacts.getVdef(), timeStr, contacts.getUser_email(),
                                        contacts.getCuserId(), contacts.getGroupName(), contacts.getAvatar_url(), contacts.getLevel_name());

                                Intent intent = new Intent().setData(Uri.parse("tel:" + contactPho.getText().toString()));
                                intent.setAction("android.intent.action.CALL");
                                try {
                                    startActivity(intent);
                                } catch (android.content.ActivityNotFoundException ex) {
                                    Toast.makeText(mActivity, "请确认是否已安装电话应用", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            CommonUtil.showToast(ContactsDetailActivity_ct.this, "SIM卡未插入或暂时不可用!");
                        }
                    }
                });
                dialog1.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });
                dialog1.show();
            }
        });
        // Unlike the other two dial handlers, this one rejects an empty number before showing the
        // dialog. contactTel is filled in dealWithSuccess with the same mobile number as
        // contactPho.
        telIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(contactTel.getText().toString())) {
                    mActivity.showToast("电话号码不可为空!");
                    return;
                }
                final MaterialDialog dialog2 = new MaterialDialog(ContactsDetailActivity_ct.this);
                dialog2.setTitle("拨打确认");
                dialog2.setMessage(contactName.getText().toString() + "\n" + contactTel.getText().toString());
                dialog2.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.dismiss();
                        if (hasSIMCard == true) {
                            if (contactTel.getText().toString().equals("")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ContactsDetailActivity_ct.this);
                                builder.setNegativeButton("未读取到电话号码!",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).create().show();
                            } else {
                                // 获取系统当前时间
                                Date curDate = new Date(System.currentTimeMillis());
                                timeStr = formatterSave.format(curDate);
                                getUserNameTest = "" + contacts.getContactName();
                                if (TextUtils.isEmpty(getUserNameTest)) {
                                    getUserNameTest = contacts.getContactCode();
                                }
                                dbmr.querychongfu(getUserNameTest, contacts.getVdef(), timeStr, contacts.getUser_email(),
                                        contacts.getCuserId(), contacts.getGroupName(), contacts.getAvatar_url(), contacts.getLevel_name());

                                Intent intent = new Intent().setData(Uri.parse("tel:" + contactTel.getText().toString()));
                                intent.setAction("android.intent.action.CALL");
                                try {
                                    startActivity(intent);
                                } catch (android.content.ActivityNotFoundException ex) {
                                    Toast.makeText(mActivity, "请确认是否已安装电话应用", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            CommonUtil.showToast(ContactsDetailActivity_ct.this, "SIM卡未插入或暂时不可用!");
                        }
                    }
                });
                dialog2.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.dismiss();
                    }
                });
                dialog2.show();
            }
        });
        // Any exception while starting the mailto: intent, such as no mail app, becomes a toast.
        emailIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (TextUtils.isEmpty(contactEmail.getText().toString())) {
                        mActivity.showToast("邮箱地址不可为空!");
                    } else {
                        Uri uri = Uri.parse("mailto:" + contactEmail.getText().toString());
                        Intent intent4 = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(intent4);
                    }
                } catch (Exception e) {
                    mActivity.showToast("请确认设备是否有邮件功能");
                    e.printStackTrace();
                }

            }
        });
        // morePopWindow stays null until a fetch succeeds, so earlier taps are ignored.
        more_btn_mune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (morePopWindow != null) {
                    morePopWindow.showPopupWindow(more_btn_mune);
                }
            }
        });
        // The name text shown in place of a missing avatar forwards its taps to the avatar
        // handler.
        iconTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                iv_head.performClick();
            }
        });
        // Handles the avatar popup; the positions follow the item order set in initView.
        bottomPopupOption2.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    // Album: ACTION_PICK for any image type; the result returns under openPhotos
                    // and is sent on to cropping.
                    case 0:
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, openPhotos);
                        break;
                    case 1:
                        // Camera: missing camera and storage permissions are first requested
                        // through the base class helpers. Then, if isSurpass6Version() is true and
                        // CAMERA is still not granted (0 is PackageManager.PERMISSION_GRANTED),
                        // CAMERA is requested again and the method returns without dismissing the
                        // popup.
                        int checkCallPhonePermission = ContextCompat.checkSelfPermission(mActivity,
                                "android.permission.CAMERA");
                        String[] perimiss = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                        boolean is = mActivity.checkPermissions(perimiss);
                        if (!is) {
                            mActivity.requestPermission(perimiss, 545);
                        }
                        if (mActivity.isSurpass6Version() && checkCallPhonePermission != 0) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{"android.permission.CAMERA"}, REQUEST_CODE_ASK_CALL_CAMERA);
                            return;
                        } else {
                            Intent intent2;
                            if (isSurpass7Version()) {
                                Uri imageUri = FileProvider.getUriForFile(getApplicationContext(),
                                        getPackageName() + ".fileprovider",
                                        picture);
                                intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                                intent2.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            } else {
                                intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                                intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
                            }
                            // Request code 2 makes onActivityResult crop the file the camera wrote
                            // into picture.
                            startActivityForResult(intent2, 2);// 采用ForResult打开
                        }
                        break;
                    // Same full-size view as tapping another person's avatar, including the '_min'
                    // removal.
                    case 2:
                        if (TextUtils.isEmpty(url)) {
                            showToast("暂无头像可查看");
                            break;
                        }
                        Intent intent3 = new Intent(ContactsDetailActivity_ct.this, HeadImageActivity_ct.class);
                        intent3.putExtra("url", url.replace("_min", ""));
                        startActivity(intent3);
                        break;
                }
                // Reached for every item except the camera branch that returns early to ask for
                // permission.
                bottomPopupOption2.dismiss();
            }
        });
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact is recorded only once the details have loaded; openChatActivity
                // still runs either way and shows its own toast when contacts is null.
                if (contacts != null) {
                    Date curDate = new Date(System.currentTimeMillis());
                    timeStr = formatterSave.format(curDate);
                    getUserNameTest = "" + contacts.getContactName();     //获取的联系人名称
                    if (TextUtils.isEmpty(getUserNameTest)) {
                        getUserNameTest = contacts.getContactCode();
                    }
                    dbmr.querychongfu(getUserNameTest, contacts.getVdef(), timeStr, contacts.getUser_email(),
                            contacts.getCuserId(), contacts.getGroupName(), contacts.getAvatar_url(), contacts.getLevel_name());
                }

                openChatActivity();
            }
        });
    }

    /**
     * Swaps between the collapsed state, which shows only the first other department in
     * first_part_dept under the 90-degree arrow, and the expanded list of all other departments
     * under the 270-degree arrow.
     */
    private void showOtheDept() {
        int visibility = layout_sub_depts.getVisibility();
        if (visibility == View.VISIBLE) {
            layout_sub_depts.setVisibility(View.GONE);
            show_other_dept.setImageBitmap(get90Bitmap());
            first_part_dept.setVisibility(View.VISIBLE);
        } else {
            layout_sub_depts.setVisibility(View.VISIBLE);
            show_other_dept.setImageBitmap(get270Bitmap());
            first_part_dept.setVisibility(View.GONE);
        }

    }

    /**
     * Opens MyDepartmentActivity_ct with opflag '11', the clicked view's tag under 'pk_detp' and
     * the given name as 'title'; an untagged view sends an empty key.
     */
    private void showDept(View view, String deptName) {
        Object tag = view.getTag();
        Intent intent = new Intent();
        intent.putExtra("opflag", "11");
        intent.putExtra("pk_detp", tag == null ? "" : tag.toString());
        intent.putExtra("title", deptName);

        intent.setClass(mActivity.getApplicationContext(), MyDepartmentActivity_ct.class);
        startActivity(intent);
    }

    /**
     * The tag must be the ArrayList set in dealWithSuccess. A missing tag, a tag of another type
     * and an empty list all end in the same empty-subordinates message. The list travels as
     * serializable 'datalist', so its elements must stay Serializable.
     */
    private void showSubordinate(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            showMessage("下级人员为空!");
        } else {
            ArrayList<DeptShortBean> list = null;
            if (tag instanceof ArrayList) {
                list = (ArrayList<DeptShortBean>) tag;
            }
            if (list == null || list.size() == 0) {
                showMessage("下级人员为空!");
            } else {
                Intent intent = new Intent(this, SubDeptPersonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("datalist", list);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Starts another copy of this activity for the manager. 'name' is superName when given, else
     * the contactSuperior text; 'cuserId' is the clicked view's tag and becomes cuserID in the new
     * instance, which then fetches that person.
     */
    private void showSuperior(View v, String superName) {
        Intent intent = new Intent(this, ContactsDetailActivity_ct.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", TextUtils.isEmpty(superName) ? contactSuperior.getText().toString() : superName);
        // An untagged view sends an empty cuserId, so the new screen requests details for an empty
        // id.
        bundle.putString("cuserId", v.getTag() == null ? "" : v.getTag().toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Builds the 'contacterinfo' request for one person: user_code is the logged-in user's name
     * and cuserid is the person to show.
     */
    private void callService(String cuserid) {
        JSONObject json = new JSONObject();
        try {
            json.put("transtype", "contacterinfo");
            // Needs user from initData; a null user throws here and lands in the outer catch,
            // which shows the exception.
            json.put("user_code", user.getUserName());
            json.put("cuserid", cuserid);
            // imgIP joins BaseApp_lib's host and port with a colon, for example host 'h' and port
            // 'p' give 'h:p'.
            json.put("imgIP", BaseApp_lib.getIp_gkh() + ":" + BaseApp_lib.getPort_gkh());
            json.put("appid", Constant.appid_contact);
            // Offline, only a toast appears and no request is sent, so the screen keeps just the
            // name passed in the intent.
            if (!CommonUtil.isNetworkConnected(this)) {
                CommonUtil.showToast(this, "当前网络不可用,请检查!");
            } else {
                // Shown only if not already showing, so overlapping requests do not stack dialogs.
                if (loadingDialog != null) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }

                MAService_contact.callMACommonService(ContactsDetailActivity_ct.this, new ServiceCallback() {
                    @Override
                    public void execute(JSONObject json) {
                        // The dialog is dismissed first on every callback path, whether success,
                        // server error or transport error.
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        try {
                            // A trimmed retflag of '1' means the server refused, and msg is shown;
                            // a msg containing the re-login text also opens the login screen. A
                            // missing or any other retflag counts as success and 'data' is parsed.
                            JSONObject jsObject = (JSONObject) json.opt("result");
                            Object obj = jsObject.opt("retflag");
                            if (obj != null && obj.toString().trim().equals("1")) {
                                String msg = jsObject.optString("msg").toString().trim();
                                showMessage(msg);
                                if (msg.contains("请重新登录")) {
                                    turnToLoginActivity(ContactsDetailActivity_ct.this);
                                }
                            } else {
                                dealWithSuccess(jsObject.optString("data", ""));
                                // The popup is built after dealWithSuccess because its constructor
                                // reads opflag and cuserID to set its labels.
                                morePopWindow = new MorePopWindow(ContactsDetailActivity_ct.this);
                            }
                        } catch (Exception e) {
                            if (loadingDialog != null) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }

                            LogUtils.e(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(String s, String s1) {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                        LogUtils.e("error: " + s + " " + s1);
                    }
                }, json);
            }

        } catch (Exception e) {
            // Catches errors from building the JSON and from a null user, dismisses the dialog if
            // it is showing, and shows the exception.
            Log.e("mmmm", "" + e);
            e.printStackTrace();
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            showMessage(e);
        }
    }

    /**
     * Parses the 'data' string into PersonDetailVo_ct and splits its departments: an entry whose
     * major is '1' becomes the main department, and if several match, the last one wins. Every
     * other entry becomes an extra row in layout_sub_depts.
     */
    public void dealWithSuccess(String date) {
        Gson gson = new Gson();
        personDetailVo_ct = gson.fromJson(date, PersonDetailVo_ct.class);
        List<DeptInfoBean> deptlist = personDetailVo_ct.getDeptlist();
        DeptInfoBean maindeptlistBean = null;
        ArrayList<DeptInfoBean> otherdeptlist = new ArrayList<DeptInfoBean>();
        // A null or empty deptlist leaves maindeptlistBean null and otherdeptlist empty, so only
        // the personal fields below are filled.
        if (deptlist != null && deptlist.size() > 0) {
            for (DeptInfoBean deptlistBean : deptlist) {
                if (deptlistBean.getMajor().equals("1")) {
                    maindeptlistBean = deptlistBean;
                } else {
                    otherdeptlist.add(deptlistBean);
                }
            }
        }
        String org_name = personDetailVo_ct.getOrg_name();
        String sex = personDetailVo_ct.getSex();
        String user_number = personDetailVo_ct.getUser_number();
        String user_place = personDetailVo_ct.getUser_place();
        String user_station = personDetailVo_ct.getUser_station();
        String user_mobilephone = personDetailVo_ct.getUser_mobilephone();
        String user_telephone = personDetailVo_ct.getUser_telephone();
        userdept_name = personDetailVo_ct.getUser_name();
        String user_email = personDetailVo_ct.getUser_email();
        url = personDetailVo_ct.getAvatar_url();
        String concernstatus = personDetailVo_ct.getConcernstatus();
        // contacts is rebuilt on every success; its avatar, level and group are set only when a
        // main department exists.
        contacts = new ContactsVO();
        contacts.setContactName(personDetailVo_ct.getUser_name());
        contacts.setUser_email(user_email);
        contacts.setCuserId(personDetailVo_ct.getUser_code());
        if (maindeptlistBean != null) {
            String major = maindeptlistBean.getMajor();
            String dept_name = maindeptlistBean.getDept_name();
            String manager_code = maindeptlistBean.getManager_code();
            // Falls back to the manager field when manager_code is empty; the chosen value becomes
            // the tag that showSuperior later sends as cuserId.
            if (TextUtils.isEmpty(manager_code)) {
                manager_code = maindeptlistBean.getManager();
            }
            String manager_name = maindeptlistBean.getManager_name();
            String pk_dept = maindeptlistBean.getPk_dept();
            String psncount = maindeptlistBean.getPsncount();
            subordinatelist = maindeptlistBean.getSubordinate();
            String duty = maindeptlistBean.getDuty();
            // 重要显示
            contactDept.setText(dept_name);
            contactDept.setTag(pk_dept);
            contactSuperior.setText(manager_name);
            contactSuperior.setTag(manager_code);
            // The count is shown with a '人' suffix, for example psncount '5' reads '5人'.
            contactSubordinate.setText(psncount + "人");
            // Tags the raw subordinate list so that showSubordinate can read it from this label.
            contactSubordinate.setTag(maindeptlistBean.getSubordinate());
            tv_level.setText(duty);
            if (TextUtils.isEmpty(duty)) {
                contactLevelLL.setVisibility(View.GONE);
            } else {
                contactLevelLL.setVisibility(View.VISIBLE);
            }

            contacts.setAvatar_url(url);
            contacts.setLevel_name(duty);
            contacts.setGroupName(dept_name);
        }
        // 部门中 核心信息
        contactPho.setText(user_mobilephone);
        if(TextUtils.isEmpty(user_mobilephone)){
            contactPhoLL.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }else{
            contactPhoLL.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        }
        contactEmail.setText(user_email);
        if(TextUtils.isEmpty(user_email)){
            contactEmailLL.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }else{
            contactEmailLL.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }
       
        // contactTel gets the mobile number as well and has no visibility toggle of its own.
        contactTel.setText(user_mobilephone);
        contactWorkNum.setText(user_number);
        if(TextUtils.isEmpty(user_number)){
            contactWorkNumLL.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }else{
            contactWorkNumLL.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
        }
        
        contactOfficeNum.setText(user_telephone);
        if(TextUtils.isEmpty(user_telephone)){
            contactOfficeNumLL.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        }else{
            contactOfficeNumLL.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
        }
       
        contactOfficeLocal.setText(user_place);
        if(TextUtils.isEmpty(user_place)){
            contactOfficeLocalLL.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
        }else{
            contactOfficeLocalLL.setVisibility(View.VISIBLE);
            line5.setVisibility(View.VISIBLE);
        }
        
        contactStaNum.setText(user_station);
        if(TextUtils.isEmpty(user_station)){
            contactStaNumLL.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
        }else{
            contactStaNumLL.setVisibility(View.VISIBLE);
            line6.setVisibility(View.VISIBLE);
        }

        // The organization row has no divider to toggle.
        contactOrg.setText(org_name);
        if(TextUtils.isEmpty(org_name)){
            contactOrgLL.setVisibility(View.GONE);
        }else{
            contactOrgLL.setVisibility(View.VISIBLE);
        }
        
        // With other departments present, the collapsed line shows the first one and is tagged
        // with its pk_dept so a tap opens it. Every other department, the first included, also
        // gets a full row in layout_sub_depts.
        if (otherdeptlist != null && otherdeptlist.size() != 0) {
            // 其他信息
            firstPartDept.setText(otherdeptlist.get(0).getDept_name());
            first_part_dept.setTag(otherdeptlist.get(0).getPk_dept());
            for (DeptInfoBean deptInfoBean : otherdeptlist) {
                // Inflated with no parent, so the row's root layout params are not resolved
                // against layout_sub_depts.
                View view = LayoutInflater.from(this).inflate(R.layout.personsubdeptelayout, null);
                TextView show_dept_value = (TextView) view.findViewById(R.id.show_dept_value);
                // The StateListDrawable has one state, not checked (the minus negates
                // state_checked), so the jianzhi icon shows while the text view is unchecked.
                // setCompoundDrawables uses the bounds set here, 60 by 48 pixels.
                StateListDrawable drawable_cont = new StateListDrawable();

                drawable_cont.setBounds(0, 0, 60, 48);
                Drawable drawable33 = getResources().getDrawable(R.mipmap.jianzhi);
                drawable33.setBounds(0, 0, 60, 48);
                drawable_cont.addState(new int[]{-android.R.attr.state_checked}, drawable33);
                show_dept_value.setCompoundDrawables(null, null, drawable_cont, null);
                ImageView show_dept = (ImageView) view.findViewById(R.id.show_dept);
                // 显示部门
                show_dept_value.setText(deptInfoBean.getDept_name());
                show_dept_value.setTag(deptInfoBean.getPk_dept());
                show_dept.setTag(deptInfoBean.getPk_dept());
                // The enhanced for gives each pass its own deptInfoBean, so each row's listeners
                // open that row's department.
                show_dept_value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDept(v, deptInfoBean.getDept_name());
                    }
                });
                show_dept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDept(v, deptInfoBean.getDept_name());
                    }
                });
                // 管理者信息和级别
                TextView duty_value = (TextView) view.findViewById(R.id.duty_value);
                TextView show_duty_value = (TextView) view.findViewById(R.id.show_duty_value);
                View duty_line = view.findViewById(R.id.duty_line);
                final TextView show_upmanager_value = (TextView) view.findViewById(R.id.show_upmanager_value);
                ImageView show_upmanager = (ImageView) view.findViewById(R.id.show_upmanager);
                // This row's manager tag is manager_code only, without the manager fallback used
                // for the main department.
                show_upmanager_value.setText(deptInfoBean.getManager_name());
                show_upmanager_value.setTag(deptInfoBean.getManager_code());
                show_upmanager_value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView vv = (TextView) v;
                        if (TextUtils.isEmpty(vv.getText().toString())) {
                            showMessage("没有上级");
                        } else {
                            // Passes this row's manager name explicitly, so the new screen's name
                            // is not taken from the main department's contactSuperior label.
                            showSuperior(v, deptInfoBean.getManager_name());
                        }
                    }
                });
                show_upmanager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(show_upmanager_value.getText().toString())) {
                            showMessage("没有上级");
                        } else {
                            showSuperior(show_upmanager_value, deptInfoBean.getManager_name());
                        }
                    }
                });
                // 下级信息和级别
                TextView show_downmanager_value = (TextView) view.findViewById(R.id.show_downmanager_value);
                ImageView show_downmanager = (ImageView) view.findViewById(R.id.show_downmanager);
                ArrayList<DeptShortBean> subordinate = deptInfoBean.getSubordinate();
                // Both the count and its icon carry the list, so showSubordinate can read it from
                // whichever one was clicked.
                show_downmanager_value.setTag(subordinate);
                show_downmanager.setTag(subordinate);
                show_downmanager_value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSubordinate(v);
                    }
                });
                show_downmanager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSubordinate(v);
                    }
                });
                show_downmanager_value.setText(deptInfoBean.getPsncount() + "人");
                show_duty_value.setText(deptInfoBean.getDuty());
                // The duty label, value and divider are hidden together when this department has
                // no duty.
                if (TextUtils.isEmpty(deptInfoBean.getDuty())) {
                    duty_value.setVisibility(View.GONE);
                    show_duty_value.setVisibility(View.GONE);
                    duty_line.setVisibility(View.GONE);
                } else {
                    duty_value.setVisibility(View.VISIBLE);
                    show_duty_value.setVisibility(View.VISIBLE);
                    duty_line.setVisibility(View.VISIBLE);
                }
                layout_sub_depts.addView(view);
            }
        } else {
            show_other_dept_layout.setVisibility(View.GONE);
            first_part_dept.setVisibility(View.GONE);
        }
        // The opflag chosen here is what MorePopWindow shows when it is built right after this
        // method returns.
        if (concernstatus.equals("0")) {
            opflag = "1";
        } else {
            opflag = "0";
        }
        // Runs last so that the no-avatar fallback can use userdept_name, which is set above.
        setIcon();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Without an avatar url, the person's name in iconTV replaces the image. With a url, Glide
     * loads it into iv_head with a circular transform, a cross-fade, and disk caching of the
     * source data.
     */
    private void setIcon() {
        if (TextUtils.isEmpty(url)) {
            iconTV.setVisibility(View.VISIBLE);
            iv_head.setVisibility(View.GONE);
            iconTV.setText(userdept_name);
        } else {
            iconTV.setVisibility(View.GONE);
            iv_head.setVisibility(View.VISIBLE);
            Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade()
                    .transform(new GlideCircleTransform(this)).into(iv_head);
        }
    }

    /**
     * Sends 'concerncontact' with the current opflag for cuserID. Only a retflag '1' reply is
     * acted on, by showing msg and, on the re-login text, opening the login screen; a success
     * reply leaves the popup's already updated label as it is.
     */
    private void setAttenService() {
        JSONObject json = new JSONObject();
        try {
            json.put("transtype", "concerncontact");
            json.put("user_code", user.getUserName());
            json.put("cuserid", cuserID);
            json.put("opflag", opflag);
            json.put("appid", Constant.appid_contact);
            // Offline, only a toast is shown and no request is sent.
            if (!CommonUtil.isNetworkConnected(this)) {
                CommonUtil.showToast(this, "当前网络不可用,请检查!");
            } else {
                MAService_contact.callMACommonService(ContactsDetailActivity_ct.this, new ServiceCallback() {
                    @Override
                    public void execute(JSONObject json) {
                        JSONObject jsObject = (JSONObject) json.opt("result");
                        Object obj = jsObject.opt("retflag");
                        if (obj != null && obj.toString().trim().equals("1")) {
                            String msg = jsObject.optString("msg").toString().trim();
                            showMessage(msg);
                            if (msg.contains("请重新登录")) {
                                turnToLoginActivity(ContactsDetailActivity_ct.this);
                            }
                        }
                    }

                    @Override
                    public void error(String s, String s1) {
                        Toast.makeText(ContactsDetailActivity_ct.this, s + s1, Toast.LENGTH_LONG).show();
                    }
                }, json);
            }
        } catch (Exception e) {
            Log.e("mmmm", "" + e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the logged-in user saved under 'userInfo_gkh' and the watermark text saved under
     * 'username_ma' through the base class's local-storage helpers.
     */
    @Override
    public void initData() {
        user = (UserInfo_lib) readLocationObject("userInfo_gkh",
                UserInfo_lib.class);
        String username_ma = readLocationValue("username_ma");
        watermark.setText(username_ma);

        // Without extras nothing is fetched and picture stays null, so the screen shows only the
        // watermark.
        if (getIntent().getExtras() != null) {
            contactName.setText(getIntent().getExtras().getString("name"));
            cuserID = getIntent().getExtras().getString("cuserId");
            callService(cuserID);

            // Prepares images/default_image.jpg under external storage for the camera to write
            // into; an existing file is deleted first, so each screen starts with an empty file.
            File imagePath = new File(Environment.getExternalStorageDirectory(), "images");
            if (!imagePath.exists()) imagePath.mkdirs();
            picture = new File(imagePath, "default_image.jpg");
            try {
                if (picture.exists()) {// 首先查看该文件是否已经存在
                    picture.delete();
                }

                // 创建文件
                picture.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * String名字截取 只取后两位
     *
     * @param name
     * @return
     */
    public String subUtil(String name) {
        String sbNameString = name;
        // null and names of two characters or fewer are returned as they are; for example 'abcd'
        // gives 'cd'.
        if (name != null && name.length() > 2) {
            sbNameString = name.substring(name.length() - 2);
        } else {
            sbNameString = name;
        }
        return sbNameString;
    }

    /**
     * Inner class, so it reads the activity's user, cuserID, opflag, views and popups directly; a
     * new one is built after each successful fetch.
     */
    class MorePopWindow extends PopupWindow {
        private View conentView;
        private LinearLayout att_ll, save_contact, share_contact;
        private TextView att_text;
        private ImageView att_iv;

        public MorePopWindow(Activity context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            conentView = inflater.inflate(R.layout.more_pop_dialog_ct, null);
            att_ll = (LinearLayout) conentView.findViewById(R.id.att_ll);
            save_contact = (LinearLayout) conentView.findViewById(R.id.save_contact);
            share_contact = (LinearLayout) conentView.findViewById(R.id.share_contact);
            att_text = (TextView) conentView.findViewById(R.id.att_text);
            att_iv = (ImageView) conentView.findViewById(R.id.att_iv);
            // On one's own card the follow item is hidden and share is shown; on anyone else's
            // card it is the reverse. With no user, both keep their layout visibility.
            if (user != null) {
                String username = user.getUserName();
                if (username.equals(cuserID)) {
                    // 同一个账号不显示关注
                    att_ll.setVisibility(View.GONE);
                    share_contact.setVisibility(View.VISIBLE);
                } else {
                    att_ll.setVisibility(View.VISIBLE);
                    share_contact.setVisibility(View.GONE);
                }
            }
            setListener();
            // opflag '0' shows the follow text with guanzhu_ct, and any other value shows the
            // unfollow text with quguan_ct; setListener flips the label, icon and flag together.
            if (opflag.equals("0")) {
                att_text.setText("关注");
                att_iv.setImageDrawable(getResources().getDrawable(R.mipmap.guanzhu_ct));
            } else {
                att_text.setText("取消关注");
                att_iv.setImageDrawable(getResources().getDrawable(R.mipmap.quguan_ct));
            }
            int screen_height = context.getWindowManager().getDefaultDisplay().getHeight();
            int screen_width = context.getWindowManager().getDefaultDisplay().getWidth();
            // 设置SelectPicPopupWindow的View
            this.setContentView(conentView);
            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);// 宽高设置为自包含
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // 设置SelectPicPopupWindow弹出窗体可点击
            this.setFocusable(true);
            // Together with the background drawable set below, this lets a tap outside close the
            // window.
            this.setOutsideTouchable(true);
            // 刷新状态
            this.update();
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0xffffffff & 0);
            // 设置SelectPicPopupWindow弹出窗体的背景
            this.setBackgroundDrawable(dw);

        }

        /**
         * 显示popupWindow
         *
         * @param parent
         */
        public void showPopupWindow(View parent) {
            // Works as a toggle, so a second tap on the more button closes the window. An x offset
            // equal to the anchor's width places the window's left edge under the anchor's right
            // edge.
            if (!this.isShowing()) {
                // 以下拉方式显示popupwindow
                this.showAsDropDown(parent, parent.getWidth(), 0);
            } else {
                this.dismiss();
            }
        }

        public void setListener() {
            att_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setAttenService copies opflag into its request before the flip below, so the
                    // server receives the value from before the tap.
                    setAttenService();
                    if (opflag.equals("0")) {
                        att_text.setText("取消关注");
                        att_iv.setImageDrawable(getResources().getDrawable(R.mipmap.quguan_ct));
                        opflag = "1";
                    } else {
                        att_text.setText("关注");
                        att_iv.setImageDrawable(getResources().getDrawable(R.mipmap.guanzhu_ct));
                        opflag = "0";
                    }
                }
            });
            // Closes this window before opening the add or edit choice.
            save_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopWindow.dismiss();
                    bottomPopupOption.showPopupWindow();
                }
            });
            share_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopWindow.dismiss();
                    // The shared text uses the labels as displayed, in the order name, mobile,
                    // email, department, one per line.
                    String msg = "姓名：" + contactName.getText().toString() + "\n手机："
                            + contactPho.getText().toString() + "\n邮箱：" + contactEmail.getText().toString() + "\n部门："
                            + contactDept.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // The chooser uses the activity's title as its heading.
                    startActivity(Intent.createChooser(intent, getTitle()));
                }
            });
            // Registered here, so bottomPopupOption responds only after a MorePopWindow has been
            // built.
            bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        // The first argument is true for add and false for edit; both pass the
                        // displayed name, mobile, tel, email and department.
                        case 0:
                            // 新增联系人
                            contactsUtilCt.toContactsEdit(true, contactName.getText().toString(), contactPho.getText().toString(),
                                    contactTel.getText().toString(), contactEmail.getText().toString(), contactDept.getText().toString());
                            break;
                        case 1:
                            // 修改联系人
                            contactsUtilCt.toContactsEdit(false, contactName.getText().toString(), contactPho.getText().toString(),
                                    contactTel.getText().toString(), contactEmail.getText().toString(), contactDept.getText().toString());
                            break;
                    }
                    bottomPopupOption.dismiss();

                }
            });
        }

        protected void dialog() {
            LayoutInflater inflater = getLayoutInflater();
            View customLayout = inflater.inflate(R.layout.change_number_layout_ct, null);
            final AlertDialog builder = new AlertDialog.Builder(ContactsDetailActivity_ct.this).create();
            TextView btn_cancel_1 = (TextView) customLayout.findViewById(R.id.btn_cancel_1);
            TextView view1 = (TextView) customLayout.findViewById(R.id.btn_comfirm_1);
            btn_cancel_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });
            builder.setView(customLayout);
            builder.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result (2) goes to startCrop5InFragment, an album result (openPhotos) goes to
        // CameraAndAlbumUtil_ct.startCrop5, and a crop result (REQUEST_CROP) is read from
        // uritempFile and uploaded. Case 4 takes a ready bitmap from the 'data' extra instead.
        switch (requestCode) {
            case 2:
                if (resultCode != Activity.RESULT_CANCELED) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            uritempFile = startCrop5InFragment(Uri.fromFile(picture));
                        } else {
                            uritempFile = startCrop5InFragment(getImageContentUri(mActivity, picture));
                        }

                    }
                }
                break;
            // Expects the result extras to carry a Bitmap parcelable under 'data'; it is converted
            // to a string and uploaded with empty numbers.
            case 4:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        // 上传到服务器

                        dataString = CameraAndAlbumUtil_ct.bitmapToString(photo);

                        callServiceForChangeIcon(dataString, "", "");
                    }
                }
                break;
            case CameraAndAlbumUtil_ct.REQUEST_CROP:
                // The cropped image is read from uritempFile, not from the returned Intent; data
                // only has to be non-null.
                if (data != null) {
                    //直接使用拿到图片
                    try {
                        Bitmap photo;
                        // uritempFile is static, so it still holds the output uri stored when the
                        // crop was started.
                        InputStream in = getContentResolver().openInputStream(uritempFile);
                        try {
                            photo = BitmapFactory.decodeStream(in);
                        } finally {
                            if (in != null) {
                                // Closed in the finally block even when decoding throws; any
                                // exception then shows its message.
                                in.close();
                            }
                        }
                        dataString = CameraAndAlbumUtil_ct.bitmapToString(photo);
                        callServiceForChangeIcon(dataString, "", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e(e);
                        showMessage(e.getMessage());
                    }
                }
                break;
            case openPhotos:
                if (data != null) {
                    Uri uri = data.getData();
                    // Stores the output uri returned by startCrop5, for the REQUEST_CROP case to
                    // read.
                    uritempFile = CameraAndAlbumUtil_ct.startCrop5(uri, this);
                }
                break;
            default:
                break;
        }
    }


    // 通过媒体库查询或插入该文件，得到它的content uri
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no matching row, an existing file is inserted with only DATA set and the
            // inserted uri is returned; a file that does not exist returns null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Sends 'updateinfo' with the image string, the user id from getUserInfo() as both user_id and
     * usercode, and the session key. The mobile and phone number parameters are empty in every
     * call made here.
     */
    private void callServiceForChangeIcon(final String dataString, String mobile_number, String phone_number) {
        try {
            JSONObject json = new JSONObject();
            json.put("transtype", "updateinfo");
            json.put("iconBase64encodes", dataString);
            json.put("imgIP", BaseApp_lib.getIp_gkh() + ":" + BaseApp_lib.getPort_gkh());
            json.put("user_id", getUserInfo().getUserid());
            json.put("sessionkey", getUserInfo().getSessionkey());
            json.put("mobile_number", mobile_number);
            json.put("phone_number", phone_number);
            json.put("appid", Constant.appid_contact);
            json.put("usercode", getUserInfo().getUserid());
            if (!CommonUtil.isNetworkConnected(this)) {
                CommonUtil.showToast(this, "当前网络不可用,修改未生效!");
            } else {

                ChangeIconMAServices_lib.callMACommonService(ContactsDetailActivity_ct.this, new ServiceCallback() {
                    @Override
                    public void execute(JSONObject json) {
                        JSONObject jsObject = (JSONObject) json.opt("result");
                        Object obj = jsObject.opt("retflag");
                        // A trimmed retflag of '1' is a refusal with a message; anything else is
                        // treated as success.
                        if (obj != null && obj.toString().trim().equals("1")) {
                            String msg = jsObject.optString("msg").trim();
                            showMessage(msg);
                            if (msg.contains("请重新登录")) {
                                turnToLoginActivity(ContactsDetailActivity_ct.this);
                            }
                        } else {
                            if (!dataString.equals("")) {
                                // Overwrites url, so this page now shows the uploaded
                                // avatar.
                                url = "" + jsObject.opt("avatar_url");
                                // Saves the new url into the user record stored under
                                // 'userInfo_gkh', so later reads of that record see the new
                                // avatar.
                                user.setIcon_url(url);
                                writeLocationObject("userInfo_gkh", user);
                                setIcon();//更新头像
                            }
                        }
                    }

                    @Override
                    public void error(String s, String s1) {
                        Toast.makeText(ContactsDetailActivity_ct.this, s + s1, Toast.LENGTH_LONG).show();
                    }
                }, json);
            }


        } catch (Exception e) {
            // Exceptions while building or sending the request are logged and their message is
            // shown.
            LogUtils.e(e);
            showMessage(e.getMessage());
        }
    }

    /**
     * 启动聊天界面
     */
    private void openChatActivity() {
        // Loads the chat screen by class name through reflection, so this class has no
        // compile-time reference to it; if the class is absent, the ClassNotFoundException becomes
        // a toast.
        try {
            Class threadClass = Class.forName("com.galnovex.drarimex.message.activity.ChatActivity_msg");
            Intent intent = new Intent(ContactsDetailActivity_ct.this, threadClass);
            if (contacts != null) {
                // An empty contact id returns without opening the chat and without any message.
                if (TextUtils.isEmpty(contacts.getCuserId())) {
                    return;
                }
                String buddyId = contacts.getCuserId(); // 通讯录联系人ID
                intent.putExtra(EXTRA_CHAT_GROUP_ID, buddyId);
                String curRealname = contacts.getContactName(); // 通讯录联系人真实姓名
                // The name extra is added only when it is non-empty; the group id is the contact's
                // id and the type is always 'chat'.
                if (!TextUtils.isEmpty(curRealname)) {
                    intent.putExtra(EXTRA_CHAT_GROUP_NAME, curRealname);
                }
                intent.putExtra(EXTRA_CHAT_GROUP_TYPE, TYPE_CHAT);
                startActivity(intent);
            } else {
                ToastUtil.showShort(mActivity, "IM服务器无该用户信息");
            }
        } catch (ClassNotFoundException e) {
            LogUtils.e(e);
            // If the exception text matches the expected class name, that text is shown; otherwise
            // the exception itself is shown.
            if (e.toString().contains("java.lang.ClassNotFoundException: com.galnovex.drarimex.message.activity.ChatActivity_msg")) {
                showToast("java.lang.ClassNotFoundException: com.galnovex.drarimex.message.activity.ChatActivity_msg");
            } else {
                showToast(e);
            }
            e.printStackTrace();
        }
    }

    /**
     * Starts a 1:1 crop scaled to 500 by 500 that writes a JPEG to small.jpg at the external
     * storage root. The caller must keep the returned uri in uritempFile, because the REQUEST_CROP
     * branch reads the image from that uri.
     */
    public Uri startCrop5InFragment(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        Uri uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CameraAndAlbumUtil_ct.REQUEST_CROP);
        return uritempFile;
    }
}
