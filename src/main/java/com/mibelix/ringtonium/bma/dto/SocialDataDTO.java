/*
 * Gson mapping of the social links block, whose JSON keys are capitalised, such as "Facebook",
 * unlike the snake_case keys elsewhere.
 */
package com.mibelix.ringtonium.bma.dto;

import com.google.gson.annotations.SerializedName;

public class SocialDataDTO {

	@SerializedName("Facebook")
	public FacebookDTO facebook;

	@SerializedName("Twitter")
	public TwitterDTO twitter;

	@SerializedName("Blog")
	public BlogDTO blog;

	@SerializedName("Google")
	public GoogleDTO google;
}
