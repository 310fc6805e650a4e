/*
 * Holds constants shared across the package: integer codes and flags, Base64-shaped encoded
 * strings, key names, the library name and version, and three user notices in Chinese. Nothing
 * here has behaviour. The only state is the two non-final static strings at the end, which start
 * empty and which any class in the process can read or overwrite.
 */
package com.torsato.device;

public class Constants {

    public static final int CODE_A = 67;
    public static final int CODE_B = 85;
    public static final int CODE_C = 116;
    public static final int CODE_D = 193;
    public static final int CODE_E = 20181;

    /**
     * These encoded values are opaque data, and changing a single character changes whatever
     * decodes them, so treat each one as fixed bytes rather than editable text.
     */
    public static final String ENC_F = "qGC0LppBnc9y0bekkXTcoMGd1HL8B/RsChZ+giutZxs=";
    public static final String ENC_G = "pT4pzJyXp99qNORm2Cb8MQ==";
    public static final String ENC_H = "Mlh8MIhK7mImNp35I4qKJQ==";
    public static final String ENC_I = "OYXpgObRMi/EhEe5UB0VEg==";
    public static final String ENC_J = "qq2Y8FchUTwKq462ew+SIQ==";
    public static final String ENC_K = "5pF7EhkkbBa2xPbSS6Bm8A==";
    public static final String ENC_L = "vtLFG4aTIQUi6VkqQrwe1w==";
    public static final String ENC_M = "L9NdjZLAUc6iyI1X1ogB1Q==";
    public static final String ENC_N = "dA3C12cQWy0s1pDUpEq1RQ==";
    public static final String ENC_O = "ODnSVaoDr0wLq2zlsr2Xdw==";
    public static final String ENC_P = "oqQAP2uOT+8NhHwMoT7/dw==";
    public static final String ENC_Q = "QvzHfxgnzKdPD2vS0b8XBQ==";
    public static final String ENC_R = "UCaYge3prL9xtZ0uF/qGjg==";
    public static final String ENC_S = "KivS0tlt8YPK/ZztjITXRQ==";
    public static final String ENC_T = "GMd7603UXo3NK1vNHEDhyg==";
    public static final String ENC_U = "mjFthguaMCSZKXU7vmht+Q==";
    public static final String ENC_V = "vHVxosQtdZtIbQQTVLYc1Q==";
    public static final String ENC_W = "NDeuCD3aj+uMuUDM79q3vg==";
    public static final String ENC_X = "unckgPc8Y3rtG/iYxQyxbEJ8S3g0AzpgHrtvuLrl+MY=";
    public static final String ENC_Y = "aZ6Nqf3q1c66TNsFvaA2U3BBQ4dzvfYX7Ff55yKrAW0=";
    public static final String ENC_Z = "K3ErCUWst7bvZHO0DhmhJQ==";

    /**
     * The version code is kept as a String rather than an int, so compare it with equals, not ==.
     */
    public static final String VERSION_CODE = "220";
    public static final int FLAG_ONE = 1;

    public static final String KEY_ID_STATUS = "key_id_status";

    /**
     * These are also Base64 text with padding, kept apart from the ENC_ group; like those values,
     * keep them byte for byte.
     */
    public static final String ENCODED_C = "aHR0cHM6Ly91c2RrLnlpbmd4aW9uZy5jb20vaHU=";
    public static final String ENCODED_D = "aHR0cHM6Ly91c2RrLnpodW95dWVjaGVueGluZy5jb20vaHU=";

    /**
     * This notice tells users that, under the cited rules on online games, they must register
     * personal information. It ends with a colon, and the fields it introduces are not part of the
     * string.
     */
    public static final String NOTICE_TEXT_A = "尊敬的用户:\n您好，根据中华人民共和国文化部《互联网文化管理暂行规定》和《网络游戏管理暂行版本》对于移动网络游戏市场的相关规定及要求，游戏用户需要登记如下个人信息：";
    /**
     * This notice tells a guest-mode player that trial play is one hour, once every 15 days, and
     * urges real-name verification. Like the other notices, it opens with a greeting line that
     * ends in \n.
     */
    public static final String NOTICE_TEXT_B = "亲爱的玩家:\n您的账号为游客模式账号，每15天只有1次1个小时的游戏试玩时长，建议您尽快完成实名信息认证。";
    /**
     * This notice tells a player that, under the cited anti-addiction notice, the account is not a
     * formal one, so in-game top-up is barred, and it urges real-name verification.
     */
    public static final String NOTICE_TEXT_C = "亲爱的玩家:\n根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》，您的账号为非正式账号，禁止游戏内充值，请尽快完成实名认证。";

    public static final String ENC_AA = "LEelhf079uS784tsmBCW1A==";
    public static final String ENC_AB = "YOXb1P0Y3SiyZc/UMc1S0Q==";
    public static final String ENC_AC = "v/LXsgPtbP4rImUONJXKXw==";
    public static final String ENC_AD = "Sjxaz4KCdnjnENZoMkrqSw==";
    public static final String ENC_AE = "pFXJGcpArPITSiRMfxE4RA==";
    public static final String ENC_AF = "dS7D0PIej3j1RhA3HTfKqQ==";
    public static final String ENC_AG = "x2IIsrhRE8vyvVvhl7yqEA==";
    public static final String ENC_AH = "0Sf0qXEOlzA21uZBhxbf2w==";
    public static final String ENC_AI = "h266OFbxYt3UDb1W6MZM1W8r/5CVnb71fQOiETjHL8g=";
    public static final String ENC_AJ = "h266OFbxYt3UDb1W6MZM1do9ciP066hLvpPqflrKmiQ=";
    public static final String ENC_AK = "bpjBC0NGbbxubXfpxlrnfnZNq4RbQgy2DZf3qGN+9QE=";
    public static final String ENC_AL = "AvwldmPBPOceReYKHd4hxQ==";
    public static final String ENC_AM = "mi+3XXLIixBh6et6/PItP1/O6RMylWGgc7jKuUJhjB4=";

    public static final long DURATION = 259200L;
    public static final int FLAG_AO = 0;
    public static final int FLAG_AP = 1;
    public static final int FLAG_AQ = 2;
    public static final int FLAG_AR = -35748;
    public static final int FLAG_AS = -35749;

    /**
     * These key names each equal their constant name in lower case. Use the constants rather than
     * literals, because a misspelt literal would silently fail to match.
     */
    public static final String KEY_OVERLAY = "key_overlay";
    public static final String KEY_SHOW_BACK = "key_show_back";
    public static final String KEY_CALLBACK = "key_callback";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_SHOW_CLOSE = "key_show_close";
    public static final String KEY_CONTENT = "key_content";
    public static final int FLAG_AZ = 0;

    public static final String LIB_VERSION = "2.2.0";
    /**
     * LIB_NAME is the same text as the "frameLib" prefix of the log tag in OaidResultListener.
     */
    public static final String LIB_NAME = "frameLib";
    /**
     * NULL_TEXT is the four-letter word "null", the same text SerialNumberProvider returns when
     * its reflective lookup throws. It is not a Java null.
     */
    public static final String NULL_TEXT = "null";

    public static final String ENC_LOWER_E = "Cyxo4iYyeE0Na9s8RBnvwtrPzQLy6ZjGRuiwfcTOdVqaKhMoh2e1EjUuFBy7sO5v";
    public static final String ENC_LOWER_F = "nN0IgeZjqRDrrK1N1HQ+8BPeoHWQZaC/E+DceW5rwtKf36WuA+3eqmRkJsGYr6Qw";
    public static final String ENC_LOWER_G = "nN0IgeZjqRDrrK1N1HQ+8Ofjil6qXDe1OIU/ihoRjj+f36WuA+3eqmRkJsGYr6Qw";
    public static final String ENC_LOWER_H = "oNx1c0mcCL27pgBYYj8M0FYYbhJW17PED+M1cKtehET7JKO+UV14BPrzL2Oho226";
    public static final String ENC_LOWER_J = "mzJgNtYwRAmFFtvMfdbOW2GT7n+r6CGYDC5XDGH1f+TeR1MdU2NYl4CZTzC1Kklp";
    public static final String ENC_LOWER_L = "UhFxKSaT9Ma8JdgpXP/66q4Pk/VoP6IMgpknfNnaiN0=";
    public static final String ENC_LOWER_M = "cuSSObOhwrSpP5VgZW0SZn5dNPtwWWKm2BiU9VFBZgY=";
    public static final String ENC_LOWER_N = "LsT/6A+XStpLI1E8QyW6cwZGmjhTPpQze7tri/btL8Q=";
    public static final int ERROR_CODE = -9999;
    public static final String ENC_LOWER_P = "RIKhWTow1uj+B/kDPQSLrw==";

    public static final int FLAG_Q = 0;
    public static final int FLAG_R = 18;
    public static final int FLAG_S = 75;
    public static final int FLAG_T = 100;
    public static final int FLAG_U = 95;
    public static final int FLAG_V = 96;
    public static final int FLAG_W = 160;
    public static final int FLAG_X = 11;
    public static final int FLAG_Y = 35;
    public static final int FLAG_Z = 46;

    /**
     * These fields are mutable and start as empty strings. Whatever was written last is what every
     * reader in the process sees.
     */
    public static String cachedValueI = "";
    public static String cachedValueK = "";
}
