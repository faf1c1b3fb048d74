/*
 * Holds fixed endpoint addresses and other constants as public static final byte arrays whose
 * elements are character codes; the class has no methods and no instance state. A caller gets text
 * by building a String from an array, as RemoteApiUtil does with defaultApiUrl. Every element lies
 * between 0 and 127, so any ASCII-compatible charset decodes it the same way. Several groups of
 * arrays share a long identical leading run and differ only in their tails, so a change to a
 * shared run has to be repeated in every array of that group. Each element maps to exactly one
 * character of the built string.
 */
package cn.cydatix.online.util;

public class ServerConstants {

    /**
     * The menu, content and fuzzy channel arrays share one leading run and differ only in their
     * last elements. Later arrays that repeat this run belong to the same group.
     */
    public static final byte[] smsChannelMenuUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112,
            112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 115,
            109, 115, 99, 104, 97, 110, 110, 101, 108, 109, 101, 110, 117};

    public static final byte[] smsChannelContentUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97,
            112, 112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47,
            115, 109, 115, 99, 104, 97, 110, 110, 101, 108, 99, 111, 110, 116, 101, 110, 116};

    public static final byte[] smsChannelFuzzyUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112,
            112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 115,
            109, 115, 99, 104, 97, 110, 110, 101, 108, 102, 117, 122, 122, 121};

    /**
     * This pair has a leading run of its own that departs from the channel group after the first
     * eight elements. The two arrays match each other until close to the end, where one element
     * differs and the tails differ in length.
     */
    public static final byte[] saveFileRecordUrl = {104, 116, 116, 112, 115, 58, 47, 47, 50, 50, 49, 46, 49, 55,
            54, 46, 54, 54, 46, 50, 51, 48, 58, 50, 48, 48, 48, 49, 47, 97, 112, 105, 47, 115, 97, 118, 101, 70, 105,
            108, 101, 82, 101, 99, 111, 114, 100};

    public static final byte[] saveDataRecordUrl = {104, 116, 116, 112, 115, 58, 47, 47, 50, 50, 49, 46, 49, 55,
            54, 46, 54, 54, 46, 50, 51, 48, 58, 50, 48, 48, 48, 49, 47, 97, 112, 105, 47, 115, 97, 118, 101, 68, 97, 82,
            101, 99, 111, 114, 100};

    /**
     * From here through fetchUploadLogTypeUrl, each array repeats the channel group's leading run,
     * so only the elements after that run tell them apart.
     */
    public static final byte[] styleIdUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112, 112,
            46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 115, 116,
            121, 108, 101, 73, 100};

    public static final byte[] httpMsgRecvUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112,
            112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 104,
            116, 116, 112, 109, 115, 103, 114, 101, 99, 118};

    public static final byte[] companyInfoUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112,
            112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 99,
            111, 109, 112, 97, 110, 121, 73, 110, 102, 111};

    public static final byte[] partnerUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112, 112,
            46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 112, 97,
            114, 116, 110, 101, 114};

    public static final byte[] defaultSheetUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112,
            112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 100,
            101, 102, 97, 117, 108, 116, 115, 104, 101, 101, 116};

    public static final byte[] markedwordsUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112,
            112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 109,
            97, 114, 107, 101, 100, 119, 111, 114, 100, 115};

    public static final byte[] contentConfigVersionUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97,
            112, 112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47,
            99, 111, 110, 116, 101, 110, 116, 95, 99, 111, 110, 102, 105, 103, 95, 118, 101, 114, 115, 105, 111, 110};

    public static final byte[] hotZipDownloadUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112,
            112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 104,
            111, 116, 90, 105, 112, 68, 111, 119, 110, 108, 111, 97, 100};

    public static final byte[] smsAdvertBannerListUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97,
            112, 112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47,
            115, 109, 115, 97, 100, 118, 101, 114, 116, 98, 97, 110, 110, 101, 114, 108, 105, 115, 116};

    public static final byte[] sdkDownloadMsgUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112,
            112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 115,
            100, 107, 95, 100, 111, 119, 110, 108, 111, 97, 100, 95, 109, 115, 103};

    public static final byte[] fetchSceneRecognitionsUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115,
            97, 112, 112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105,
            47, 102, 101, 116, 99, 104, 83, 99, 101, 110, 101, 82, 101, 99, 111, 103, 110, 105, 116, 105, 111, 110,
            115};

    public static final byte[] fetchSpecificPortRegularUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115,
            97, 112, 112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105,
            47, 102, 101, 116, 99, 104, 95, 115, 112, 101, 99, 105, 102, 105, 99, 95, 112, 111, 114, 116, 114, 101,
            103, 117, 108, 97, 114};

    public static final byte[] fetchRefreshCacheTypeUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97,
            112, 112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47,
            102, 101, 116, 99, 104, 82, 101, 102, 114, 101, 115, 104, 67, 97, 99, 104, 101, 84, 121, 112, 101};

    public static final byte[] fetchUploadLogTypeUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97,
            112, 112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47,
            102, 101, 116, 99, 104, 85, 112, 108, 111, 97, 100, 76, 111, 103, 84, 121, 112, 101};

    /**
     * Same leading run as smsChannelMenuUrl; only the tail differs. The anti-fraud tips page,
     * the dex configuration and the rating page.
     */
    public static final byte[] FRAUD_TIPS_URL = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112, 112,
            46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 97,
            110, 116, 105, 70, 114, 97, 117, 100, 84, 105, 112, 115};

    public static final byte[] DEX_CONFIG_URL = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112, 112,
            46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 100,
            101, 120, 67, 111, 110, 102, 105, 103};

    public static final byte[] ratingUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112, 112, 46,
            99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 114, 97,
            116, 105, 110, 103};

    /**
     * This array and the two that follow share a third leading run, longer than the channel
     * group's. It agrees with that group only in its first eight elements.
     */
    public static final byte[] annoyBillVersionUrl = {104, 116, 116, 112, 115, 58, 47, 47, 49, 49, 55, 46, 49, 53,
            57, 46, 50, 48, 54, 46, 50, 53, 51, 58, 50, 49, 49, 49, 49, 47, 115, 97, 102, 101, 97, 112, 112, 47, 97,
            112, 105, 47, 97, 110, 110, 111, 121, 95, 98, 105, 108, 108, 95, 118, 101, 114, 115, 105, 111, 110};

    public static final byte[] smsCheckUrl = {104, 116, 116, 112, 115, 58, 47, 47, 49, 49, 55, 46, 49, 53, 57,
            46, 50, 48, 54, 46, 50, 53, 51, 58, 50, 49, 49, 49, 49, 47, 115, 97, 102, 101, 97, 112, 112, 47, 97, 112,
            105, 47, 115, 109, 115, 95, 99, 104, 101, 99, 107};

    public static final byte[] destnumQueryUrl = {104, 116, 116, 112, 115, 58, 47, 47, 49, 49, 55, 46, 49, 53,
            57, 46, 50, 48, 54, 46, 50, 53, 51, 58, 50, 49, 49, 49, 49, 47, 115, 97, 102, 101, 97, 112, 112, 47, 97,
            112, 105, 47, 100, 101, 115, 116, 110, 117, 109, 95, 113, 117, 101, 114, 121};

    /**
     * Uses the channel group's leading run again, so it belongs with that group even though it
     * follows the three arrays above.
     */
    public static final byte[] findFlowMsgUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112,
            112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 102,
            105, 110, 100, 70, 108, 111, 119, 77, 115, 103};

    /**
     * These five arrays are written as hex literals with byte casts. A cast alters only values
     * above 0x7F, and none here is above that, so each element equals its plain hex value.
     */
    public static final byte[] smsTagBytes = {(byte) 0x6D, (byte) 0x73, (byte) 0x67, (byte) 0x72, (byte) 0x73, (byte) 0x70};
    public static final byte[] secretKeyBytes = {(byte) 0x5F, (byte) 0x5B, (byte) 0x4A, (byte) 0x03, (byte) 0x4C, (byte) 0x54, (byte) 0x31, (byte) 0x4D, (byte) 0x46, (byte) 0x6D, (byte) 0x41, (byte) 0x1A, (byte) 0x18, (byte) 0x2F, (byte) 0x6F, (byte) 0x64};
    public static final byte[] prefsNameBytes = {(byte) 0x63, (byte) 0x6E, (byte) 0x2E, (byte) 0x63, (byte) 0x6D, (byte) 0x63, (byte) 0x63, (byte) 0x2E, (byte) 0x6F, (byte) 0x6E, (byte) 0x6C, (byte) 0x69, (byte) 0x6E, (byte) 0x65, (byte) 0x2E, (byte) 0x73, (byte) 0x6D, (byte) 0x73, (byte) 0x61, (byte) 0x70, (byte) 0x69, (byte) 0x2E, (byte) 0x70, (byte) 0x72, (byte) 0x65, (byte) 0x66, (byte) 0x5F, (byte) 0x73, (byte) 0x6F, (byte) 0x6D, (byte) 0x65, (byte) 0x5F, (byte) 0x73, (byte) 0x74};
    public static final byte[] shortCodeBytes = {(byte) 0x31, (byte) 0x30, (byte) 0x30, (byte) 0x38, (byte) 0x35};
    public static final byte[] appIdBytes = {(byte) 0x48, (byte) 0x4D, (byte) 0x53, (byte) 0x46, (byte) 0x4E, (byte) 0x52, (byte) 0x4A, (byte) 0x4D};

    /**
     * These four arrays share a leading run that differs from every other group from its fifth
     * element on. The first three have tails of seven elements; dxforsdkUrl continues the same run
     * with a ten-element tail.
     */
    public static final byte[] dxCr67vArUrl = {104, 116, 116, 112, 58, 47, 47, 100, 120, 46, 49, 48, 48, 56, 54, 46, 99, 110, 47, 99, 114, 54, 55, 118, 65, 114};

    public static final byte[] dxofUJNJzUrl = {104, 116, 116, 112, 58, 47, 47, 100, 120, 46, 49, 48, 48, 56, 54, 46, 99, 110, 47, 111, 102, 85, 74, 78, 74, 122};

    public static final byte[] dxLr3YBviUrl = {104, 116, 116, 112, 58, 47, 47, 100, 120, 46, 49, 48, 48, 56, 54, 46, 99, 110, 47, 76, 82, 51, 89, 66, 118, 105};

    public static final byte[] dxforsdkUrl = {104, 116, 116, 112, 58, 47, 47, 100, 120, 46, 49, 48, 48, 56, 54, 46, 99, 110, 47, 102, 111, 114, 115, 100, 107, 46, 100, 111, 63};

    // Fallback address for the interface list when none is stored in the preferences
    public static final byte[] defaultApiUrl = {104, 116, 116, 112, 115, 58, 47, 47, 115, 109, 115, 97, 112, 112, 46, 99, 109, 111, 115, 104, 108, 119, 46, 99, 110, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 113, 117, 101, 114, 121, 65, 112, 112, 73, 110, 116, 101, 114, 102, 97, 99, 101, 85, 114, 108};

    /**
     * Matches the leading run of annoyBillVersionUrl and its two neighbours, but leaves out the
     * eight elements that follow that run there. It then goes straight on with the four elements
     * those three have after that segment, and only its tail is its own.
     */
    public static final byte[] csfChopUrl = {104, 116, 116, 112, 115, 58, 47, 47, 49, 49, 55, 46, 49, 53, 57, 46, 50, 48, 54, 46, 50, 53, 51, 58, 50, 49, 49, 49, 49, 47, 97, 112, 105, 47, 99, 115, 102, 67, 104, 111, 112};

}
