/*
 * Binds teacher rows, showing an avatar image and the teacher's name for each non-null
 * TeacherIntro.
 */
package com.norriro.saas.course.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.course.model.TeacherIntroResponse;
import com.norriro.saas.utils.ImageUriUtils;

public class CourseTeacherAdapter extends BaseQuickAdapter<TeacherIntroResponse.TeacherIntro, BaseViewHolder> {

    public CourseTeacherAdapter() {
        super(R.layout.row_course_plan_teacher);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherIntroResponse.TeacherIntro item) {
        bindTeacher(helper, item);
    }

    protected void bindTeacher(BaseViewHolder helper, TeacherIntroResponse.TeacherIntro teacherIntro) {
        if (teacherIntro != null) {
            SimpleDraweeView avatarDrawee = helper.getView(R.id.image_avatar);
            // The avatar URI is built from the intro's content string through
            // ImageUriUtils.getUserAvatarUri, since TeacherIntro has no separate image field.
            avatarDrawee.setImageURI(ImageUriUtils.getUserAvatarUri(teacherIntro.content));
            helper.setText(R.id.text_teacher, teacherIntro.teacherName);
        }
    }

}
