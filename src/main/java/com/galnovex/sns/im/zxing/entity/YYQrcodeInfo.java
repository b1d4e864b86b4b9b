/*
 * Holds a group's data as a plain bean: a name, member count, display name, member limit, joined
 * flag and a list of nested ItemsEntity records. Each of those records carries its own jid, name,
 * affiliation, role, photo, hidden flag and join-time message version. Fields are filled only
 * through setters and read back through getters. The one derived value is getId, which passes the
 * stored name through JUMPHelper.getBareId on every call.
 */
package com.galnovex.sns.im.zxing.entity;

import com.galnovex.sns.im.util.JUMPHelper;

import java.util.List;

public class YYQrcodeInfo {

    private String      name;                                 // 群组唯一标识
    private int         memberCount;
    /**
     * 群名称
     */
    private String      naturalLanguageName;
    /**
     * 群主最多创建群成员数
     */
    private int         maxUsers;

    /**
     * Read through isJoined() but written through setIsJoined(), so the two accessor names differ
     * in form.
     */
    private boolean     isJoined;
    /**
     * setItems stores the caller's list reference without copying, so later changes to that list
     * show through getItems; it is null until set.
     */
    private List<ItemsEntity> items;

    /**
     * Not stored: each call derives the value from the current name, so it follows any later
     * setName call.
     */
    public String getId() {
        return JUMPHelper.getBareId(getName());
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setIsJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNaturalLanguageName(String naturalLanguageName) {
        this.naturalLanguageName = naturalLanguageName;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }
    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }


    public String getNaturalLanguageName() {
        return naturalLanguageName;
    }


    public List<ItemsEntity> getItems() {
        return items;
    }

    /**
     * One entry of items; like the outer class it only keeps values given to its setters, and a
     * field not yet set stays at its Java default (null, false or 0).
     */
    public static class ItemsEntity {
        private String affiliation;
        private boolean hidden;
        private String jid;
        private int messageVersionWhenJoin;
        private String name;

        public void setAffiliation(String affiliation) {
            this.affiliation = affiliation;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public void setMessageVersionWhenJoin(int messageVersionWhenJoin) {
            this.messageVersionWhenJoin = messageVersionWhenJoin;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getAffiliation() {

            return affiliation;
        }

        public boolean isHidden() {
            return hidden;
        }

        public String getJid() {
            return jid;
        }

        public int getMessageVersionWhenJoin() {
            return messageVersionWhenJoin;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getRole() {
            return role;
        }

        /**
         * Declared after the accessors, which Java allows; they are ordinary fields of ItemsEntity
         * like the ones above.
         */
        private String photo;
        private String role;
    }
}
