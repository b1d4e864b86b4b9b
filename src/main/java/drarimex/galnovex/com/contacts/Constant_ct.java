package drarimex.galnovex.com.contacts;

import com.galnovex.drarimex.schedule.vo.ContactsVO;
import com.galnovex.sns.im.entity.YYChatGroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录选人的共享状态
 */
public class Constant_ct {

    /** 已选中的人员(各选人页面共用,日程/群聊创建页读取后清空)。同一人按 cuserId 判断 */
    public static List<ContactsVO> SELECT_LIST = new ArrayList<ContactsVO>();

    /** 给群组加人时群里已有的成员,在列表中显示为选中且不可取消 */
    public static List<YYChatGroupMember> mMemberGridViewList = new ArrayList<YYChatGroupMember>();

    /** 已选人员与组织架构中的人员是否为同一人(cuserid 相同) */
    public static boolean contactsVO_ctEqualsDataBean(ContactsVO vo, OrgListBean_ct.ResultBean.DataBean bean) {
        if (vo == null || bean == null || vo.getCuserId() == null) {
            return false;
        }
        return vo.getCuserId().equals(bean.getCuserid());
    }

    /** 组织架构中的人员转为选人列表项;编码(contactCode)与主键都用 cuserid */
    public static ContactsVO dataBeanToContactsVO_ct(OrgListBean_ct.ResultBean.DataBean bean) {
        ContactsVO vo = new ContactsVO();
        vo.setCuserId(bean.getCuserid());
        vo.setContactCode(bean.getCuserid());
        vo.setContactName(bean.getUser_name());
        vo.setVdef(bean.getUser_mobilephone());
        vo.setContactTel(bean.getUser_telephone());
        vo.setUser_email(bean.getUser_email());
        vo.setGroupName(bean.getGroupname());
        vo.setLevel_name(bean.getLevel_name());
        vo.setZhiwu_name(bean.getZhiwu_name());
        vo.setAvatar_url(bean.getAvatar_url());
        vo.setIscheck(bean.isChecked());
        return vo;
    }
}
