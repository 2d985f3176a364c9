package com.tortador.papps.model;

/**
 * A post under the names Statics.getPostModels uses.
 */
public class PostModel extends Post {

	public void setImg(String img) {
		setImage(img);
	}

	public void setTeacher(String teacher) {
		setTeacherName(teacher);
	}
}
