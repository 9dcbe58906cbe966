/*
 * Deduplicates show reports using three static sets guarded by the class lock. recordKeyed also
 * checks and writes the BehaviorRecord table. The slide and shown sets live only in memory, so
 * they reset on clearCache or when the process restarts.
 */
package com.dalrira.cloudfolder.report;

import android.content.Context;

import com.dalrira.cloudfolder.datacenter.database.BehaviorRecord;
import com.dalrira.cloudfolder.datacenter.database.BehaviorRecordRepository;
import com.dalrira.cloudfolder.util2.Md5Utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers what has been reported already, so that each show is reported once. The data
 * sources call clearCache together with BehaviorRecordRepository.deleteBySource when a feed is
 * refreshed, after which its items are reported again.
 */
public class CategoryRecorder {

    private static final Set<String> keyedMarks = new HashSet<>();
    private static final Set<String> slidCategories = new HashSet<>();
    private static final Set<String> shownCategories = new HashSet<>();

    /**
     * True the first time an id is recorded under an api name. The mark is kept in the
     * BehaviorRecord table under the feed's type code, and in memory.
     */
    public static synchronized boolean recordKeyed(Context context, String id, String api,
            byte typeCode) {
        // The id and api are joined with # before hashing, so the same id under two api names
        // gives two separate marks.
        String key = Md5Utils.md5(id + "#" + api);
        // The memory mark is added before the table check. A key found only in the table therefore
        // returns false now, and later calls return false without another lookup.
        if (!keyedMarks.add(key)) {
            return false;
        }
        BehaviorRecordRepository records = BehaviorRecordRepository.getInstance(context);
        if (records.findById(key) != null) {
            return false;
        }
        // Because the method is synchronized, the find and the save happen as one step, so two
        // threads cannot both get true for the same key.
        records.save(new BehaviorRecord(key, true, typeCode));
        return true;
    }

    /** True the first time a category is slid through. */
    public static synchronized boolean recordSlideCategory(Context context, String api) {
        // Set.add returns false for a repeat, which gives the once-only answer.
        return slidCategories.add(api);
    }

    /** True the first time a category is shown. */
    public static synchronized boolean recordOnce(Context context, String api) {
        return shownCategories.add(api);
    }

    /** Forgets what is held in memory; the stored marks stay until deleteBySource. */
    public static synchronized void clearCache() {
        keyedMarks.clear();
        slidCategories.clear();
        shownCategories.clear();
    }
}
