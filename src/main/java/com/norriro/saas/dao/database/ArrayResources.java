/*
 * Maps screen content to string-array resources, read through the application singleton's
 * Resources; a summary array and fourteen career arrays chosen by a zero-based index.
 */
package com.norriro.saas.dao.database;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;

public class ArrayResources {

    public static String[] getSummaryStrings() {
        return MyApplication.getInstance().getResources().getStringArray(R.array.summary);
    }

    /**
     * Ids 0 to 13 select career01 to career14 in order, so id 4 returns career05; any other id
     * keeps the initial value and falls back to career01 instead of failing.
     */
    public static String[] getCareerStrings(int id) {
        int fid = R.array.career01;
        switch (id) {
            case 0:
                fid = R.array.career01;
                break;
            case 1:
                fid = R.array.career02;
                break;
            case 2:
                fid = R.array.career03;
                break;
            case 3:
                fid = R.array.career04;
                break;
            case 4:
                fid = R.array.career05;
                break;
            case 5:
                fid = R.array.career06;
                break;
            case 6:
                fid = R.array.career07;
                break;
            case 7:
                fid = R.array.career08;
                break;
            case 8:
                fid = R.array.career09;
                break;
            case 9:
                fid = R.array.career10;
                break;
            case 10:
                fid = R.array.career11;
                break;
            case 11:
                fid = R.array.career12;
                break;
            case 12:
                fid = R.array.career13;
                break;
            case 13:
                fid = R.array.career14;
                break;
        }
        return MyApplication.getInstance().getResources().getStringArray(fid);
    }
}
