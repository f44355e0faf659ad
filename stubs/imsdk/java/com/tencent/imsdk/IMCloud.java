// Stand-in for Tencent's IM cloud, which the SDK talks to and which can't be reached here: every
// account, profile, friend list, friend request, group and conversation, in memory for the whole
// process, so that what one user sends reaches another who logs in later. The app's backend imports
// its users here (as the real one imports accounts into the IM service) and puts class members
// into groups.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IMCloud {

    /** A request from one user to another, kept until it is answered. */
    private record Pendency(String from, String to, String wording, String source, long time) {}

    /** One user's side of a conversation. */
    static final class Conv {
        final TIMConversationType type;
        final String peer;
        final List<TIMMessage> messages = new ArrayList<>();
        int unread;
        boolean top;

        Conv(TIMConversationType type, String peer) {
            this.type = type;
            this.peer = peer;
        }
    }

    private static final class Group {
        String name;
        final Set<String> members = new LinkedHashSet<>();
    }

    private static final Map<String, TIMUserProfile> profiles = new HashMap<>();
    /** owner -> friend -> remark */
    private static final Map<String, Map<String, String>> friends = new HashMap<>();
    private static final List<Pendency> pendencies = new ArrayList<>();
    private static final Map<String, Group> groups = new HashMap<>();
    /** owner -> "type/peer" -> conversation */
    private static final Map<String, Map<String, Conv>> convs = new HashMap<>();

    private IMCloud() {
    }

    /** Forgets everything: a new IM service, for a new backend. */
    public static synchronized void reset() {
        profiles.clear();
        friends.clear();
        pendencies.clear();
        groups.clear();
        convs.clear();
    }

    /** Creates the account, or updates its name and avatar. */
    public static synchronized void importAccount(String identifier, String nickName, String faceUrl) {
        TIMUserProfile p = profile(identifier);
        p.nickName = nickName == null ? "" : nickName;
        p.faceUrl = faceUrl == null ? "" : faceUrl;
    }

    /**
     * Creates the group if it is new (or renames it) and makes the user a member; the group's
     * conversation shows in the member's list from then on.
     */
    public static synchronized void joinGroup(String groupId, String groupName, String identifier) {
        Group g = groups.computeIfAbsent(groupId, k -> new Group());
        g.name = groupName;
        g.members.add(identifier);
        profile(identifier);
        conv(identifier, TIMConversationType.Group, groupId, true);
    }

    public static synchronized void quitGroup(String groupId, String identifier) {
        Group g = groups.get(groupId);
        if (g != null) {
            g.members.remove(identifier);
        }
    }

    public static synchronized String groupName(String groupId) {
        Group g = groups.get(groupId);
        return g == null ? "" : g.name;
    }

    static TIMUserProfile profile(String identifier) {
        return profiles.computeIfAbsent(identifier, id -> {
            TIMUserProfile p = new TIMUserProfile();
            p.identifier = id;
            return p;
        });
    }

    static synchronized List<TIMUserProfile> profiles(List<String> ids) {
        List<TIMUserProfile> result = new ArrayList<>();
        for (String id : ids) {
            if (profiles.containsKey(id)) {
                result.add(profiles.get(id));
            }
        }
        return result;
    }

    private static Map<String, String> friendsOf(String owner) {
        return friends.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    public static synchronized boolean isFriend(String owner, String other) {
        return friendsOf(owner).containsKey(other);
    }

    static synchronized List<TIMFriend> friendList(String owner) {
        List<TIMFriend> result = new ArrayList<>();
        for (Map.Entry<String, String> e : friendsOf(owner).entrySet()) {
            result.add(new TIMFriend(e.getKey(), e.getValue(), profile(e.getKey())));
        }
        return result;
    }

    /** 0 no relation, 1 in owner's list only, 2 in other's only, 3 both. */
    static synchronized int relation(String owner, String other) {
        return (isFriend(owner, other) ? 1 : 0) | (isFriend(other, owner) ? 2 : 0);
    }

    static synchronized void addFriendship(String owner, String other) {
        friendsOf(owner).putIfAbsent(other, "");
        profile(other);
    }

    static synchronized boolean removeFriend(String owner, String other) {
        return friendsOf(owner).remove(other) != null;
    }

    static synchronized boolean setRemark(String owner, String other, String remark) {
        if (!isFriend(owner, other)) {
            return false;
        }
        friendsOf(owner).put(other, remark);
        return true;
    }

    /** Stores a request from one user to another, replacing an earlier one between them. */
    static synchronized void request(String from, String to, String wording, String source) {
        takeRequest(from, to);
        profile(to);
        pendencies.add(new Pendency(from, to, wording, source, System.currentTimeMillis() / 1000));
    }

    /** Removes the request from one user to another; false when there was none. */
    static synchronized boolean takeRequest(String from, String to) {
        return pendencies.removeIf(p -> p.from.equals(from) && p.to.equals(to));
    }

    /** Requests sent to the user (type 1), sent by the user (type 2), or both (3); newest first. */
    static synchronized List<TIMFriendPendencyItem> requests(String user, int getType) {
        List<TIMFriendPendencyItem> items = new ArrayList<>();
        for (int i = pendencies.size() - 1; i >= 0; i--) {
            Pendency p = pendencies.get(i);
            if ((getType & 1) != 0 && p.to.equals(user)) {
                items.add(new TIMFriendPendencyItem(p.from, profile(p.from).nickName, p.wording, p.source, p.time, 1));
            } else if ((getType & 2) != 0 && p.from.equals(user)) {
                items.add(new TIMFriendPendencyItem(p.to, profile(p.to).nickName, p.wording, p.source, p.time, 2));
            }
        }
        return items;
    }

    private static Map<String, Conv> convsOf(String owner) {
        return convs.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    static synchronized Conv conv(String owner, TIMConversationType type, String peer, boolean create) {
        String key = type + "/" + peer;
        return create ? convsOf(owner).computeIfAbsent(key, k -> new Conv(type, peer)) : convsOf(owner).get(key);
    }

    static synchronized List<Conv> convList(String owner) {
        return new ArrayList<>(convsOf(owner).values());
    }

    static synchronized boolean deleteConv(String owner, TIMConversationType type, String peer) {
        return convsOf(owner).remove(type + "/" + peer) != null;
    }

    /**
     * Delivers a message from sender to the peer (a user, or a group's members): it lands in every
     * recipient's conversation, unread for all but the sender. Returns an error text, or null.
     */
    static synchronized String deliver(String sender, TIMConversationType type, String peer, TIMMessage msg) {
        if (sender.isEmpty()) {
            return "not logged in";
        }
        msg.sender = sender;
        msg.timestamp = System.currentTimeMillis() / 1000;
        if (type == TIMConversationType.C2C) {
            if (peer == null || peer.isEmpty()) {
                return "invalid peer";
            }
            conv(sender, type, peer, true).messages.add(msg);
            if (!peer.equals(sender)) {
                Conv theirs = conv(peer, type, sender, true);
                theirs.messages.add(msg);
                theirs.unread++;
            }
            return null;
        }
        Group g = groups.get(peer);
        if (g == null || !g.members.contains(sender)) {
            return "not a member of group " + peer;
        }
        for (String member : g.members) {
            Conv c = conv(member, type, peer, true);
            c.messages.add(msg);
            if (!member.equals(sender)) {
                c.unread++;
            }
        }
        return null;
    }

    static synchronized void removeMessage(String owner, TIMMessage msg) {
        for (Conv c : convsOf(owner).values()) {
            c.messages.remove(msg);
        }
    }
}
