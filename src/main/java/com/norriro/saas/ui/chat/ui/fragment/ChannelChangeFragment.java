/*
 * Abstract picture-choosing fragment that also keeps a group type and lets the user switch it
 * between private and public in a single-choice dialog. Each pick updates groupType and
 * groupTypeIndex, then calls the subclass hook onGroupTypeChanged.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.norriro.saas.R;
import com.norriro.saas.ui.chat.permission.GroupType;
import com.norriro.saas.ui.fragment.AbstractPictureChooseFragment;

/**
 * 群类型的更改
 */
public  abstract class ChannelChangeFragment extends AbstractPictureChooseFragment {



    /** 群类型，默认公开群 */
    protected int groupType = GroupType.NORMAL_PUBLIC_GROUP.type;
    /**
     * Dialog position of the current type: 0 is private and 1 is public, so the default of 1
     * matches the public default of groupType.
     */
    protected int groupTypeIndex = 1;

    protected void showGroupTypeDialog(int type) {
        // Any type other than the two known ones preselects position 0, the private entry.
        int selectedIndex = 0;
        if (type == GroupType.NORMAL_PRIVATE_GROUP.type) {
            selectedIndex = 0;
        } else if (type == GroupType.NORMAL_PUBLIC_GROUP.type) {
            selectedIndex = 1;
        }

        // The entry order must match the indices in the click switch below: 0 is private, 1 is
        // public.
        String[] groupTypes = {getResString(R.string.group_type_private),
                getResString(R.string.group_type_public)};

        AlertDialog dialog = new AlertDialog.Builder(getBasicActivity()).setNegativeButton(R.string.cancel,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                // 取消
                }
            }).setSingleChoiceItems(groupTypes, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        groupTypeIndex = 0;
                        groupType = GroupType.NORMAL_PRIVATE_GROUP.type;
                        break;
                    case 1:
                        groupTypeIndex = 1;
                        groupType = GroupType.NORMAL_PUBLIC_GROUP.type;
                        break;
                    default:
                        break;
                }

                onGroupTypeChanged();

                dialog.dismiss();
            }
        }).create();

        // Not cancelable, so back presses and outside taps do nothing. The dialog closes through
        // Cancel, or by picking an entry, which calls dismiss after onGroupTypeChanged.
        dialog.setCancelable(false);
        dialog.show();
    }

    protected abstract void onGroupTypeChanged();

}
