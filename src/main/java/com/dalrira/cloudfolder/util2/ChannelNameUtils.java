/*
 * Maps channel identifiers to short display codes and tests for one particular channel.
 */
package com.dalrira.cloudfolder.util2;

import android.text.TextUtils;

public class ChannelNameUtils {

    /**
     * Known ids map to fixed codes, for example "zhushou" gives "ZS"; any other non-empty value is
     * returned unchanged, and null or empty gives "".
     */
    public static String mapChannelName(String channel) {
        String channelName = "";
        if (!TextUtils.isEmpty(channel)) {
            switch (channel) {
                case "360os": {
                    channelName = "OS";
                    break;
                }
                case "zhushou":
                    channelName = "ZS";
                    break;
                case "yybao":
                    channelName = "YYB";
                    break;
                default:
                    channelName = channel;
                    break;
            }
        }
        return channelName;
    }

    /**
     * The constant is compared first, so a null channel returns false rather than throwing.
     */
    public static boolean isYybao(String channel) {
        return "yybao".equals(channel);
    }
}
