/*
 * Converts org.json values into Android Bundles and reads the first three characters of the SIM
 * operator code. toBundle walks an object key by key, calling itself for nested objects and
 * putJsonArray for arrays, and putJsonArray calls toBundle again for arrays of objects, so nested
 * structures become Bundles inside Bundles or Bundle arrays.
 */
package com.dalrira.config.util;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BundleUtils {
    /**
     * Returns null for null input. JSON nulls become null strings, and values of any type not
     * listed below are skipped without error.
     */
    public static Bundle toBundle(JSONObject jsonObject){
        Bundle bundle = null;
        if(jsonObject != null){
            bundle = new Bundle();
            for(Iterator<String> it = jsonObject.keys(); it.hasNext();){
                String key = it.next();
                // Checked before opt because opt would return JSONObject.NULL, which no type
                // branch below matches.
                if(jsonObject.isNull(key)){
                    bundle.putString(key, null);
                    continue;
                }
                Object obj = jsonObject.opt(key);
                if(obj instanceof JSONObject){
                    bundle.putBundle(key, toBundle((JSONObject) obj));
                }else if(obj instanceof JSONArray){
                    putJsonArray(bundle, key, (JSONArray) obj);
                }else if(obj instanceof Boolean){
                    bundle.putBoolean(key, (Boolean) obj);
                }else if(obj instanceof String){
                    bundle.putString(key, (String) obj);
                }
                else if(obj instanceof Integer){
                    bundle.putInt(key, (Integer) obj);
                }else if(obj instanceof Long){
                    bundle.putLong(key, (Long) obj);
                }else if(obj instanceof Double){
                    bundle.putDouble(key, (Double) obj);
                }else if(obj instanceof Float){
                    bundle.putFloat(key, (Float) obj);
                }
            }
        }
        return bundle;
    }
    /**
     * Returns the first three characters only when the operator string is longer than three: 12345
     * gives 123, while a three-character string gives null. Any exception, such as from a null
     * manager, also yields null.
     */
    public static String getSimMcc(Context context){
        try{
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = manager.getSimOperator();
            if(!TextUtils.isEmpty(simOperator) && simOperator.length() > 3){
                return simOperator.substring(0,3);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * An empty array is stored as an empty Bundle array, whatever element type the caller
     * expected.
     */
    public static void putJsonArray(Bundle bundle, String key, JSONArray jsonArray){
        if(jsonArray.length() == 0){
            bundle.putParcelableArray(key, new Bundle[0]);
        }else{
            Object base = null;
            // Each pass overwrites base, so the array type is decided by the last element alone.
            for(int i = 0; i < jsonArray.length(); i++){
                base = jsonArray.opt(i);
            }
            // A null last element stores nothing under key.
            if(base == null){
                return;
            }
            // Each branch casts every element to the last element's type, so all elements must
            // share it; for [1, "a"] the String branch is taken and casting 1 throws
            // ClassCastException.
            if(base instanceof JSONObject){

                Bundle[] bundles = new Bundle[jsonArray.length()];
                for(int i = 0; i < jsonArray.length(); i++){
                    // Each object element becomes its own Bundle through the recursive toBundle.
                    bundles[i] = toBundle((JSONObject) jsonArray.opt(i));
                }
                bundle.putParcelableArray(key, bundles);
            }else if(base instanceof JSONArray){
                // Nested arrays are not stored.
            }else if(base instanceof Boolean){
                // Primitive arrays unbox each element, so the Bundle gets plain values, e.g.
                // [true, false] becomes boolean[] {true, false}.
                boolean[] values = new boolean[jsonArray.length()];
                for(int i = 0; i < jsonArray.length(); i++){
                    values[i] = (Boolean) jsonArray.opt(i);
                }
                bundle.putBooleanArray(key, values);
            }else if(base instanceof String){
                String[] values = new String[jsonArray.length()];
                for(int i = 0; i < jsonArray.length(); i++){
                    values[i] = (String) jsonArray.opt(i);
                }
                bundle.putStringArray(key, values);
            }
            else if(base instanceof Integer){
                int[] values = new int[jsonArray.length()];
                for(int i = 0; i < jsonArray.length(); i++){
                    values[i] = (Integer) jsonArray.opt(i);
                }
                bundle.putIntArray(key, values);
            }else if(base instanceof Long){
                long []values = new long[jsonArray.length()];
                for(int i = 0; i < jsonArray.length(); i++){
                    values[i] = (Long) jsonArray.opt(i);
                }
                bundle.putLongArray(key, values);
            }else if(base instanceof Double){
                double[] values = new double[jsonArray.length()];
                for(int i = 0; i < jsonArray.length(); i++){
                    values[i] = (Double) jsonArray.opt(i);
                }
                bundle.putDoubleArray(key, values);
            }else if(base instanceof Float){
                float[] values = new float[jsonArray.length()];
                for(int i = 0; i < jsonArray.length(); i++){
                    values[i] = (Float) jsonArray.opt(i);
                }
                bundle.putFloatArray(key, values);
            }
        }
    }
}
