/*
 * Binds contact search results into a RecyclerView list, where each row shows an avatar or name
 * characters, the contact's name, level and a number, and opens a detail screen on tap. The phone
 * and message icons both get their number from isPhoneNumber, which prefers vdef over contactTel.
 * Both record the contact through DBManager.querychongfu once their action goes ahead. Whether a
 * SIM card is present is read once at construction, so the call button relies on that snapshot.
 */
package cn.com.velrator.meap.gkhmob.baseui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velrator.meap.gkhmob.baseui.activity.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.strongflc.appclient.R;
import com.galnovex.drarimex.contacts.activity.ContactsDetailActivity_ct;
import com.galnovex.drarimex.schedule.dbhelper.DBManager;
import com.galnovex.drarimex.schedule.utils.CSIMCardUtil;
import com.galnovex.drarimex.schedule.view.MaterialDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import com.galnovex.drarimex.schedule.vo.ContactsVO;

public class MainPageSearchAllAdapter extends CommonAdapter {
    private Context mContext;
    /**
     * Captured once in the constructor, so a card inserted or removed later is not seen by this
     * adapter instance.
     */
    private boolean hasSIMCard;
    /**
     * Database helper shared by the call and message handlers to record the contact after the
     * action starts.
     */
    private final DBManager dbmr;

    /**
     * datas is an untyped list, and convert binds only elements that are ContactsVO, so any other
     * element leaves its row unbound.
     */
    public MainPageSearchAllAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        hasSIMCard = new CSIMCardUtil(mContext).isHasSIMCard();
        dbmr = new DBManager(mContext);
    }

    /**
     * CommonAdapter calls this for each row; the display, call and message handlers all capture
     * the same ContactsVO, so clicks act on the contact the row held when it was bound.
     */
    @Override
    protected void convert(ViewHolder holder, Object item, final int position) {
        if (null != item && item instanceof ContactsVO) {
            final ContactsVO contactsVO_ct = (ContactsVO) item;

            initView(contactsVO_ct, holder);
            initListenerForPhoneImageview(holder, contactsVO_ct);
            initListenerForMessageImageview(holder, contactsVO_ct);
        }
    }

    private void initView(final ContactsVO contactsVO_ct, ViewHolder holder) {
        TextView point_quan = (TextView) holder.getView(R.id.point_quan);
        ImageView headImageview = (ImageView) holder.getView(R.id.contact_headImage);
        // Concatenating with an empty string turns a null avatar URL into the text "null", which
        // is why the check below tests for that literal as well as for empty.
        String url = "" + contactsVO_ct.getAvatar_url();
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            point_quan.setVisibility(View.VISIBLE);
            headImageview.setVisibility(View.GONE);
            String name = contactsVO_ct.getContactName();
            if (!TextUtils.isEmpty(name)) {
                // A name longer than two characters shows its second and third characters, e.g.
                // ABCD shows BC; names of one or two characters are shown whole.
                if (name.length() > 2) {
                    name = name.substring(1, 3);
                }
            }
            point_quan.setText(name);
        } else {
            point_quan.setVisibility(View.GONE);
            headImageview.setVisibility(View.VISIBLE);
            // The avatar is loaded with Glide, cached on disk in source form and cropped to a
            // circle, with the name background image shown while loading and on error.
            Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).crossFade().
                    error(R.mipmap.name_background_ct).placeholder(R.mipmap.name_background_ct).into(headImageview);
        }


        String vdef = contactsVO_ct.getVdef();
        String contactTel = contactsVO_ct.getContactTel();

        String showString;
        // The shown number is vdef first, then contactTel, else a placeholder saying there is no
        // contact info; isPhoneNumber follows the same order but returns an empty string where
        // this shows the placeholder.
        if ((null != vdef) && (!vdef.equals(""))) {
            showString = vdef;
        } else if ((null != contactTel) && (!contactTel.equals(""))) {
            showString = contactTel;
        } else {
            showString = "暂无联系方式";
        }
        TextView numberTextView = (TextView) holder.getView(R.id.department_des);
        numberTextView.setText(showString);

        // The row layout also has a checkbox and a catalog header, which the search list hides.
        holder.getView(R.id.checkbox_quan).setVisibility(View.GONE);
        holder.getView(R.id.catalog).setVisibility(View.GONE);
        holder.setText(top.zibin.luban.R.id.title, contactsVO_ct.getContactName());
        holder.setText(R.id.department_rant, contactsVO_ct.getLevel_name());

        // Tapping the row opens the contact detail screen, passing the name and cuserId as extras.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ContactsDetailActivity_ct.class);
                intent.putExtra("name", contactsVO_ct.getContactName());
                intent.putExtra("cuserId", contactsVO_ct.getCuserId());
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Opens the device SMS composer for the contact; if startActivity throws, for example because
     * no app handles smsto, a toast asks the user to check that an SMS app is installed.
     * querychongfu runs after startActivity, so the contact is recorded only when the composer
     * starts.
     */
    private void initListenerForMessageImageview(ViewHolder holder, final ContactsVO contactsVO_ct) {
        holder.getView(com.android.zhumu.R.id.message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The SMS target follows the same order as the shown number, through isPhoneNumber.
                    Uri smsToUri = Uri.parse("smsto:" + isPhoneNumber(contactsVO_ct));
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_SENDTO, smsToUri);
                    mContext.startActivity(intent);
                    dbmr.querychongfu(contactsVO_ct.getContactName(), contactsVO_ct.getVdef(),
                            contactsVO_ct.getContactTel(), contactsVO_ct.getUser_email(),
                            contactsVO_ct.getCuserId(), contactsVO_ct.getGroupName(),
                            contactsVO_ct.getAvatar_url(), contactsVO_ct.getLevel_name());
                } catch (Exception e) {
                    Toast.makeText(mContext, "请确认是否已安装短信应用", Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The phone icon first shows a confirmation dialog with the name and number; a call is placed
     * only after the user confirms, when a SIM was present at construction and the number is not
     * empty.
     */
    private void initListenerForPhoneImageview(ViewHolder holder, final ContactsVO contactsVO_ct) {
        holder.getView(R.id.phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDialog dialog = new MaterialDialog(mContext);
                dialog.setTitle("拨打确认");
                dialog.setMessage(contactsVO_ct.getContactName() + "\n" + isPhoneNumber(contactsVO_ct));
                dialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (hasSIMCard) {

                            if (isPhoneNumber(contactsVO_ct) == "") {
                                // The notice appears as the label of the dialog's only button, and
                                // tapping it closes the dialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setNegativeButton("未读取到电话号码!", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).create().show();
                            } else {
                                // The contact is recorded before the call intent is started.
                                dbmr.querychongfu(contactsVO_ct.getContactName(), contactsVO_ct.getVdef(),
                                        contactsVO_ct.getContactTel(), contactsVO_ct.getUser_email(),
                                        contactsVO_ct.getCuserId(), contactsVO_ct.getGroupName(),
                                        contactsVO_ct.getAvatar_url(), contactsVO_ct.getLevel_name());
                                Intent intent = (new Intent())
                                        .setData(Uri.parse("tel:" + isPhoneNumber(contactsVO_ct)));
                                // ACTION_CALL dials directly without the dialer's own
                                // confirmation, which is why the dialog above asks first; Android
                                // requires the CALL_PHONE permission for it.
                                intent.setAction("android.intent.action.CALL");
                                mContext.startActivity(intent);
                            }
                        } else {
                            // Without a SIM no dial is attempted, and a toast says the SIM card is
                            // missing or unavailable.
                            CommonUtil.showToast(mContext, "SIM卡未插入或暂时不可用!");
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
    }

    /**
     * Returns vdef if it is non-empty, else contactTel if that is non-empty, else an empty string,
     * which is also the result for a null contact; e.g. an empty vdef and a contactTel of 123 give
     * 123.
     */
    private String isPhoneNumber(ContactsVO contactsVO_ct) {
        if (contactsVO_ct != null) {
            if(!TextUtils.isEmpty(contactsVO_ct.getVdef()))
                return contactsVO_ct.getVdef();
            else if (!TextUtils.isEmpty(contactsVO_ct.getContactTel()))
                return contactsVO_ct.getContactTel();
        }
        return "";
    }
}
