/*
 * Finds an app's stored tracker list for a report type and pings each address with a blocking GET
 * through the shared OkHttp client. The lookup tries the details source when asked, then the list
 * sources in order, then a deep-link list stored directly under the app id. Each failed ping
 * becomes its own BehaviorFailedRecord. resumeFailedBehaviors later replays those payloads with
 * the same ping, deleting each one that is sent and counting a try on the rest.
 */
package com.dalrira.cloudfolder.report.behavior;

import android.content.Context;
import android.text.TextUtils;

import com.dalrira.cloudfolder.common.HttpClientHolder;
import com.dalrira.cloudfolder.datacenter.database.BehaviorFailedRecord;
import com.dalrira.cloudfolder.datacenter.database.BehaviorFailedRecordRepository;
import com.dalrira.cloudfolder.datacenter.database.BehaviorInfoRecord;
import com.dalrira.cloudfolder.datacenter.database.BehaviorInfoRecordRepository;
import com.dalrira.cloudfolder.util2.Md5Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Pings the partners' tracker addresses. The data sources store each app's tracker lists as
 * BehaviorInfoRecords, one per tracker type (1 activation, 2 click, 3 impression, 4 install,
 * 5 click info, 6 download begin, 7 download end, 8 download fail) and source: 0 category,
 * 1 search, 3 hot words, 4 recommended on details, 5 recommended on download, 6 app details.
 * A ping that fails is kept as a BehaviorFailedRecord until resumeFailedBehaviors sends it.
 * Every method works on the caller's thread.
 */
public class BehaviorReporter {

    /**
     * The same charset encodes stored payloads and decodes them, so the addresses come back byte
     * for byte.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte DETAIL_SOURCE = 6;
    /**
     * This is the lookup order when the details list is not used or not found: category, search,
     * hot words, recommended on details, then recommended on download. The first match wins.
     */
    private static final byte[] LIST_SOURCES = {0, 1, 3, 4, 5};

    /**
     * The record key of an app's tracker list for one type and source; empty, meaning "don't
     * store", when there is no app id.
     */
    public static String buildRecordKey(String appId, byte type, byte srcType) {
        // Both a null and an empty app id give the empty key.
        if (TextUtils.isEmpty(appId)) {
            return "";
        }
        // The parts are joined with #: app id a1 with type 3 and source 6 hashes the text
        // "a1#3#6", with type and source printed as decimal numbers.
        return Md5Utils.md5(appId + "#" + type + "#" + srcType);
    }

    /** The app was opened; onDetail: from its details page. */
    public static void reportBehaviorType1(Context context, String appId, String pkg, boolean onDetail) {
        report(context, appId, (byte) 1, onDetail);
    }

    /** Its download was started. */
    public static void reportBehaviorType2(Context context, String appId, String pkg, boolean onDetail) {
        report(context, appId, (byte) 2, onDetail);
    }

    /** It was shown. */
    public static void reportBehaviorType3(Context context, String appId, String pkg, boolean onDetail) {
        report(context, appId, (byte) 3, onDetail);
    }

    /** It was installed. */
    public static void reportBehaviorType4(Context context, String appId, String pkg, boolean onDetail) {
        report(context, appId, (byte) 4, onDetail);
    }

    /** Its details were opened. */
    public static void reportBehaviorType5(Context context, String appId, String pkg) {
        // Type 5 always tries the details source first.
        report(context, appId, (byte) 5, true);
    }

    /** Its download began to run. */
    public static void reportBehaviorType6(Context context, String appId, String pkg, boolean onDetail) {
        report(context, appId, (byte) 6, onDetail);
    }

    /** Its download ended. */
    public static void reportBehaviorType7(Context context, String appId, String pkg, boolean onDetail) {
        report(context, appId, (byte) 7, onDetail);
    }

    /** Its download failed. */
    public static void reportBehaviorType8(Context context, String appId, String pkg, boolean onDetail) {
        report(context, appId, (byte) 8, onDetail);
    }

    /**
     * Stores a deep link's tracker list (a JSON array of addresses) under its key, the app id
     * that the deep-linked app is reported under.
     */
    public static void saveBehavior(Context context, String key, String behavior) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(behavior)) {
            return;
        }
        // The record's key and app id are both the given key, and its type and source are 0.
        // findRecord therefore reaches it only through its last fallback, the lookup by raw app
        // id.
        BehaviorInfoRecordRepository.getInstance(context).saveAll(Collections.singletonList(
                new BehaviorInfoRecord(key, key, (byte) 0, behavior.getBytes(UTF_8), (byte) 0)));
    }

    /**
     * Sends the failed pings again: the sent ones are deleted, the others count one more try.
     */
    public static void resumeFailedBehaviors(Context context) {
        BehaviorFailedRecordRepository failed = BehaviorFailedRecordRepository.getInstance(context);
        // A null list means there is nothing to resend; an empty list simply runs no loop.
        List<BehaviorFailedRecord> records = failed.findAll();
        if (records == null) {
            return;
        }
        for (BehaviorFailedRecord record : records) {
            // The payload is the address itself, stored as UTF-8 bytes by report.
            if (ping(new String(record.getPayload(), UTF_8))) {
                failed.deleteById(record.getId());
            } else {
                // A failed resend keeps the record with its count raised by one, for example from
                // 0 to 1 after the first resend.
                record.setRetryTimes(record.getRetryTimes() + 1);
                failed.update(record);
            }
        }
    }

    /**
     * Pings every address of the app's list for the type: the one from its details page when
     * onDetail, else the one of the feed it was listed in, else a deep link's list stored under
     * the app id.
     */
    private static void report(Context context, String appId, byte type, boolean onDetail) {
        BehaviorInfoRecord record = findRecord(context, appId, type, onDetail);
        // A missing record or payload is only logged at debug level; nothing is stored for retry.
        if (record == null || record.getPayload() == null) {
            Logger.t("BehaviorReporter").d("no tracker of type %d for %s", type, appId);
            return;
        }
        // The payload must decode as a JSON array of strings. A malformed payload throws from Gson
        // here, and this method does not catch it.
        List<String> addresses = new Gson().fromJson(new String(record.getPayload(), UTF_8),
                new TypeToken<List<String>>() {
                }.getType());
        if (addresses == null) {
            return;
        }
        for (String address : addresses) {
            // Empty addresses are skipped without a ping. Each failed address is stored separately
            // under the app id with a try count of 0, so one app can leave several failed records.
            if (!TextUtils.isEmpty(address) && !ping(address)) {
                BehaviorFailedRecordRepository.getInstance(context).insert(new BehaviorFailedRecord(
                        null, appId, address.getBytes(UTF_8), new Date(), 0));
            }
        }
    }

    private static BehaviorInfoRecord findRecord(Context context, String appId, byte type,
            boolean onDetail) {
        BehaviorInfoRecordRepository records = BehaviorInfoRecordRepository.getInstance(context);
        BehaviorInfoRecord record = null;
        // The details source is tried only when onDetail is true; otherwise the search starts with
        // the list sources.
        if (onDetail) {
            record = records.findById(buildRecordKey(appId, type, DETAIL_SOURCE));
        }
        // The loop stops at the first source with a record, so an app listed in several feeds
        // reports through the earliest one in LIST_SOURCES.
        for (int i = 0; record == null && i < LIST_SOURCES.length; i++) {
            record = records.findById(buildRecordKey(appId, type, LIST_SOURCES[i]));
        }
        // The last fallback uses the raw app id as the key, which is the key that saveBehavior
        // stores deep-link lists under.
        return record != null ? record : records.findById(appId);
    }

    private static boolean ping(String address) {
        // This is a blocking GET. Closing the response releases the connection, and only a 2xx
        // status counts as sent.
        try (Response response = HttpClientHolder.getClient()
                .newCall(new Request.Builder().url(address).build()).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            // Malformed addresses and network errors both count as a failed ping instead of
            // reaching the caller.
            Logger.t("BehaviorReporter").w("ping %s failed: %s", address, e);
            return false;
        }
    }
}
