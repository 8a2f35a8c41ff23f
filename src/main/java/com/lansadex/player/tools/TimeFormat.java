/*
 * Turns a millisecond count into a zero-padded clock string: MM:SS under an hour, HH:MM:SS from
 * one hour up.
 */
package com.lansadex.player.tools;

public class TimeFormat {

    /**
     * Example: 3725000 ms gives second=3725, s=5, m=2, h=1, so the result is "01:02:05"; 65000
     * gives "01:05". Any negative input falls into the "00" branches, so it yields "00:00".
     */
    public static String formatTime(long millis) {
        int second = (int) (millis / 1000);
        int s = second % 60;
        int m = (second / 60) % 60;
        int h = second / 3600;

        StringBuilder stringBuilder = new StringBuilder("");
        if (h > 9) {
            stringBuilder.append(h).append(":");
        } else if (h > 0) {
            stringBuilder.append("0").append(h).append(":");
        }
        if (m > 9) {
            stringBuilder.append(m).append(":");
        } else if (m > 0) {
            stringBuilder.append("0").append(m).append(":");
        } else {
            stringBuilder.append("00").append(":");
        }
        if (s > 9) {
            stringBuilder.append(s);
        } else if (s > 0) {
            stringBuilder.append("0").append(s);
        } else {
            stringBuilder.append("00");
        }
        return stringBuilder.toString();
    }
}
