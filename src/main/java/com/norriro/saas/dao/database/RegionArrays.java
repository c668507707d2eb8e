/*
 * Looks up string-array resources through the application's Resources: one fixed array,
 * R.array.china, and thirty-five numbered arrays c01 to c35 chosen by a zero-based index.
 */
package com.norriro.saas.dao.database;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;

public class RegionArrays {
	public static String[] getChinaRegions() {
		return MyApplication.getInstance().getResources().getStringArray(R.array.china);
	}
	
	/**
	 * The index is zero-based while the resource suffix is one higher: 0 gives c01, 9 gives c10,
	 * 34 gives c35. Any other value, including negatives, keeps the initial c01, so a bad index
	 * falls back rather than throwing here.
	 */
	public static String[] getRegions(int which) {
		int rid = R.array.c01;
		switch (which) {
		case 0:
			rid = R.array.c01;
			break;
		case 1:
			rid = R.array.c02;
			break;
		case 2:
			rid = R.array.c03;
			break;
		case 3:
			rid = R.array.c04;
			break;
		case 4:
			rid = R.array.c05;
			break;
		case 5:
			rid = R.array.c06;
			break;
		case 6:
			rid = R.array.c07;
			break;
		case 7:
			rid = R.array.c08;
			break;
		case 8:
			rid = R.array.c09;
			break;
		case 9:
			rid = R.array.c10;
			break;
		case 10:
			rid = R.array.c11;
			break;
		case 11:
			rid = R.array.c12;
			break;
		case 12:
			rid = R.array.c13;
			break;
		case 13:
			rid = R.array.c14;
			break;
		case 14:
			rid = R.array.c15;
			break;
		case 15:
			rid = R.array.c16;
			break;
		case 16:
			rid = R.array.c17;
			break;
		case 17:
			rid = R.array.c18;
			break;
		case 18:
			rid = R.array.c19;
			break;
		case 19:
			rid = R.array.c20;
			break;
		case 20:
			rid = R.array.c21;
			break;
		case 21:
			rid = R.array.c22;
			break;
		case 22:
			rid = R.array.c23;
			break;
		case 23:
			rid = R.array.c24;
			break;
		case 24:
			rid = R.array.c25;
			break;
		case 25:
			rid = R.array.c26;
			break;
		case 26:
			rid = R.array.c27;
			break;
		case 27:
			rid = R.array.c28;
			break;
		case 28:
			rid = R.array.c29;
			break;
		case 29:
			rid = R.array.c30;
			break;
		case 30:
			rid = R.array.c31;
			break;
		case 31:
			rid = R.array.c32;
			break;
		case 32:
			rid = R.array.c33;
			break;
		case 33:
			rid = R.array.c34;
			break;
		case 34:
			rid = R.array.c35;
			break;
		}
		
		// Resources come from MyApplication.getInstance(), so callers need not pass a Context.
		return MyApplication.getInstance().getResources().getStringArray(rid);
	}
}
