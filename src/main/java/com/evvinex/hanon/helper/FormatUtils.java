/*
 * Turns raw numbers into display strings taken from the app's resources: a play count with a
 * suffix appended, and a level from 1 to 10 mapped to its own string resource.
 */
package com.evvinex.hanon.helper;

import com.evvinex.hanon.App;
import com.evvinex.hanon.R;

public class FormatUtils {
    public static String formatPlayCount(int count) {
        // Plain concatenation with no separator or plural handling: a count of 12 becomes "12"
        // followed directly by the play_count text.
        return count + App.appContext.getResources().getString(R.string.play_count);
    }

    /**
     * A level outside 1 to 10, such as 0 or 11, falls through to default and returns an empty
     * string instead of throwing.
     */
    public static String formatLevel(int level) {

        String result = "";
        // Every case resolves the string through App.appContext, so this must not run before the
        // application context is set.
        switch (level) {
            case 1:
                result = App.appContext.getResources().getString(R.string.level_1);
                break;
            case 2:
                result = App.appContext.getResources().getString(R.string.level_2);
                break;
            case 3:
                result = App.appContext.getResources().getString(R.string.level_3);
                break;
            case 4:
                result = App.appContext.getResources().getString(R.string.level_4);
                break;
            case 5:
                result = App.appContext.getResources().getString(R.string.level_5);
                break;
            case 6:
                result = App.appContext.getResources().getString(R.string.level_6);
                break;
            case 7:
                result = App.appContext.getResources().getString(R.string.level_7);
                break;
            case 8:
                result = App.appContext.getResources().getString(R.string.level_8);
                break;
            case 9:
                result = App.appContext.getResources().getString(R.string.level_9);
                break;
            case 10:
                result = App.appContext.getResources().getString(R.string.level_10);
                break;
            default:
                break;
        }
        return result;
    }


}
