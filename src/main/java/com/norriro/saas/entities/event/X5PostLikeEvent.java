/*
 * Pairs a post id string with an int like type, both set by the only constructor.
 */
package com.norriro.saas.entities.event;

public class X5PostLikeEvent {
	public String postid;
	public int likeType;
	public X5PostLikeEvent(String postid, int likeType){
		this.postid = postid;
		this.likeType = likeType;

	}


}
