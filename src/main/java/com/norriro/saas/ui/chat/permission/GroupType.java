/*
 * Lists channel group types with their numeric codes and tests a group's access record, found by
 * special_type, for invite, exit and remove permissions. Each test loads the first GroupAccess row
 * for the type and checks whether its stored number is divisible by one access code. With no row,
 * or on a query error, the test returns false.
 */
package com.norriro.saas.ui.chat.permission;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.entities.db.GroupAccess;

import java.sql.SQLException;
import java.util.List;

/**
 * Codes are not in declaration order: NORMAL_PRIVATE_GROUP is 5, while the others are 0, 2, 3 and
 * 4.
 */
public enum GroupType {
    NORMAL_PUBLIC_GROUP(0),//普通公开群
    NORMAL_PRIVATE_GROUP(5),//普通私密群
    FUNDS_GROUP(2),//基金群
    SERVICE_GROUP(3),//服务群
    ACTIVITY_GROUP(4);//活动群

    public int type;

    GroupType(int type) {
        this.type = type;
    }

    /**
     * The nested access enums are package-private and here only supply divisor codes for the
     * checks below.
     */
    enum InviteAccess {
        INVITE_ENABLE(2),  //可邀请
        INVITE_DISABLE(3);  //禁止邀请
        public int type;

        InviteAccess(int type) {
            this.type = type;
        }

    }

    enum ExitAccess {
        EXIT_NO_EXIT(2), //不可退群
        EXIT_FREE_EXIT(3),  //可自由退群
        EXIT_BE_CLEAR(5);    //退群则被清退

        public int type;

        ExitAccess(int type) {
            this.type = type;
        }


    }

    enum RemoveAccess {
        CAN_DELETE(2), //群用户可删除
        CANNOT_DELETE(3); //群用户不可删除

        public int type;

        RemoveAccess(int type) {
            this.type = type;
        }


    }

    /**
     * 判断在该分组下，权限记录是否包含“可邀请”。
     *
     * @param specialType 分组
     * @return boolean
     */
    public static boolean isInviteAllowed(int specialType) {

        final GroupAccess groupAccess = findGroupAccess(specialType);
        LogTag.HUYONGFEI.info("   groupAccess : "+ groupAccess);
        if (groupAccess != null) {
            final int access = groupAccess.invite;
            final int rightInv = InviteAccess.INVITE_ENABLE.type;

            // True when the access value is a multiple of 2: access 6 gives 0 and true, access 3
            // gives 1 and false, and an access of 0 also gives true.
            final int remainder = remainder(access, rightInv);
            return remainder == 0;
        }

        return false;
    }

    /**
     * 判断在该分组下，权限记录是否包含“不可退群”。
     *
     * @param specialType 分组
     */
    public static boolean isExitForbidden(int specialType) {

        final GroupAccess groupAccess = findGroupAccess(specialType);

        if (groupAccess != null) {
            final int access = groupAccess.exit;
            // This tests for EXIT_NO_EXIT (2), so a true result means the record contains "no
            // exit", as the doc comment says.
            final int rightExg = ExitAccess.EXIT_NO_EXIT.type;
            final int remainder = remainder(access, rightExg);
            return remainder == 0;
        }

        return false;
    }

    /**
     * 判断在该分组下，权限记录是否包含“群用户可删除”。
     *
     * @param specialType 分组
     */
    public static boolean isRemoveAllowed(int specialType) {
        final GroupAccess groupAccess = findGroupAccess(specialType);
        if (groupAccess != null) {
            final int access = groupAccess.remove;
            final int rightRmv = RemoveAccess.CAN_DELETE.type;
            // Same divisibility test with CAN_DELETE 2, so a stored remove value of 10 passes and
            // 15 does not.
            final int remainder = remainder(access, rightRmv);
            return remainder == 0;
        }
        return false;
    }

    /**
     * 根据特殊分组关系类型 找到会话权限数据表中记录
     */
    public static GroupAccess findGroupAccess(int specialType) {
        Dao<GroupAccess, String> dao;
        try {
            dao = MyApplication.getDataBaseHelper().getGroupAccessDao();
            QueryBuilder<GroupAccess, String> queryBuilder =
                dao.queryBuilder();
            queryBuilder.where().eq("special_type", specialType);
            final List<GroupAccess> query = queryBuilder.query();
            // Only the first row for the type is used; an empty result returns null, as does an
            // SQLException, which is printed.
            if (query.size() > 0) return query.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Java's % keeps the sign of the dividend, so a negative value such as -4 still gives 0; the
     * divisors passed in are all non-zero constants, so no division by zero arises.
     */
    private static int remainder(int dividendNum, int divisorNum) {
        return dividendNum % divisorNum;
    }
}
