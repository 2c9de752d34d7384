/*
 * A list of friends for one account type, plus the record for each friend. WeiboFriends.parse
 * reads an acctype element and hands each friend element to WeiboFriend.parse. That inner parse
 * returns at the friend's closing tag, so the outer loop resumes right after it. The list starts
 * empty and can be filled, replaced or cleared directly; getFriendsList returns the backing list
 * itself.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeiboFriends implements Serializable {

    public static class WeiboFriend implements Serializable {
        
        /**
         * Values of mStatus; a new friend starts at STATUS_NORMAL.
         */
        public static final int STATUS_NORMAL = 0;
        public static final int STATUS_REGISTER = 1;
        public static final int STATUS_NEW_REGISTER = 2;
        public static final int STATUS_HAS_INVITE = 3;

        public WeiboFriend() {

        }

        /**
         * A null source leaves every field at its default, with status STATUS_NORMAL.
         */
        public WeiboFriend(WeiboFriend other) {
            if (other != null) {
                setAccount(other.getAccount());
                setUserId(other.getUserId());
                setName(other.getName());
                setNickName(other.getNickName());
                setStatus(other.getStatus());
            }
        }
        
        /**
         * Both registered states count; STATUS_NORMAL and STATUS_HAS_INVITE do not.
         */
        public boolean hasRegister(){
            return (mStatus == STATUS_REGISTER || mStatus == STATUS_NEW_REGISTER);
        }

        public void setUserId(String mUserId) {
            this.mUserId = mUserId;
        }

        public String getUserId() {
            return mUserId;
        }

        public int getStatus() {
            return mStatus;
        }

        public void setStatus(int mStatus) {
            this.mStatus = mStatus;
        }

        public String getAccount() {
            return mAccount;
        }

        public void setAccount(String mAccount) {
            this.mAccount = mAccount;
        }

        public String getNickName() {
            return mNickName;
        }

        public void setNickName(String mNickName) {
            this.mNickName = mNickName;
        }

        public String getName() {
            return mName;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        private String mUserId;
        /**
         * parse never sets status or name, so a parsed friend keeps STATUS_NORMAL and a null name
         * until a setter is called.
         */
        private int mStatus = STATUS_NORMAL;
        private String mAccount;
        private String mName;
        private String mNickName;

        /**
         * Reads the id, account and nickname child tags case-insensitively from the current event
         * onward. Returns at the close of endTag or at document end.
         */
        public static WeiboFriend parse(final XmlPullParser parser,
                final String endTag) throws XmlPullParserException, IOException {
            WeiboFriend item = new WeiboFriend();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                // Nameless events such as text are skipped.
                if (name == null) {
                    eventType = parser.next();
                    continue;
                }
                if (eventType == XmlPullParser.START_TAG) {
                    if ("id".equalsIgnoreCase(name)) {
                        item.setUserId(XmlTagReader.readTagText(parser, name));
                    } else if ("account".equalsIgnoreCase(name)) {
                        item.setAccount(XmlTagReader.readTagText(parser, name));
                    } else if ("nickname".equalsIgnoreCase(name)) {
                        item.setNickName(XmlTagReader.readTagText(parser, name));
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (endTag.equalsIgnoreCase(name)) {
                        return item;
                    }
                }
                eventType = parser.next();
            }
            return item;
        }
    }

    public WeiboFriends() {

    }

    public WeiboFriends(String acctype) {
        mAccType = acctype;
    }

    public String getAccType() {
        return mAccType;
    }

    public void setAccType(String mAccType) {
        this.mAccType = mAccType;
    }

    private String mAccType;

    public List<WeiboFriend> getFriendsList() {
        return mFriendsList;
    }

    /**
     * Replaces the list reference, so later adds go into the caller's list.
     */
    public void setFriendsList(List<WeiboFriend> mFriendsList) {
        this.mFriendsList = mFriendsList;
    }

    private List<WeiboFriend> mFriendsList = new ArrayList<WeiboFriend>();

    public int getListSize() {
        return mFriendsList.size();
    }

    public void addFriends(WeiboFriend friends) {
        mFriendsList.add(friends);
    }

    public void addFdsList(List<WeiboFriend> l) {
        mFriendsList.addAll(l);
    }

    public void clearFdsList() {
        mFriendsList.clear();
    }

    /**
     * True once at least one friend has been added.
     */
    public boolean hasFdsList() {
        return mFriendsList.size() > 0;
    }

    /**
     * Each friend element becomes one entry in document order, and duplicates are kept.
     */
    public static WeiboFriends parse(final XmlPullParser parser,
            final String endTag) throws XmlPullParserException, IOException {
        WeiboFriends item = new WeiboFriends();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (name == null) {
                eventType = parser.next();
                continue;
            }
            if (eventType == XmlPullParser.START_TAG) {
                if ("acctype".equalsIgnoreCase(name)) {
                    item.setAccType(XmlTagReader.readTagText(parser, name));
                } else if ("friend".equalsIgnoreCase(name)) {
                    // The inner parser consumes the friend's children, so this loop never sees
                    // their id and account tags.
                    item.addFriends(WeiboFriend.parse(parser, name));
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Returning here leaves the parser on the closing event of endTag.
                if (endTag.equalsIgnoreCase(name)) {
                    return item;
                }
            }
            eventType = parser.next();
        }
        return item;
    }
}
