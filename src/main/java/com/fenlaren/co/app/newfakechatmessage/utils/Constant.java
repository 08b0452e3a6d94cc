/*
 * Holds the app's shared constants: ad switches, request codes, web links, message status codes,
 * bubble layout codes, reaction codes, and string keys for colours and themes. Two factory methods
 * build lists of reaction codes. Many groups reuse the same integers: SEEN, LIKE and SEND_SINGLE
 * are all 0, and EMOJI and M31 are both 31. A value therefore only has meaning within the group
 * the caller compares it against.
 */
package com.fenlaren.co.app.newfakechatmessage.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static fields and static methods; nothing here holds per-instance state.
 */
public class Constant {
    /**
     * Both ad switches are compile-time constants set to true, so turning one off means editing
     * this line.
     */
    public static final boolean isEnableAds = true;
    public static final boolean isEnableRewardAds = true;

    //code request permission
    public static final int REQUEST_PERMISSION = 517;
    /**
     * Together with REQUEST_PERMISSION above, these request codes all differ from one another, so
     * a single result callback can tell them apart. Each is also below 65536, the range that
     * Android's fragment result calls accept.
     */
    public static final int REQUEST_CROP = 6709;
    public static final int LOAD_IMAGE = 893;
    public static final int CAMERA_PERMISSION_CODE = 896;
    public static final int CAMERA_REQUEST = 563;
    public static final int TEXTCODE = 121;
    public static final int IMAGECODE = 122;
    public static final int EMOJICODE = 123;
    public static final int VOICE_CODE = 124;

    public static final String PRIVACY_POLICY_LINK = "https://fakechat.example/2024/01/fake-chat-prank-message-privacy-and.html";
    public static final String TERM_OF_USE_LINK = "https://fakechat.example/2024/01/terms-of-use-for-in-app-purchases.html";
    public static final String OLD_BITMAP_URI = "OLD_BITMAP_URI";

    //chat
    public static final int SENT = 1;
    /**
     * Status codes are not declared in numeric order: SEEN is 0, SENT 1, DELIVERED 2 and NOT_SEEN
     * 3. DEFAULT_ID also equals 1, the same value as SENT.
     */
    public static final int SEEN = 0;
    public static final int DEFAULT_ID = 1;
    public static final int NOT_SEEN = 3;
    public static final int DELIVERED = 2;

    //vi tri loai tin nhan trong 1 chuoi tin nhan
    public static final int SEND_VOICE = 60;
    public static final int RECEIVE_VOICE = 61;
    public static final int AUTO_REP = 65;
    //send message
    public static final int SEND_SINGLE = 0;
    /**
     * Send codes 0 to 3 and receive codes 4 to 7 follow the same order (single, top, center,
     * bottom), so each receive code is its send counterpart plus 4. For example, SEND_BOTTOM 3
     * pairs with RECEIVE_BOTTOM 7.
     */
    public static final int SEND_TOP = 1;
    public static final int SEND_CENTER = 2;
    public static final int SEND_BOTTOM = 3;
    //reveiver message
    public static final int RECEIVE_SINGLE = 4;
    public static final int RECEIVE_TOP = 5;
    public static final int RECEIVE_CENTER = 6;
    public static final int RECEIVE_BOTTOM = 7;

    /**
     * The unsent pair keeps the send-before-receive order: 9 is send and 10 is receive.
     */
    public static final int SEND_UNSENT = 9;
    public static final int RECEIVE_UNSENT = 10;

    /**
     * Incoming codes 11 to 14 and outgoing codes 15 to 18 share one sub-order (voice, missed
     * voice, video, missed video), so each outgoing code is its incoming code plus 4. For example,
     * INCOMING_VIDEO_CALL 13 pairs with OUTGOING_VIDEO_CALL 17.
     */
    public static final int INCOMING_CALL = 11;
    public static final int INCOMING_CALL_MISS = 12;
    public static final int INCOMING_VIDEO_CALL = 13;
    public static final int INCOMING_VIDEO_CALL_MISS = 14;

    public static final int OUTGOING_CALL = 15;
    public static final int OUTGOING_CALL_MISS = 16;
    public static final int OUTGOING_VIDEO_CALL = 17;
    public static final int OUTGOING_VIDEO_CALL_MISS = 18;

    /**
     * Group text codes are the one-to-one codes plus 40: SEND_SINGLE 0 becomes 40, RECEIVE_SINGLE
     * 4 becomes 44, SEND_UNSENT 9 becomes 49 and RECEIVE_UNSENT 10 becomes 50. The bottom codes 43
     * and 47 further down follow the same rule.
     */
    public static final int SEND_SINGLE_GROUP = 40;
    public static final int RECEIVE_SINGLE_GROUP = 44;

    public static final int SEND_UNSENT_GROUP = 49;
    public static final int RECEIVE_UNSENT_GROUP = 50;

    //send & receiver message image
    public static final int SEND_IMG_SINGLE = 33;
    /**
     * Image codes use a different offset: group image codes are the one-to-one image codes plus
     * 20, so 33 becomes 53 and 34 becomes 54.
     */
    public static final int SEND_IMG_SINGLE_GROUP = 53;
    public static final int RECEIVE_IMG_SINGLE = 34;
    public static final int RECEIVE_IMG_SINGLE_GROUP = 54;

    public static final int RECEIVE_BOTTOM_GROUP = 47;
    public static final int SEND_BOTTOM_GROUP = 43;
    /**
     * M11 and M12 hold the same values as INCOMING_CALL and INCOMING_CALL_MISS, so comparing
     * against either name gives the same result.
     */
    public static final int M11 = 11;
    public static final int M12 = 12;

    public static final int LIKE = 0;
    public static final int LOVE = 1;
    /**
     * EMOJI and EMOJI_FRIEND share 31 and 32 with M31 and M32, and TIME further down shares 30
     * with M30.
     */
    public static final int EMOJI = 31;
    public static final int EMOJI_FRIEND = 32;

    public static final int HAHA = 2;
    public static final int HAHA2 = 3;
    public static final int CRY = 4;
    public static final int KISS = 5;
    public static final int LOVE_EYE = 6;
    public static final int LOVE_FACE = 7;
    public static final int CLAP = 8;
    public static final int OK = 9;
    public static final int M13 = 13;
    public static final int M14 = 14;
    public static final int M15 = 15;
    public static final int M16 = 16;
    public static final int M17 = 17;
    public static final int M18 = 18;
    public static final int M19 = 19;
    public static final int M20 = 20;
    public static final int M21 = 21;
    public static final int M22 = 22;
    public static final int M23 = 23;
    public static final int M24 = 24;
    public static final int M25 = 25;
    public static final int M26 = 26;
    public static final int M27 = 27;
    public static final int M28 = 28;
    public static final int M29 = 29;
    public static final int M30 = 30;
    public static final int M31 = 31;
    public static final int M32 = 32;
    public static final int M33 = 33;
    public static final int M34 = 34;
    public static final int M35 = 35;
    public static final int M36 = 36;
    public static final int M37 = 37;
    public static final int M38 = 38;
    public static final int M39 = 39;
    public static final int M40 = 40;
    public static final int M41 = 41;
    public static final int M42 = 42;
    public static final int M43 = 43;
    public static final int M44 = 44;
    public static final int M45 = 45;
    public static final int M46 = 46;
    public static final int M47 = 47;
    public static final int M48 = 48;
    public static final int M49 = 49;
    public static final int M50 = 50;
    public static final int TIME = 30;

    /**
     * These keys are matched by exact text, so case matters. The colour and role keys are lower
     * case, while every *_THEM key starts with a capital.
     */
    public static final String ROSE = "rose";
    public static final String TULIP = "tulip";
    public static final String LAVENDER = "lavender";
    public static final String MAPLE = "maple";
    public static final String OCEAN = "ocean";
    public static final String KIWI = "kiwi";
    public static final String DEFAULT = "default";
    public static final String UNICORN = "unicorn";
    public static final String SUSHI = "sushi";
    public static final String BERRY = "berry";
    public static final String PEACH = "peach";
    public static final String ROCKET = "rocket";
    public static final String GRAPE = "grape";
    public static final String HONEY = "honey";
    public static final String CITRUS = "citrus";
    public static final String ME = "me";
    public static final String APPLE = "apple";
    public static final String FRIEND = "friend";
    public static final String CANDY = "candy";
    public static final String LOLLIPOP = "lollipop";
    public static final String BIRTHDAY_THEM = "Birthday";
    public static final String LOFI_THEM = "Lofi";
    public static final String SAND_THEM = "Sand";
    public static final String OCEAN_THEM = "Ocean";
    public static final String CHILL_THEM = "Chill";
    public static final String COTTAGECORE_THEM = "Cottagecore";
    public static final String ASTROLOGY_THEM = "Astrology";
    public static final String EARTH_THEM = "Earth";
    public static final String COACHELLA_THEM = "Coachella";
    public static final String LOVE_THEM = "Love";
    public static final String SKY_THEM = "Sky";
    public static final String CONGRA_THEM = "Congratulations";
    public static final String BALVIN_THEM = "Balvin";
    public static final String DOCTOR_THEM = "Doctor";
    public static final String TET_THEM = "Tet";
    //Event chat
    public static final String CLASSICAL = "classical";
    public static final String TROPICAL = "tropical";




    /**
     * Builds a new list on each call, so a caller may change the result without affecting later
     * calls. It holds 19 codes in this order: the reactions 0 to 9, the eight call codes 11 to 18,
     * and then M19. The value 10 is the only one between 0 and 19 that it leaves out.
     */
    public static List<Integer> getListReact() {
        List<Integer> result = new ArrayList<>();
        result.add(LIKE);
        result.add(LOVE);
        result.add(HAHA);
        result.add(HAHA2);
        result.add(CRY);
        result.add(KISS);
        result.add(LOVE_EYE);
        result.add(LOVE_FACE);
        result.add(CLAP);
        result.add(OK);
        result.add(INCOMING_CALL);
        result.add(INCOMING_CALL_MISS);
        result.add(INCOMING_VIDEO_CALL);
        result.add(INCOMING_VIDEO_CALL_MISS);
        result.add(OUTGOING_CALL);
        result.add(OUTGOING_CALL_MISS);
        result.add(OUTGOING_VIDEO_CALL);
        result.add(OUTGOING_VIDEO_CALL_MISS);
        result.add(M19);
        return result;
    }

    /**
     * Starts with the same 19 entries, in the same order, as getListReact, then appends M20
     * through M50. That gives 50 entries covering 0 to 50 except 10, so index i holds code i for i
     * below 10 and code i + 1 from index 10 on.
     */
    public static List<Integer> getListEmojiFill() {
        List<Integer> result = new ArrayList<>();
        result.add(LIKE);
        result.add(LOVE);
        result.add(HAHA);
        result.add(HAHA2);
        result.add(CRY);
        result.add(KISS);
        result.add(LOVE_EYE);
        result.add(LOVE_FACE);
        result.add(CLAP);
        result.add(OK);
        result.add(INCOMING_CALL);
        result.add(INCOMING_CALL_MISS);
        result.add(INCOMING_VIDEO_CALL);
        result.add(INCOMING_VIDEO_CALL_MISS);
        result.add(OUTGOING_CALL);
        result.add(OUTGOING_CALL_MISS);
        result.add(OUTGOING_VIDEO_CALL);
        result.add(OUTGOING_VIDEO_CALL_MISS);
        result.add(M19);
        result.add(M20);
        result.add(M21);
        result.add(M22);
        result.add(M23);
        result.add(M24);
        result.add(M25);
        result.add(M26);
        result.add(M27);
        result.add(M28);
        result.add(M29);
        result.add(M30);
        result.add(M31);
        result.add(M32);
        result.add(M33);
        result.add(M34);
        result.add(M35);
        result.add(M36);
        result.add(M37);
        result.add(M38);
        result.add(M39);
        result.add(M40);
        result.add(M41);
        result.add(M42);
        result.add(M43);
        result.add(M44);
        result.add(M45);
        result.add(M46);
        result.add(M47);
        result.add(M48);
        result.add(M49);
        result.add(M50);
        return result;
    }
}
